/*
 * Request form with an optional voice clip. Name, phone, city and state are required, plus either
 * typed text or a recorded clip, and a valid form is handed with URL_PEDIDOS to a PedidoRequest on
 * a Volley queue. Record switches to recording mode: the message field and record button hide, the
 * recording panel shows, send is disabled, and audio goes to audioPath. Stop switches to audio
 * mode with play and delete controls, and delete returns to text mode. The handlers share the
 * recorder, player, recordTimer and isPlaying fields, so stop and recordingFailed expect a
 * recorder that the record handler built.
 */
package br.com.dormelin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.painelstream2.esperancaparaviver.R;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.Volley;

import app.messages.EmptyErrorListener;
import app.messages.PedidoCountdownTimer;
import app.messages.PedidoRequest;
import app.messages.PlaybackCompletionListener;
import app.messages.StringCallback;

import java.io.File;
import java.io.IOException;

public class Novo_Pedido extends AppCompatActivity {



    public EditText nameField;

    public EditText phoneField;

    public EditText cityField;

    public EditText stateField;

    public EditText messageField;

    public Button sendButton;

    public ImageButton recordButton;

    public ImageButton stopRecordButton;

    public ImageButton deleteAudioButton;

    public ImageButton playButton;

    public LinearLayout audioLayout;

    public ConstraintLayout recordingPanel;

    public TextView statusText;




    /**
     * Created fresh for each recording with this activity and cancelled by stop and onDestroy. It
     * stays null until the first recording gets past recorder.start().
     */
    public PedidoCountdownTimer recordTimer;

    /**
     * Non-null only while a recording runs. The record handler sets it, and stop, recordingFailed
     * and onDestroy set it back to null.
     */
    public MediaRecorder recorder;

    /**
     * Replaced by a new MediaPlayer on every playback start. It is released either by the stop tap
     * or right away when the start fails.
     */
    public MediaPlayer player;

    /**
     * One fixed file in the root of external storage, shared by recorder, player and the delete
     * button. Each new recording overwrites it.
     */
    public final String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/samplehost_audio_pedido.mp3";

    /**
     * Set only by the play button. It decides whether the next tap stops or starts playback, and
     * it becomes true only when playback starts.
     */
    public boolean isPlaying = false;

    /**
     * Tag of the microphone and storage request. onRequestPermissionsResult replays the record tap
     * only for answers carrying this code.
     */
    public final int permissionRequestCode = 200;

    public LinearLayout rootLayout;

        @Override
        public final void onCreate(Bundle b){
            super.onCreate(b);
            setContentView(R.layout.novo_pedido);
            rootLayout = findViewById(R.id.teste);

            // APP_BG_TIPO picks the root background: "1" and "2" both use the fundo drawable and
            // "3" a plain main_color fill. Any other value keeps the layout's own background.
            if(getString(R.string.APP_BG_TIPO).equals("1")){

                rootLayout.setBackground(ContextCompat.getDrawable(Novo_Pedido.this, R.drawable.fundo));
            }else  if(getString(R.string.APP_BG_TIPO).equals("2")){

                rootLayout.setBackground(ContextCompat.getDrawable(Novo_Pedido.this, R.drawable.fundo));
            }else  if(getString(R.string.APP_BG_TIPO).equals("3")){
                rootLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.main_color)));
            }


            // Lets this form be shown over the lock screen.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            nameField = (EditText) findViewById(R.id.edit_pedido_nome);
            phoneField = (EditText) findViewById(R.id.edit_pedido_telefone);
            cityField = (EditText) findViewById(R.id.edit_pedido_cidade);
            stateField = (EditText) findViewById(R.id.edit_pedido_estado);
            messageField = (EditText) findViewById(R.id.edit_pedido_texto);
            sendButton = (Button) findViewById(R.id.btn_pedido_enviar);
            recordButton = (ImageButton) findViewById(R.id.imageButton);
            stopRecordButton = (ImageButton) findViewById(R.id.imageButton3);
            audioLayout = (LinearLayout) findViewById(R.id.linearLayout10w);
            deleteAudioButton = (ImageButton) findViewById(R.id.imageButton33);
            playButton = (ImageButton) findViewById(R.id.imageButton43);
            statusText = (TextView) findViewById(R.id.textView29);




            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Stopping stops and releases the current player. The next start builds a new
                    // MediaPlayer rather than reusing this one.
                    if(isPlaying){
                        player.stop();
                        player.release();
                        isPlaying = false;

                        playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);

                        // mutate() gives this button its own drawable state, so the tint does not
                        // spread to other views that share the same background. The same
                        // wrap-and-tint steps recur for every colour change on this screen.
                        Drawable unwrappedDrawable = playButton.getBackground();
                        unwrappedDrawable.mutate();
                        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                        DrawableCompat.setTint(wrappedDrawable, getColor(R.color.btn_active));
                        playButton.setBackground(wrappedDrawable);
                    }else{
                        // prepare() is synchronous, which suits a local file. Any failure, such as
                        // no clip yet, releases the player and returns; a start switches to its
                        // red stop state below.
                        player = new MediaPlayer();
                        try{
                            player.setDataSource(audioPath);
                            player.prepare();
                            player.start();
                            player.setOnCompletionListener(new PlaybackCompletionListener(Novo_Pedido.this));
                            Toast.makeText(getApplicationContext(), "Playing Audio", Toast.LENGTH_LONG).show();

                        }catch(Exception e){
                            player.release();
                            Toast.makeText(getApplicationContext(), "Nenhum áudio para tocar", Toast.LENGTH_LONG).show();
                            return;
                        }

                        playButton.setImageResource(R.drawable.ic_stop_black_24dp);

                        Drawable unwrappedDrawable = playButton.getBackground();
                        unwrappedDrawable.mutate();
                        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                        DrawableCompat.setTint(wrappedDrawable, getColor(R.color.btn_red));
                        playButton.setBackground(wrappedDrawable);

                        isPlaying = true;
                    }

                }
            });

            deleteAudioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Returns to text mode and removes the clip, so the next play tap finds no
                    // file and reports that there is nothing to play. delete() signals failure
                    // only through its return value, so a file that is already gone raises nothing
                    // here.
                    audioLayout.setVisibility(View.GONE);
                    messageField.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.VISIBLE);
                    File delFile = new File(audioPath);
                    delFile.delete();
                }
            });

            // Both the recording panel and the audio layout start hidden, so the screen opens in
            // text mode. Only the record and stop buttons reveal them.
            recordingPanel = (ConstraintLayout) findViewById(R.id.const_red);
            recordingPanel.setVisibility(View.GONE);

            audioLayout.setVisibility(View.GONE);

            // Stop Recording
            stopRecordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Audio mode: the playback controls appear while the message field stays
                    // hidden. The send check treats this visible audio layout as the message.
                    audioLayout.setVisibility(View.VISIBLE);
                    recordingPanel.setVisibility(View.GONE);

                    sendButton.setEnabled(true);
                    Drawable unwrappedDrawable = sendButton.getBackground();
                    unwrappedDrawable.mutate();
                    Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                    DrawableCompat.setTint(wrappedDrawable, getColor(R.color.btn_active));
                    sendButton.setBackground(wrappedDrawable);

                    // Precondition: a recording started by the record handler is running, since
                    // recorder is null at any other time.
                    recorder.stop();
                    recorder.release();
                    recorder = null;

                    // The countdown belongs to this recording and is stopped together with it.
                    recordTimer.cancel();
                }
            });

            // Start Recording
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The recorder is set up only once the microphone is allowed: the answer to the
                    // request starts the recording (onRequestPermissionsResult).
                    if(ContextCompat.checkSelfPermission(Novo_Pedido.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(Novo_Pedido.this, new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        return;
                    }

                    // Recording mode is entered before the recorder is built. If setup fails,
                    // recordingFailed undoes each of these view changes.
                    messageField.setVisibility(View.GONE);
                    recordingPanel.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.GONE);

                    // Send stays disabled and greyed while recording, so no request goes out
                    // mid-take.
                    sendButton.setEnabled(false);
                    Drawable unwrappedDrawable = sendButton.getBackground();
                    unwrappedDrawable.mutate();
                    Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                    DrawableCompat.setTint(wrappedDrawable, getColor(R.color.btn_inactive));
                    sendButton.setBackground(wrappedDrawable);

                    try{
                        // MediaRecorder needs this order: source, output format, encoder and file,
                        // then prepare() and start(). Calls out of order throw
                        // IllegalStateException, which is handled below.
                        recorder = new MediaRecorder();
                        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        recorder.setOutputFile(audioPath);
                        recorder.prepare();

                        recorder.start();

                        // Started only after recorder.start() returns, so a failed setup never
                        // leaves a countdown running.
                        recordTimer = new PedidoCountdownTimer(Novo_Pedido.this);
                        recordTimer.start();

                    }catch(IllegalStateException e){
                        recordingFailed();

                    }catch(IOException e){
                        recordingFailed();
                    }

                }
            });


            nameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                    // b is the new focus state. The check runs only when the field loses focus and
                    // marks it only when it was left empty.
                    if(!b){
                        String input = nameField.getText().toString();
                        if(input.isEmpty()){
                            nameField.setError("Campo obrigatório");
                        }

                    }

                }
            });

            phoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                    // Same lost-focus empty check, for the phone.
                    if(!b){
                        String input = phoneField.getText().toString();
                        if(input.isEmpty()){
                            phoneField.setError("Campo obrigatório");
                        }

                    }

                }
            });

            cityField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                    // Same lost-focus empty check, for the city.
                    if(!b){
                        String input = cityField.getText().toString();
                        if(input.isEmpty()){
                            cityField.setError("Campo obrigatório");
                        }

                    }

                }
            });

            stateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                    // Same lost-focus empty check, for the state.
                    if(!b){
                        String input = stateField.getText().toString();
                        if(input.isEmpty()){
                            stateField.setError("Campo obrigatório");
                        }

                    }

                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Fires the DONE editor action on the message field before anything is read,
                    // which closes the soft keyboard as the keyboard's own Done key would.
                    messageField.onEditorAction(EditorInfo.IME_ACTION_DONE);

                    String name = nameField.getText().toString();
                    String phone = phoneField.getText().toString();
                    String city = cityField.getText().toString();
                    String state = stateField.getText().toString();
                    String text = messageField.getText().toString();

                    // All five values are required. The message text also counts while its field
                    // is shown; in audio mode the recorded clip stands for it.
                    boolean noMessage = text.isEmpty() && audioLayout.getVisibility() != View.VISIBLE;
                    // Every empty required field gets its own error at once, not just the first
                    // one found, and nothing is sent until all pass. Example: with name and state
                    // filled and phone and city empty, phone and city are marked and name and
                    // state are left alone.
                    if(name.isEmpty() || phone.isEmpty() || city.isEmpty() || state.isEmpty() || noMessage){
                        if(name.isEmpty()){
                            nameField.setError("Campo obrigatório");
                        }
                        if(phone.isEmpty()){
                            phoneField.setError("Campo obrigatório");
                        }
                        if(city.isEmpty()){
                            cityField.setError("Campo obrigatório");
                        }
                        if(state.isEmpty()){
                            stateField.setError("Campo obrigatório");
                        }
                        if(noMessage){
                            messageField.setError("Campo obrigatório");
                        }

                    }else{

                        // Sends the five fields to URL_PEDIDOS.
                        String url = getString(R.string.URL_PEDIDOS);
                        // A new request queue is created for every send. In audio mode text may be
                        // empty here, because the visible audio layout satisfied the message
                        // check.
                        Volley.newRequestQueue(Novo_Pedido.this).add(new PedidoRequest(url, new StringCallback(), new EmptyErrorListener(), name, phone, city, state, text));
                    }



                }
            });
        }



        /** A recorder that could not start is released, and the screen leaves recording mode. */
        private void recordingFailed(){
            // Reached only after the recorder was constructed, so recorder is non-null. It is
            // released even though prepare or start did not succeed.
            recorder.release();
            recorder = null;
            recordingPanel.setVisibility(View.GONE);
            messageField.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            sendButton.setEnabled(true);
            // Same mutate, wrap and tint steps as elsewhere, restoring the active colour.
            Drawable wrappedDrawable = DrawableCompat.wrap(sendButton.getBackground().mutate());
            DrawableCompat.setTint(wrappedDrawable, getColor(R.color.btn_active));
            sendButton.setBackground(wrappedDrawable);
            Toast.makeText(getApplicationContext(), "Não foi possível gravar", Toast.LENGTH_LONG).show();
        }

        /** A recording still running when the screen closes gives the microphone back. */
        @Override
        protected final void onDestroy(){
            super.onDestroy();
            // recorder is non-null only mid-recording, and in that state the countdown was started
            // too, so both are stopped.
            if(recorder != null){
                recordTimer.cancel();
                recorder.release();
                recorder = null;
            }
        }

        @Override
        public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Only the first result is checked, which is RECORD_AUDIO in the requested order. The
            // storage answer is not consulted.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if(requestCode == permissionRequestCode){
                    Log.i("x","Permission granted");
                    // Replays the record tap, which now passes the permission check and starts
                    // recording without a second tap.
                    recordButton.performClick();
                }

            }else{
                // A denial, or an empty result from an interrupted request, only logs. The screen
                // stays in text mode.
                Log.d("x","Permission failed");

            }
        }
    }
