/*
 * Resets the recording screen whenever the snackbar goes away, for any dismiss event, since event
 * is never checked. The finished-recording panel hides, the record and send controls return, and
 * the recorded file is deleted; the result of the delete is ignored. The keyboard is then hidden
 * and focus moves to focusView.
 */
package app.messages;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

public final class AudioRequestCallback extends Snackbar.Callback {
  public final SnackbarHolder holder;
  
  public AudioRequestCallback(SnackbarHolder snackbarHolder) {
    super();
    this.holder = snackbarHolder;
  }
  
  @Override
  public final void onDismissed(Snackbar snackbar, int event) {
    this.holder.activity.recordingFinishedLayout.setVisibility(View.GONE);
    this.holder.activity.recordControls.setVisibility(View.VISIBLE);
    this.holder.activity.sendControls.setVisibility(View.VISIBLE);
    (new File(this.holder.activity.audioDirectory + "/exampleco_audio_pedidos.mp3")).delete();
    ((InputMethodManager)this.holder.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.holder.activity.messageInput.getWindowToken(), 0);
    this.holder.activity.focusView.requestFocus();
  }
}
