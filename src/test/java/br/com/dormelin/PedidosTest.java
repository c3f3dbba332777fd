/*
 * Tests the pedido flows against the local backend: the list screen in MainActivity, the
 * record-and-send form on its pedir screen, and the separate Novo_Pedido activity. Helpers read
 * the server's list over HTTP to check what was stored. They also move the main looper clock so
 * that recording limits, playback ends and message timeouts pass without real waiting.
 * Descriptions carry a nanosecond suffix because the server keeps pedidos from earlier tests.
 */
package br.com.dormelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.messages.PedidoItem;
import app.messages.PedidoListCallback;
import br.painelstream2.esperancaparaviver.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PedidosTest extends AppTestBase {

    /**
     * The validation message expected on every required field left empty.
     */
    private static final String CAMPO = "Campo obrigatório";
    private MainActivity main;

    @Before
    public void start() {
        // The live stream does not end while a test runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BASE + "stream"), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.playerStarted);
    }

    private static void idle(int seconds) {
        // Moves only the main looper clock, so delayed UI work due within that many seconds runs
        // at once, with no real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void visible(int visibility, View... views) {
        for (View v : views) assertEquals(visibility, v.getVisibility());
    }

    private void assertTint(int color, View view) {
        // Reads the tint through private drawable fields by reflection, so it depends on those
        // internal field names existing on the background drawable.
        ColorStateList tint = ReflectionHelpers.getField(ReflectionHelpers.getField(view.getBackground(), "mColorState"), "mTint");
        assertEquals(main.getColor(color), tint.getDefaultColor());
    }

    private PedidoItem shown(String descricao) {
        // Returns the first shown item with that description, or null while the list does not hold
        // it yet.
        for (PedidoItem p : main.pedidosList) if (p.descricao.equals(descricao)) return p;
        return null;
    }

    private static JSONObject stored(String descricao) {
        try {
            JSONObject found = null, e;
            JSONArray all = new JSONArray(get("pedidos/lista"));
            for (int i = 0; i < all.length(); i++) {
                if ((e = all.getJSONObject(i)).getString("PED_DESCRICAO").equals(descricao)) {
                    // A second match fails the test, which catches a pedido sent or stored twice.
                    assertNull("stored twice", found);
                    found = e;
                }
            }
            return found;
        } catch (Exception x) {
            throw new RuntimeException(x);
        }
    }

    private static int stored() {
        try {
            // Counts every pedido on the server, including those left by other tests.
            return new JSONArray(get("pedidos/lista")).length();
        } catch (Exception x) {
            throw new RuntimeException(x);
        }
    }

    private void send(String text) {
        main.findViewById(R.id.menu_pedir).performClick();
        main.messageInput.setText(text);
        main.findViewById(R.id.btn_enviar_pedido).performClick();
        // An emptied input is taken as the sign that the send finished; callers that need proof of
        // storage check the server with stored.
        idleUntil(() -> main.messageInput.length() == 0);
    }

    @Test
    public void pedidosScreenListsStoredPedidosOnceAndShowsEmptyView() throws Exception {
        // Calling the list callback directly with an empty array shows the empty view without
        // going to the server.
        new PedidoListCallback(main).onResponse(new JSONArray());
        visible(View.VISIBLE, main.pedidosEmptyView);

        String desc = "Lista " + System.nanoTime();
        send(desc);
        // The success message times out here, so no later test finds it still queued.
        idle(3);
        main.findViewById(R.id.menu_pedidos).performClick();
        idleUntil(() -> shown(desc) != null);
        visible(View.GONE, main.pedidosEmptyView);
        PedidoItem item = shown(desc);
        // The adapter must hold exactly as many items as the server lists, which catches a pedido
        // added twice.
        int count = new JSONArray(get("pedidos/lista")).length(), at = main.pedidosList.indexOf(item);
        assertEquals(count, main.pedidoAdapter.getItemCount());
        // A text-only pedido has no clip, and HttpURLConnection reports the server's not-found
        // reply as FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> get("clips/pedidos/" + item.id));
        // The card must be scrolled into view and laid out before its view holder exists to be
        // read.
        main.pedidosRecyclerView.scrollToPosition(at);
        idle(1);
        View card = main.pedidosRecyclerView.findViewHolderForAdapterPosition(at).itemView;
        assertEquals("Você solicitou em " + item.data, ((TextView) card.findViewById(R.id.text_pedido_data)).getText().toString());
        assertEquals(desc, ((TextView) card.findViewById(R.id.text_pedido_descricao)).getText().toString());

        Object first = main.pedidoAdapter;
        main.findViewById(R.id.menu_pedidos).performClick();
        // Opening the screen again builds a new adapter; the unchanged size shows the reload
        // replaces the list rather than appending to it.
        idleUntil(() -> main.pedidoAdapter != first);
        assertEquals(count, main.pedidosList.size());
    }

    @Test
    public void pedidoFormRecordsPlaysAndSendsPedidoWithItsClip() throws Exception {
        main.findViewById(R.id.menu_pedir).performClick();
        main.findViewById(R.id.btn_enviar_pedido).performClick();
        // With no text and no clip, the send is refused and the send controls stay visible.
        assertEquals(CAMPO, String.valueOf(main.messageInput.getError()));
        visible(View.VISIBLE, main.sendControls);

        String clip = main.audioDirectory + "/exampleco_audio_pedidos.mp3";
        main.recordButton.performClick();
        ShadowMediaRecorder recorder = shadowOf(main.recorder);
        assertEquals(clip, recorder.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        idle(5);
        assertEquals("01:56 / 02:00", main.recordingTimerText.getText().toString());
        // Another 120 s passes the two-minute limit, so recording stops by itself and the recorder
        // is released without a click.
        idle(120);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        visible(View.VISIBLE, main.recordingFinishedLayout);
        visible(View.GONE, main.recordingLayout);
        assertTrue(main.recordButton.isEnabled());
        assertTint(R.color.btn_active, main.recordButton);

        String voice = "voz " + System.nanoTime();
        // Writing unique text to the clip path lets the server's copy be compared later; announce
        // gives the clip the 60 s length set in AppTestBase.
        Files.writeString(new File(clip).toPath(), voice);
        announce(clip);
        MediaPlayer radio = main.player;
        main.playRecordingButton.performClick();
        // Playing the clip pauses the radio player first.
        assertEquals(State.PAUSED, shadowOf(radio).getState());
        assertEquals(State.STARTED, shadowOf(main.recordingPlayer).getState());
        assertTint(R.color.btn_red, main.playRecordingButton);
        // 61 s covers the 60 s clip, so playback has ended, and the radio comes back as a new
        // player rather than the paused one.
        idle(61);
        assertFalse(main.isPlayingRecording);
        assertTint(R.color.btn_active, main.playRecordingButton);
        assertNotSame(radio, main.player);
        idleUntil(() -> main.playerStarted);

        String desc = "Com voz " + System.nanoTime();
        send(desc);
        // The clip fetched with the stored pedido's PED_ID must equal the text written above.
        assertEquals(voice, get("clips/pedidos/" + stored(desc).getString("PED_ID")));
        visible(View.GONE, main.sendControls);
        // After 3 s the form resets: the controls return, the finished-recording panel hides, the
        // clip file is deleted and focus moves off the input.
        idle(3);
        visible(View.VISIBLE, main.sendControls, main.recordControls);
        visible(View.GONE, main.recordingFinishedLayout);
        assertFalse(new File(clip).exists());
        assertTrue(main.focusView.isFocused());
        main.findViewById(R.id.menu_pedidos).performClick();
        idleUntil(() -> shown(desc) != null);
    }

    @Test
    public void novoPedidoValidatesRecordsAndSendsItsFields() throws Exception {
        main.findViewById(R.id.menu_novo_pedido).performClick();
        ActivityController<Novo_Pedido> controller = Robolectric.buildActivity(Novo_Pedido.class, shadowOf(main).getNextStartedActivity()).setup();
        Novo_Pedido form = controller.get();
        EditText[] fields = {form.nameField, form.phoneField, form.cityField, form.stateField, form.messageField};
        form.nameField.requestFocus();
        form.nameField.setText("Ana");
        // Focusing each field in turn makes the previous one lose focus. The name has text, so it
        // stays clear; fields 1 to 3 get the message; the message field, focused last, is not
        // checked.
        for (EditText f : fields) f.requestFocus();
        assertNull(form.nameField.getError());
        for (int i = 1; i < 4; i++) assertEquals(CAMPO, String.valueOf(fields[i].getError()));

        // Recording waits for the user's answer to the microphone request.
        form.recordButton.performClick();
        // No recorder exists until the permission answer arrives, and the message field stays
        // visible.
        assertNull(form.recorder);
        visible(View.VISIBLE, form.messageField);
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant is set on the shadow, and the permission request is answered through the
        // activity result it started, with 0, the granted value, for RECORD_AUDIO.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0}));
        assertEquals(form.audioPath, shadowOf(form.recorder).getOutputPath());
        visible(View.GONE, form.messageField);
        visible(View.VISIBLE, form.recordingPanel);
        // While recording is in progress, sending is disabled and shows the inactive tint.
        assertFalse(form.sendButton.isEnabled());
        assertTint(R.color.btn_inactive, form.sendButton);
        idle(5);
        assertEquals("01:56 / 02:00", form.statusText.getText().toString());
        form.stopRecordButton.performClick();
        assertNull(form.recorder);
        visible(View.VISIBLE, form.audioLayout);
        visible(View.GONE, form.recordingPanel);
        assertTrue(form.sendButton.isEnabled());
        assertTint(R.color.btn_active, form.sendButton);

        // No clip yet: nothing plays.
        form.playButton.performClick();
        assertFalse(form.isPlaying);
        // With no file at audioPath yet, pressing play leaves the player ended and isPlaying
        // false.
        assertEquals(State.END, shadowOf(form.player).getState());
        Files.writeString(new File(form.audioPath).toPath(), "voz");
        announce(form.audioPath);
        form.playButton.performClick();
        assertEquals(State.STARTED, shadowOf(form.player).getState());
        assertTint(R.color.btn_red, form.playButton);
        idle(61);
        assertFalse(form.isPlaying);
        assertTint(R.color.btn_active, form.playButton);
        form.deleteAudioButton.performClick();
        visible(View.GONE, form.audioLayout);
        visible(View.VISIBLE, form.messageField, form.recordButton);
        assertFalse(new File(form.audioPath).exists());
        form.recordButton.performClick();
        // 122 s is past the two-minute limit, so this recording ends without the stop button and
        // the clip panel comes back.
        idle(122);
        assertNull(form.recorder);
        visible(View.VISIBLE, form.audioLayout);
        assertTrue(form.sendButton.isEnabled());

        // Errors left by the focus checks are cleared, so each assertion below reflects only the
        // send attempt.
        for (EditText f : fields) f.setError(null);
        form.phoneField.setText("51 99999-0000");
        form.cityField.setText("Pelotas");
        form.sendButton.performClick();
        assertEquals(CAMPO, String.valueOf(form.stateField.getError()));
        assertNull(form.nameField.getError());
        // The recorded clip stands for the message.
        assertNull(form.messageField.getError());
        form.stateField.setText("RS");
        int before = stored();
        form.sendButton.performClick();
        // Waiting for the server count to grow by one confirms that the clip-only pedido reached
        // the backend.
        idleUntil(() -> stored() == before + 1);
        // Without a clip the message is required.
        form.deleteAudioButton.performClick();
        form.sendButton.performClick();
        assertEquals(CAMPO, String.valueOf(form.messageField.getError()));
        String desc = "Novo " + System.nanoTime();
        form.messageField.setText(desc);
        form.sendButton.performClick();
        idleUntil(() -> stored(desc) != null);

        // Closing the screen while recording gives the microphone back.
        form.recordButton.performClick();
        ShadowMediaRecorder recorder = shadowOf(form.recorder);
        // Pausing, stopping and destroying the activity mid-recording must leave the recorder in
        // the released state.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }
}
