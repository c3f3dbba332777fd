package br.com.dormelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.messages.AudioPlayClickListener;
import app.messages.MultipartUploader;
import app.messages.RecadoUploader;
import app.messages.RecadosAdapter;
import br.painelstream2.esperancaparaviver.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecadosTest extends AppTestBase {

    final String tag = "R" + System.nanoTime();
    final int snackbarText = com.google.android.material.R.id.snackbar_text;
    MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listShowsTextRowsAndPlaysAndStopsAudioRows() throws Exception {
        post("REC_NOME=" + tag + "t&REC_DESCRICAO=Ola");
        File clip = File.createTempFile("clip", ".mp3");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        String audioId = post("REC_NOME=" + tag + "a&REC_DESCRICAO=x");
        for (String id : new String[]{audioId, post("REC_NOME=" + tag + "b&REC_DESCRICAO=y")}) {
            MultipartUploader upload = new MultipartUploader(BASE + "recados/upload");
            // A field after the file part still reaches the server.
            upload.addFilePart(clip, "rec_audio");
            upload.addFormField("rec_id", id);
            upload.finish();
        }
        // A file that can't be read is an error, not a part of zeros.
        File unreadable = Files.createTempDirectory("clip").toFile();
        new File(unreadable, "x").createNewFile();
        assertThrows(java.io.IOException.class, () -> new MultipartUploader(BASE + "recados/upload").addFilePart(unreadable, "rec_audio"));
        main.findViewById(R.id.menu_recados).performClick();
        idleUntil(() -> main.recadosRecyclerView.getAdapter() != null);
        RecadosAdapter.RecadosViewHolder text = row(tag + "t"), audio = row(tag + "a"), other = row(tag + "b");
        assertEquals("Ola", text.recado.getText().toString());
        shown(true, text.recado, audio.playButton);
        shown(false, text.playButton, audio.recado);
        String link = audio.audioUrl.getText().toString();
        assertEquals(BASE + "clips/recados/" + audioId, link);

        announce(link);
        audio.playButton.performClick();
        MediaPlayer player = ((AudioPlayClickListener) shadowOf(audio.playButton).getOnClickListener()).player;
        // The clip is prepared without holding up the screen, and starts once ready.
        assertEquals(State.PREPARING, shadowOf(player).getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(link), shadowOf(player).getDataSource());
        assertLook(audio.playButton, R.drawable.ic_stop_black_24dp, R.color.btn_red);
        // A tap on another row stops the row that plays.
        other.playButton.performClick();
        assertEquals(State.END, shadowOf(player).getState());
        assertLook(audio.playButton, R.drawable.ic_play_arrow_black_24dps, R.color.btn_active);
    }

    @Test
    public void formRecordsSendsUploadsTheClipAndReturnsToTheList() throws Exception {
        main.findViewById(R.id.menu_recado).performClick();
        EditText[] inputs = {main.recadoNomeInput, main.recadoTelefoneInput, main.recadoCidadeInput, main.recadoEmailInput, main.recadoMensagemInput};
        for (EditText input : inputs) {
            input.setText(tag + input.getHint());
        }
        main.secondaryRecordButton.performClick();
        shown(true, main.secondaryRecordingLayout);
        assertFalse(main.secondaryRecordButton.isEnabled());
        idle(10);
        assertEquals("01:51 / 02:00", main.secondaryTimerText.getText().toString());
        main.findViewById(R.id.recado_parar).performClick();
        assertNull(main.secondaryRecorder);
        shown(false, main.secondaryRecordingLayout);
        shown(true, main.secondaryFinishedLayout);
        assertTrue(main.secondaryRecordButton.isEnabled());
        // The microphone's clip: MediaRecorder writes nothing under Robolectric.
        File clip = new File(main.audioDirectory + "/examplestream_audio_recados.mp3");
        Files.write(clip.toPath(), tag.getBytes());

        main.findViewById(R.id.btn_enviar_recado).performClick();
        idleUntil(() -> main.recadoNomeInput.length() == 0);
        for (EditText input : inputs) {
            assertEquals("", input.getText().toString());
        }
        assertEquals("Recado enviado com sucesso!", ((TextView) main.findViewById(snackbarText)).getText().toString());
        idle(5);
        assertEquals(6, main.viewFlipper.getDisplayedChild());
        assertEquals("RECADOS", main.toolbarTitle.getText().toString());
        JSONArray list = new JSONArray(get("recados/lista"));
        JSONObject sent = list.getJSONObject(list.length() - 1);
        assertEquals(tag + "Nome - " + tag + "Telefone", sent.getString("rec_nome"));
        assertEquals(tag + "Recado", sent.getString("rec_recado"));
        assertEquals(tag, get(sent.getString("link").substring(BASE.length())));

        main.findViewById(R.id.recado_excluir).performClick();
        shown(false, main.secondaryFinishedLayout);
        assertFalse(clip.exists());
    }

    @Test
    public void failedUploadKeepsTheInputsAndSaysSo() {
        main.findViewById(R.id.menu_recado).performClick();
        main.recadoNomeInput.setText(tag);
        new RecadoUploader(main).onResponse("0");
        idleUntil(() -> main.findViewById(snackbarText) != null);
        assertEquals("Falha ao enviar o recado", ((TextView) main.findViewById(snackbarText)).getText().toString());
        idle(5);
        assertEquals(tag, main.recadoNomeInput.getText().toString());
    }

    @Test
    public void novoRecadoChecksFieldsOnFocusLossAndRecordsPlaysAndDeletes() throws Exception {
        main.findViewById(R.id.menu_novo_recado).performClick();
        Novo_Recado form = Robolectric.buildActivity(Novo_Recado.class, shadowOf(main).getNextStartedActivity()).setup().get();
        form.phoneField.setText("555");
        for (EditText field : new EditText[]{form.nameField, form.phoneField, form.cityField, form.stateField, form.nameField}) {
            field.requestFocus();
        }
        assertEquals("Campo obrigatório", form.nameField.getError());
        assertNull(form.phoneField.getError());
        assertEquals("Campo obrigatório", form.cityField.getError());
        assertEquals("Campo obrigatório", form.stateField.getError());

        form.recordButton.performClick();
        shown(true, form.recordingPanel);
        shown(false, form.recordButton);
        assertEquals("Gravando...", ((TextView) form.findViewById(R.id.textView29)).getText().toString());
        form.stopButton.performClick();
        shown(false, form.recordingPanel);
        shown(true, form.audioLayout);
        // No clip yet: nothing plays.
        form.playButton.performClick();
        assertFalse(form.isPlaying);
        assertEquals(State.END, shadowOf(form.player).getState());
        File clip = new File(form.audioPath);
        Files.write(clip.toPath(), tag.getBytes());
        announce(form.audioPath);

        form.playButton.performClick();
        assertEquals(State.STARTED, shadowOf(form.player).getState());
        assertLook(form.playButton, R.drawable.ic_stop_black_24dp, R.color.btn_red);
        form.playButton.performClick();
        assertEquals(State.END, shadowOf(form.player).getState());
        assertLook(form.playButton, R.drawable.ic_play_arrow_black_24dps, R.color.btn_active);
        // Played to its end (60 s).
        form.playButton.performClick();
        idle(61);
        assertFalse(form.isPlaying);
        assertLook(form.playButton, R.drawable.ic_play_arrow_black_24dps, R.color.btn_active);

        form.deleteButton.performClick();
        shown(false, form.audioLayout);
        shown(true, form.recordButton);
        assertFalse(clip.exists());
    }

    RecadosAdapter.RecadosViewHolder row(String nome) {
        RecyclerView list = main.recadosRecyclerView;
        int i = 0;
        while (!((RecadosAdapter) list.getAdapter()).recados.get(i).nome.equals(nome)) {
            i++;
        }
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return (RecadosAdapter.RecadosViewHolder) list.findViewHolderForAdapterPosition(i);
    }

    static void shown(boolean visible, View... views) {
        for (View view : views) {
            assertEquals(visible ? View.VISIBLE : View.GONE, view.getVisibility());
        }
    }

    void assertLook(ImageButton button, int icon, int color) {
        assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
        Object tint = ReflectionHelpers.getField(ReflectionHelpers.getField(button.getBackground(), "mColorState"), "mTint");
        assertEquals(main.getColor(color), ((ColorStateList) tint).getDefaultColor());
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String post(String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + "recados").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes());
        return new String(connection.getInputStream().readAllBytes());
    }
}
