/*
 * Posts a multipart form to the URL_RECADOS_UPLOAD address, with the Volley string response as
 * rec_id and the recorded file as rec_audio. On success it clears the five form inputs and shows a
 * snackbar; when that is dismissed, RecadosSnackbarCallback shows flipper child 6 titled RECADOS.
 * On an IOException it shows a failure snackbar instead.
 */
package app.messages;

import br.com.dormelin.MainActivity;
import br.painelstream2.esperancaparaviver.R;

import com.android.volley.Response;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

public final class RecadoUploader implements Response.Listener {

    public RecadoUploader(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    // Receives the id of the saved message and uploads its recorded audio
    @Override
    public final void onResponse(Object obj) {
        String recId = (String) obj;
        MainActivity mainActivity = this.activity;
        if (recId.isEmpty()) {
            // An empty id ends here, with no upload and no snackbar.
            return;
        }
        try {
            MultipartUploader multipartUploader = new MultipartUploader(mainActivity.getString(R.string.URL_RECADOS_UPLOAD));
            multipartUploader.addFormField("rec_id", recId);
            // The file path is the same for every upload, so whatever recording last wrote there
            // is sent.
            multipartUploader.addFilePart(new File(mainActivity.audioDirectory + "/examplestream_audio_recados.mp3"), "rec_audio");
            multipartUploader.finish();
            // The inputs are cleared only after finish() returns. An IOException leaves them
            // filled and says that the message was not sent.
            mainActivity.recadoNomeInput.setText("");
            mainActivity.recadoEmailInput.setText("");
            mainActivity.recadoTelefoneInput.setText("");
            mainActivity.recadoMensagemInput.setText("");
            mainActivity.recadoCidadeInput.setText("");
            Snackbar snackbar = Snackbar.make(mainActivity.findViewById(android.R.id.content), "Recado enviado com sucesso!", Snackbar.LENGTH_SHORT);
            snackbar.show();
            // The callback is added after show() and still runs when this snackbar is dismissed.
            snackbar.addCallback(new RecadosSnackbarCallback(this));
        } catch (IOException failed) {
            Snackbar.make(mainActivity.findViewById(android.R.id.content), "Falha ao enviar o recado", Snackbar.LENGTH_SHORT).show();
        }
    }

    public final MainActivity activity;
}
