/*
 * After the success snackbar is dismissed, for any reason, sets the toolbar title to "RECADOS" and
 * shows child 6 of the activity's ViewFlipper.
 */
package app.messages;

import com.google.android.material.snackbar.Snackbar;

public final class RecadosSnackbarCallback extends Snackbar.Callback {

    public RecadosSnackbarCallback(RecadoUploader recadoUploader) {
        this.uploader = recadoUploader;
    }

    @Override
    public final void onDismissed(Snackbar snackbar, int event) {
        RecadoUploader recadoUploader = this.uploader;
        recadoUploader.activity.toolbarTitle.setText("RECADOS");
        // 6 is a child position, so it has to change if the flipper's children are reordered.
        recadoUploader.activity.viewFlipper.setDisplayedChild(6);
    }

    public final RecadoUploader uploader;
}
