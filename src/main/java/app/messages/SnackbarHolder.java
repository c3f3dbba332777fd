/*
 * Volley listener for the pedido POST that treats the reply body as the new pedido id. When a
 * recording exists at the fixed pedido path, MultipartUploader sends it to the upload URL under
 * that id. Then the message field is cleared and a success Snackbar carries an
 * AudioRequestCallback. An IOException anywhere in the upload skips the clearing and shows only a
 * failure Snackbar.
 */
package app.messages;

import br.com.dormelin.MainActivity;
import br.painelstream2.esperancaparaviver.R;

import com.android.volley.Response;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

/**
 * Receives the id of the sent request, uploads its recorded audio when there is one and shows the
 * success message; AudioRequestCallback resets the form when it is dismissed.
 */
public final class SnackbarHolder implements Response.Listener<String> {

    public SnackbarHolder(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onResponse(String pedidoId) {
        // This is the path the pedido form records to, so a recording the user deleted is not
        // sent.
        File audio = new File(this.activity.audioDirectory + "/exampleco_audio_pedidos.mp3");
        try {
            if (audio.exists()) {
                MultipartUploader multipartUploader = new MultipartUploader(this.activity.getString(R.string.URL_PEDIDOS_UPLOAD));
                // Links the audio to the pedido just created, using the id this response carried.
                multipartUploader.addFormField("ped_id", pedidoId);
                multipartUploader.addFilePart(audio, "ped_audio");
                multipartUploader.finish();
            }
            // Reached only when there was no audio or its upload raised no IOException.
            this.activity.messageInput.setText("");
            Snackbar snackbar = Snackbar.make(this.activity.findViewById(android.R.id.content), "Pedido enviado com sucesso!", Snackbar.LENGTH_SHORT);
            snackbar.show();
            // The callback gets this holder, and through it the activity whose form it resets.
            snackbar.addCallback(new AudioRequestCallback(this));
        } catch (IOException failed) {
            Snackbar.make(this.activity.findViewById(android.R.id.content), "Falha ao enviar o áudio do pedido", Snackbar.LENGTH_SHORT).show();
        }
    }

    public final MainActivity activity;
}
