/*
 * Message form with an optional voice clip. The name, phone, city and state fields get lost-focus
 * empty checks, and record, stop, play and delete buttons manage one clip at a fixed path.
 * Recording goes through MainActivity.record and MainActivity.release: the first returns the
 * recorder this screen keeps in its field, and the second takes it back and returns the value to
 * store. This screen asks for microphone and storage access as soon as it opens on Android 6 and
 * later. No button here sends the form.
 */
package br.com.dormelin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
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

import app.messages.RecadoPlaybackListener;

import java.io.File;

public class Novo_Recado extends AppCompatActivity {

    public EditText nameField;

    public EditText phoneField;

    public EditText cityField;

    public EditText stateField;

    public ImageButton recordButton;

    public ImageButton stopButton;

    public ImageButton deleteButton;

    public ImageButton playButton;

    public LinearLayout audioLayout;

    public ConstraintLayout recordingPanel;

    /**
     * A new instance is built for each play tap that starts playback. Stopping or a failed start
     * releases it.
     */
    public MediaPlayer player;

    /**
     * Holds whatever MainActivity.record returned. Stop and onDestroy pass it to
     * MainActivity.release and store that method's return value back.
     */
    public MediaRecorder recorder;

    /**
     * A different file from the request screen's clip, so the two screens do not overwrite each
     * other's recordings. Each recording here replaces this file.
     */
    public final String audioPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/samplehost_audio.mp3";

    /**
     * Decides whether the next play tap stops or starts. It turns true only after a successful
     * start.
     */
    public boolean isPlaying = false;

    /**
     * Request code of the prompt shown on open. The result handler only logs it.
     */
    public final int permissionRequestCode = 200;

    public ConstraintLayout rootLayout;

        @Override
        public final void onCreate(Bundle b){
            super.onCreate(b);
            setContentView(R.layout.novo_recado);
            rootLayout = findViewById(R.id.linearLayout6);

            // "1" and "2" both use the fundo drawable and "3" a main_color fill. Other values keep
            // the layout background.
            if(getString(R.string.APP_BG_TIPO).equals("1")){

                rootLayout.setBackground(ContextCompat.getDrawable(Novo_Recado.this, R.drawable.fundo));
            }else  if(getString(R.string.APP_BG_TIPO).equals("2")){

                rootLayout.setBackground(ContextCompat.getDrawable(Novo_Recado.this, R.drawable.fundo));
            }else  if(getString(R.string.APP_BG_TIPO).equals("3")){
                rootLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.main_color)));
            }



            // Runtime permissions exist from API 23 (M). Below that they are granted at install,
            // so no prompt is needed. The prompt appears each time onCreate runs.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }




            nameField = (EditText) findViewById(R.id.edit_recado_nome);
            phoneField = (EditText) findViewById(R.id.edit_recado_telefone);
            cityField = (EditText) findViewById(R.id.edit_recado_cidade);
            stateField = (EditText) findViewById(R.id.edit_recado_estado);
            recordButton = (ImageButton) findViewById(R.id.imageButton);
            stopButton = (ImageButton) findViewById(R.id.imageButton3);
            audioLayout = (LinearLayout) findViewById(R.id.linearLayout10w);
            deleteButton = (ImageButton) findViewById(R.id.imageButton33);
            playButton = (ImageButton) findViewById(R.id.imageButton43);
            // Local and final because only the record handler's anonymous listener uses it.
            final TextView statusText = (TextView) findViewById(R.id.textView29);




            // Toggles playback of the fixed clip. A failure while starting releases the player and
            // leaves the button as it is; a start switches it to its red stop state.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(isPlaying){
                        player.stop();
                        player.release();
                        isPlaying = false;

                        playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);

                        // mutate() keeps the tint on this button's own copy of its background.
                        Drawable unwrappedDrawable = playButton.getBackground();
                        unwrappedDrawable.mutate();
                        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                        DrawableCompat.setTint(wrappedDrawable, getColor(R.color.btn_active));
                        playButton.setBackground(wrappedDrawable);
                    }else{
                        player = new MediaPlayer();
                        try{
                            player.setDataSource(audioPath);
                            player.prepare();
                            player.start();
                            // The completion listener is attached only after start() succeeds and
                            // is given this activity.
                            player.setOnCompletionListener(new RecadoPlaybackListener(Novo_Recado.this));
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

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back to the record button. With the file deleted, the next play tap reports
                    // that there is no audio.
                    audioLayout.setVisibility(View.GONE);
                    recordButton.setVisibility(View.VISIBLE);
                    new File(audioPath).delete();
                }
            });

            recordingPanel = (ConstraintLayout) findViewById(R.id.const_red);
            recordingPanel.setVisibility(View.GONE);

            // Starts hidden, like the recording panel, so only the record and stop buttons reveal
            // the audio controls.
            audioLayout.setVisibility(View.GONE);

            // Stop Recording
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The playback controls appear whether or not anything was written. Play then
                    // reports no audio if the file is missing.
                    audioLayout.setVisibility(View.VISIBLE);
                    recordingPanel.setVisibility(View.GONE);

                    // A recorder that never started (no microphone permission) is released too.
                    recorder = MainActivity.release(recorder);
                }
            });

            // Start Recording
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The panel switches before record returns. This screen has no permission
                    // check in this handler and no send button to disable.
                    recordingPanel.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.GONE);
                    statusText.setText("Gravando...");
                    // The returned recorder replaces the field, and stop later hands it back to
                    // MainActivity.release.
                    recorder = MainActivity.record(audioPath);

                }
            });


            nameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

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

                    if(!b){
                        String input = stateField.getText().toString();
                        if(input.isEmpty()){
                            stateField.setError("Campo obrigatório");
                        }

                    }

                }
            });
        }


        /** A recording still running when the screen closes gives the microphone back. */
        @Override
        protected final void onDestroy(){
            super.onDestroy();
            // Runs whether or not a recording is active, so MainActivity.release receives null
            // when nothing was recorded.
            recorder = MainActivity.release(recorder);
        }

        @Override
        public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // A grant here only logs. Recording still waits for a tap on the record button.
                if(requestCode == permissionRequestCode){
                    Log.i("x","Permission granted");
                }

            }else{
                // A denial, or an empty result from an interrupted request, only logs.
                Log.d("x","Permission failed");

            }
        }
    }
