/*
 * The radio app's single screen. onCreate looks up every view and wires the drawer items to
 * showScreen and the list loaders. It sets up the pedido and recado recording forms and registers
 * the connectivity receiver and a local "player" receiver. It starts both services and the job,
 * sends the info and ads requests, and starts the stream. Listener classes get this activity and
 * write into its public fields, so they share its state directly. refreshPlayer rebuilds the
 * stream player on create and on every "player" broadcast, and onDestroy undoes the receivers, the
 * ad timer and the player.
 */
package br.com.dormelin;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.painelstream2.esperancaparaviver.R;

import app.messages.EmptyErrorListener;
import app.messages.InstanceCheckListener;
import app.messages.MultiTaskCallback;
import app.messages.NetworkChangeReceiver;
import app.messages.PedidoAdapter;
import app.messages.PedidoItem;
import app.messages.PedidoListCallback;
import app.messages.PedidoRequest;
import app.messages.PlaybackCompletionListener2;
import app.messages.PrimaryCountdownTimer;
import app.messages.ProgramacaoAdapter;
import app.messages.ProgramacaoItem;
import app.messages.RecadoItem;
import app.messages.RecadoUploader;
import app.messages.RecadosAdapter;
import app.messages.RecordingUploadRequest;
import app.messages.SecondaryCountdownTimer;
import app.messages.SnackbarHolder;
import app.messages.TwitterClickListener;
import app.messages.TypeCheckListener;
import app.messages.TypeCheckListener2;
import app.messages.YoutubeClickListener;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The main screen: the radio stream, and a drawer that picks the ViewFlipper child shown (home,
 * programme, pedidos, recados and their forms).
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code sent with the RECORD_AUDIO permission request. It is static, so every instance
     * uses the same value.
     */
    public static int requestCode = 200;
    public static int currentState = 0;

    /**
     * Set to this in onCreate; tint resolves colour resources through it.
     */
    public Context context;
    /**
     * Default shared preferences, where ActivityCallbackHost stores the social links and the
     * programme start time.
     */
    public SharedPreferences preferences;
    /**
     * App-specific external files directory. Both recordings live here under fixed names, so the
     * recorder, the listen button, the delete button and the uploader all find the same file.
     */
    public String audioDirectory;
    /**
     * A single Volley queue for every request this screen and its listeners send.
     */
    public RequestQueue requestQueue;

    public TextView toolbarTitle;
    /**
     * showScreen keeps this and currentScreen in step with the ViewFlipper. Both start on home,
     * child 0.
     */
    public String currentTitle = "INÍCIO";
    public int currentScreen = 0;
    public DrawerLayout drawerLayout;
    public ViewFlipper viewFlipper;
    /**
     * Boxed Boolean starting at TRUE. refreshPlayer unboxes it, so it must not be set to null.
     */
    public Boolean isConnected = Boolean.TRUE;
    /**
     * True only after the current stream player's prepared callback has started it. The listen
     * button reads it to decide whether to pause the radio.
     */
    public boolean playerStarted = false;
    /**
     * The live stream player, or null while offline or after onDestroy. refreshPlayer releases it
     * before replacing it.
     */
    public MediaPlayer player;
    public NetworkChangeReceiver networkChangeReceiver;
    /**
     * Kept so onDestroy can unregister the same instance from LocalBroadcastManager.
     */
    public BroadcastReceiver playerReceiver;

    // Home: the current programme and the ads.
    public TextView currentProgramText;
    public TextView currentPresenterText;
    public TextView currentStartText;
    public ImageView currentPhoto;
    /**
     * Kept so onDestroy can reach its rotation timer.
     */
    public AdRotationScheduler adRotationScheduler;
    /**
     * Replaced by AdRotationScheduler on each ads reply; it stays empty until the first reply
     * arrives.
     */
    public JSONArray adsArray = new JSONArray();
    /**
     * Position in adsArray, reset to 0 whenever a new array arrives.
     */
    public int adIndex = 0;
    /**
     * Link opened when any of the five ad images is tapped; taps do nothing while it is null.
     */
    public String adUrl;
    public ImageView adImageOne;
    public ImageView adImageTwo;
    public ImageView adImageThree;
    public ImageView adImageFour;
    public ImageView adImageFive;

    public RecyclerView programacaoRecyclerView;

    // Pedidos: the list and the form with the primary recording.
    public ArrayList<PedidoItem> pedidosList = new ArrayList<>();
    /**
     * Adapter over pedidosList, which PedidoListCallback fills after loadPedidos clears it.
     */
    public PedidoAdapter pedidoAdapter;
    public RecyclerView pedidosRecyclerView;
    public TextView pedidosEmptyView;
    public EditText messageInput;
    public View focusView;
    public LinearLayout recordControls;
    public LinearLayout sendControls;
    public ImageButton recordButton;
    public LinearLayout recordingLayout;
    public LinearLayout recordingFinishedLayout;
    public TextView recordingTimerText;
    public ImageButton playRecordingButton;
    /**
     * Chooses what the listen button does: true means a tap stops the clip, false means a tap
     * plays it.
     */
    public boolean isPlayingRecording = false;
    /**
     * Marks that the radio was paused to play the clip, so it can be resumed afterwards.
     */
    public boolean restartOnCompletion = false;
    /**
     * Null after stopRecording, because release always returns null.
     */
    public MediaRecorder recorder;
    /**
     * A new countdown is made for each recording; the stop button cancels it and calls its
     * onFinish.
     */
    public PrimaryCountdownTimer recordTimer;
    /**
     * Player for the recorded pedido clip, separate from the stream player.
     */
    public MediaPlayer recordingPlayer;

    // Recados: the list and the form with the secondary recording.
    public RecyclerView recadosRecyclerView;
    public EditText recadoNomeInput;
    public EditText recadoEmailInput;
    public EditText recadoTelefoneInput;
    public EditText recadoCidadeInput;
    public EditText recadoMensagemInput;
    public ImageButton secondaryRecordButton;
    public LinearLayout secondaryRecordingLayout;
    public LinearLayout secondaryFinishedLayout;
    public TextView secondaryTimerText;
    /**
     * Recorder for the recado clip; stopSecondaryRecording nulls it.
     */
    public MediaRecorder secondaryRecorder;
    public SecondaryCountdownTimer secondaryTimer;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_main);
        // Stored for helpers such as tint that need a Context.
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        audioDirectory = getExternalFilesDir(null).getAbsolutePath();
        // A single queue created per activity instance and shared by every request below.
        requestQueue = Volley.newRequestQueue(this);

        toolbarTitle = findViewById(R.id.toolbar_title);
        drawerLayout = findViewById(R.id.drawer_layout);
        viewFlipper = findViewById(R.id.view_flipper);
        currentProgramText = findViewById(R.id.text_home_programa);
        currentPresenterText = findViewById(R.id.text_home_locutor);
        currentStartText = findViewById(R.id.text_home_inicio);
        currentPhoto = findViewById(R.id.image_home_foto);
        adImageOne = findViewById(R.id.image_ad_one);
        adImageTwo = findViewById(R.id.image_ad_two);
        adImageThree = findViewById(R.id.image_ad_three);
        adImageFour = findViewById(R.id.image_ad_four);
        adImageFive = findViewById(R.id.image_ad_five);
        programacaoRecyclerView = findViewById(R.id.recycler_programacao);
        pedidosRecyclerView = findViewById(R.id.recycler_pedidos);
        pedidosEmptyView = findViewById(R.id.text_pedidos_vazio);
        recadosRecyclerView = findViewById(R.id.recycler_recados);
        messageInput = findViewById(R.id.edit_mensagem);
        focusView = findViewById(R.id.view_focus);
        recordControls = findViewById(R.id.pedido_controls);
        sendControls = findViewById(R.id.pedido_envio);
        recordButton = findViewById(R.id.pedido_gravar);
        recordingLayout = findViewById(R.id.pedido_gravando);
        recordingFinishedLayout = findViewById(R.id.pedido_gravado);
        recordingTimerText = findViewById(R.id.text_pedido_tempo);
        playRecordingButton = findViewById(R.id.pedido_ouvir);
        recadoNomeInput = findViewById(R.id.edit_recado_main_nome);
        recadoEmailInput = findViewById(R.id.edit_recado_main_email);
        recadoTelefoneInput = findViewById(R.id.edit_recado_main_telefone);
        recadoCidadeInput = findViewById(R.id.edit_recado_main_cidade);
        recadoMensagemInput = findViewById(R.id.edit_recado_main_mensagem);
        secondaryRecordButton = findViewById(R.id.recado_gravar);
        secondaryRecordingLayout = findViewById(R.id.recado_gravando);
        secondaryFinishedLayout = findViewById(R.id.recado_gravado);
        secondaryTimerText = findViewById(R.id.text_recado_tempo);
        // A RecyclerView lays out nothing until it has a layout manager, so all three lists get
        // one before any adapter is set.
        programacaoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pedidosRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        recadosRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.btn_menu).setOnClickListener(v -> drawerLayout.openDrawer(findViewById(R.id.drawer_menu)));
        findViewById(R.id.menu_inicio).setOnClickListener(v -> showScreen(0, "INÍCIO"));
        findViewById(R.id.menu_programacao).setOnClickListener(v -> {
            showScreen(1, "PROGRAMAÇÃO");
            // Opens on today's programme. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
            // the same numbering DialogOwner sends.
            loadProgramacao(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));
        });
        findViewById(R.id.menu_pedidos).setOnClickListener(v -> {
            showScreen(2, "MEUS PEDIDOS");
            // Each visit reloads the list from the server.
            loadPedidos();
        });
        findViewById(R.id.menu_pedir).setOnClickListener(v -> showScreen(3, "PEDIDOS"));
        findViewById(R.id.menu_recados).setOnClickListener(v -> {
            // The recados list is ViewFlipper child 6; this menu never shows children 4 or 5.
            showScreen(6, "RECADOS");
            loadRecados();
        });
        findViewById(R.id.menu_recado).setOnClickListener(v -> showScreen(7, "DEIXE SEU RECADO"));
        findViewById(R.id.menu_novo_pedido).setOnClickListener(v -> startActivity(new Intent(this, Novo_Pedido.class)));
        findViewById(R.id.menu_novo_recado).setOnClickListener(v -> startActivity(new Intent(this, Novo_Recado.class)));
        findViewById(R.id.btn_twitter).setOnClickListener(new TwitterClickListener(this));
        findViewById(R.id.btn_youtube).setOnClickListener(new YoutubeClickListener(this));
        // Preselects today in the day dialog. DAY_OF_WEEK minus 1 maps Sunday (1) to DAYS index 0.
        findViewById(R.id.btn_dia).setOnClickListener(new DialogOwner(this, Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1));
        // All five ad images get the same kind of handler, which opens whatever adUrl holds at the
        // moment of the tap.
        for (ImageView ad : new ImageView[]{adImageOne, adImageTwo, adImageThree, adImageFour, adImageFive}) {
            ad.setOnClickListener(v -> {
                if (adUrl != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl)));
                }
            });
        }
        setUpPedidoForm();
        setUpRecadoForm();
        // Starts on home, matching the initial currentScreen and currentTitle.
        showScreen(0, "INÍCIO");

        networkChangeReceiver = new NetworkChangeReceiver(this);
        // The connectivity broadcast is received through this dynamic registration, which
        // onDestroy removes.
        registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        playerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Any local broadcast with the "player" action rebuilds the stream player.
                refreshPlayer();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(playerReceiver, new IntentFilter("player"));
        // Both services are started on every create. MyService builds its timer only when it has
        // none, so repeated starts do not stack timers.
        startService(new Intent(this, MyService.class));
        startService(new Intent(this, ServiceNoDelay.class));
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 1, run after at least 1 s. Scheduling the same id again replaces any job still
        // pending.
        jobScheduler.schedule(new JobInfo.Builder(1, new ComponentName(this, JobServicer.class)).setMinimumLatency(1000).build());

        // ActivityCallbackHost fills the home programme views and preferences from this reply.
        requestQueue.add(new JsonObjectRequest(getString(R.string.URL_INFO), null, new ActivityCallbackHost(this), new TypeCheckListener()));
        adRotationScheduler = new AdRotationScheduler(this);
        // The ads array reply goes to the scheduler, which restarts its rotation timer each time.
        requestQueue.add(new JsonArrayRequest(getString(R.string.URL_PUBLICIDADE), adRotationScheduler, new InstanceCheckListener()));
        // Starts the stream on create, before any "player" broadcast arrives.
        refreshPlayer();
    }

    /** Shows a ViewFlipper child and remembers it, so the network receiver can return to it. */
    public final void showScreen(int index, String title) {
        currentScreen = index;
        currentTitle = title;
        toolbarTitle.setText(title);
        viewFlipper.setDisplayedChild(index);
        // Every drawer item ends here, so the drawer always closes after a choice.
        drawerLayout.closeDrawers();
    }

    /** Replaces the stream player with a new one, which starts once prepared; offline it only stops. */
    public final void refreshPlayer() {
        // Cleared first, so the listen button does not try to pause a player that is about to be
        // released.
        playerStarted = false;
        if (player != null) {
            player.release();
            player = null;
        }
        // Offline leaves player null and playerStarted false, so the listen button skips pausing
        // the radio.
        if (!isConnected) {
            return;
        }
        final MediaPlayer streamPlayer = new MediaPlayer();
        // Assigned before preparing, so the prepared callback can tell whether a later refresh has
        // replaced this player.
        player = streamPlayer;
        try {
            streamPlayer.setDataSource(getString(R.string.URL_STREAM));
            streamPlayer.setOnPreparedListener(mp -> {
                // If a refresh ran during preparation, player now points at a newer instance, and
                // this check stops the stale callback from starting audio or setting the flag.
                if (player == streamPlayer) {
                    mp.start();
                    playerStarted = true;
                }
            });
            // Preparation runs asynchronously, so a slow stream does not block the UI thread;
            // start happens in the callback above.
            streamPlayer.prepareAsync();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    /**
     * Fetches the programme for day, a number "1" to "7" appended to the programme URL, and shows
     * it in the programme list.
     */
    public final void loadProgramacao(final String day) {
        requestQueue.add(new JsonArrayRequest(getString(R.string.URL_PROGRAMACAO) + day, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                ArrayList<ProgramacaoItem> items = new ArrayList<>();
                try {
                    // A JSON error ends the loop, so the list shows the entries parsed before the
                    // bad one.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject entry = response.getJSONObject(i);
                        items.add(new ProgramacaoItem(entry.getString("PROG_NOME"), entry.getString("PROG_INICIO"), entry.getString("PROG_LOCUTOR"), entry.getString("PROG_FOTO")));
                    }
                } catch (JSONException ignored) {
                }
                // Each reply installs a new adapter, which replaces the previous day's list; the
                // adapter also receives the day it shows.
                programacaoRecyclerView.setAdapter(new ProgramacaoAdapter(MainActivity.this, items, day));
            }
        }, new TypeCheckListener()));
    }

    /**
     * Reloads the pedidos list; PedidoListCallback fills pedidosList from the reply.
     */
    public final void loadPedidos() {
        // PedidoListCallback appends to the list, so it starts empty on every load.
        pedidosList.clear();
        requestQueue.add(new JsonArrayRequest(getString(R.string.URL_PEDIDOS_LISTA), new PedidoListCallback(this), new MultiTaskCallback(0)));
    }

    /**
     * Fetches the recados and shows them in the recados list.
     */
    public final void loadRecados() {
        requestQueue.add(new JsonArrayRequest(getString(R.string.URL_RECADOS_LISTA), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                ArrayList<RecadoItem> items = new ArrayList<>();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject entry = response.getJSONObject(i);
                        // Every entry needs all thirteen keys. The first entry missing one ends
                        // parsing, and the list shows the entries before it.
                        items.add(new RecadoItem(entry.getString("rec_id"), entry.getString("rec_nome"), entry.getString("rec_email"), entry.getString("rec_whatsapp"),
                                entry.getString("rec_recado"), entry.getString("rec_pep_id"), entry.getString("rec_ok_rep"), entry.getString("data"), entry.getString("rec_deleted"),
                                entry.getString("rec_ok_reg"), entry.getString("rec_arquivo"), entry.getString("rec_device"), entry.getString("link")));
                    }
                } catch (JSONException ignored) {
                }
                recadosRecyclerView.setAdapter(new RecadosAdapter(MainActivity.this, items));
            }
        }, new EmptyErrorListener()));
    }

    /**
     * Tints view's background with a colour resource. mutate gives this view its own drawable
     * state, so other views sharing the same drawable keep their colour.
     */
    private void tint(View view, int color) {
        Drawable wrap = DrawableCompat.wrap(view.getBackground().mutate());
        DrawableCompat.setTint(wrap, ContextCompat.getColor(context, color));
        view.setBackground(wrap);
    }

    private MediaRecorder startRecorder(String path) {
        // requestPermissions is asynchronous, so record runs at once. If its start throws, record
        // catches the error and returns the recorder unstarted.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, requestCode);
        return record(path);
    }

    /** Records the microphone to path (AAC in MPEG-4); a recorder that failed to start is returned as it is. */
    public static MediaRecorder record(String path) {
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order, source then format then encoder then output file,
            // before prepare and start. Any call out of order throws IllegalStateException, which
            // the catch below absorbs.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException ignored) {
        }
        return mediaRecorder;
    }

    /**
     * Wires the pedido form's record, stop, listen, delete and send buttons, which all act on one
     * fixed recording path.
     */
    private void setUpPedidoForm() {
        recordButton.setOnClickListener(v -> {
            // Disabled so a second tap cannot start another recorder on the same file; nothing in
            // this method enables it again.
            recordButton.setEnabled(false);
            tint(recordButton, R.color.btn_inactive);
            recordingFinishedLayout.setVisibility(View.GONE);
            recordingLayout.setVisibility(View.VISIBLE);
            // SnackbarHolder checks this same path, so a recording left here is uploaded with the
            // next pedido sent.
            recorder = startRecorder(audioDirectory + "/exampleco_audio_pedidos.mp3");
            recordTimer = new PrimaryCountdownTimer(this);
            recordTimer.start();
        });
        // Stopping early ends the countdown the way its own end does.
        findViewById(R.id.pedido_parar).setOnClickListener(v -> {
            recordTimer.cancel();
            recordTimer.onFinish();
        });
        playRecordingButton.setOnClickListener(v -> {
            // A second tap stops and releases the clip, then runs the completion listener by hand,
            // so the state resets just as on a natural end.
            if (isPlayingRecording) {
                recordingPlayer.stop();
                recordingPlayer.release();
                new PlaybackCompletionListener2(this).onCompletion(recordingPlayer);
                return;
            }
            // The radio pauses while the clip plays and restarts when it ends.
            if (player != null && playerStarted) {
                player.pause();
                restartOnCompletion = true;
            }
            // A fresh player is created each time the clip starts.
            recordingPlayer = new MediaPlayer();
            try {
                recordingPlayer.setDataSource(audioDirectory + "/exampleco_audio_pedidos.mp3");
                // Synchronous prepare, which blocks briefly while it reads the local file.
                recordingPlayer.prepare();
                recordingPlayer.start();
                recordingPlayer.setOnCompletionListener(new PlaybackCompletionListener2(this));
                isPlayingRecording = true;
                playRecordingButton.setImageResource(R.drawable.ic_stop_black_24dp);
                tint(playRecordingButton, R.color.btn_red);
            } catch (IOException | RuntimeException e) {
                // A failed load goes through the completion listener as if the clip had ended.
                new PlaybackCompletionListener2(this).onCompletion(recordingPlayer);
            }
        });
        findViewById(R.id.pedido_excluir).setOnClickListener(v -> {
            recordingFinishedLayout.setVisibility(View.GONE);
            // Once the file is gone, SnackbarHolder finds no audio to upload.
            new File(audioDirectory + "/exampleco_audio_pedidos.mp3").delete();
        });
        findViewById(R.id.btn_enviar_pedido).setOnClickListener(v -> {
            String text = messageInput.getText().toString();
            // Only the text is required; the recording is optional.
            if (text.isEmpty()) {
                messageInput.setError("Campo obrigatório");
                return;
            }
            // The controls come back when the success message is dismissed (AudioRequestCallback).
            recordControls.setVisibility(View.GONE);
            sendControls.setVisibility(View.GONE);
            // Only descricao carries the message; nome, telefone, cidade and estado go as empty
            // strings. SnackbarHolder uses the reply body as the pedido id.
            requestQueue.add(new PedidoRequest(getString(R.string.URL_PEDIDOS), new SnackbarHolder(this), new EmptyErrorListener(), "", "", "", "", text));
        });
    }

    public final void stopRecording() {
        // Storing release's null result means a second call does nothing.
        recorder = release(recorder);
    }

    /** Stops and releases a recorder (one that never started can't stop); returns null. */
    public static MediaRecorder release(MediaRecorder mediaRecorder) {
        if (mediaRecorder != null) {
            try {
                // stop throws a RuntimeException when the recorder never started or captured no
                // data. The catch lets release run anyway.
                mediaRecorder.stop();
            } catch (RuntimeException ignored) {
            }
            mediaRecorder.release();
        }
        return null;
    }

    /**
     * Same record, stop and delete wiring as the pedido form, but with its own file and timer and
     * no listen button. Send posts the five text fields with RecordingUploadRequest.
     */
    private void setUpRecadoForm() {
        secondaryRecordButton.setOnClickListener(v -> {
            secondaryRecordButton.setEnabled(false);
            tint(secondaryRecordButton, R.color.btn_inactive);
            secondaryFinishedLayout.setVisibility(View.GONE);
            secondaryRecordingLayout.setVisibility(View.VISIBLE);
            // Its own file name, so the two forms never overwrite each other's recording.
            secondaryRecorder = startRecorder(audioDirectory + "/examplestream_audio_recados.mp3");
            secondaryTimer = new SecondaryCountdownTimer(this);
            secondaryTimer.start();
        });
        findViewById(R.id.recado_parar).setOnClickListener(v -> {
            secondaryTimer.cancel();
            secondaryTimer.onFinish();
        });
        findViewById(R.id.recado_excluir).setOnClickListener(v -> {
            secondaryFinishedLayout.setVisibility(View.GONE);
            new File(audioDirectory + "/examplestream_audio_recados.mp3").delete();
        });
        // Every input is read at the moment of the tap, and RecadoUploader handles the reply.
        findViewById(R.id.btn_enviar_recado).setOnClickListener(v -> requestQueue.add(new RecordingUploadRequest(getString(R.string.URL_RECADOS),
                new RecadoUploader(this), new TypeCheckListener2(), recadoNomeInput.getText().toString(), recadoTelefoneInput.getText().toString(),
                recadoCidadeInput.getText().toString(), recadoEmailInput.getText().toString(), recadoMensagemInput.getText().toString())));
    }

    public final void stopSecondaryRecording() {
        // Same pattern as stopRecording: the null result clears the field.
        secondaryRecorder = release(secondaryRecorder);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Undoes both receiver registrations made in onCreate.
        unregisterReceiver(networkChangeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver);
        // Cancelling the ad timer stops its thread from rotating ads into a destroyed screen.
        if (adRotationScheduler.timer != null) {
            adRotationScheduler.timer.cancel();
        }
        // Releases the stream; the services and job started in onCreate are not stopped here.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
