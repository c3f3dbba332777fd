/*
 * Handles the end of MediaPlayer playback by clearing the playing state and putting the play icon,
 * with the active tint, back on the playback button.
 */
package app.messages;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.com.dormelin.MainActivity;
import br.painelstream2.esperancaparaviver.R;

public final class PlaybackCompletionListener2 implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;

    public PlaybackCompletionListener2(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        MainActivity mainActivity = this.activity;
        // restartOnCompletion is a one-shot flag: the player is refreshed once and the flag is
        // cleared, so later completions skip the refresh.
        if (mainActivity.restartOnCompletion) {
            mainActivity.refreshPlayer();
            mainActivity.restartOnCompletion = false;
        }
        mainActivity.isPlayingRecording = false;
        mainActivity.playRecordingButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
        // mutate() gives this button its own drawable state, so the tint below does not reach
        // other views that share the same background drawable.
        mainActivity.playRecordingButton.getBackground().mutate();
        Drawable wrap = DrawableCompat.wrap(mainActivity.playRecordingButton.getBackground());
        DrawableCompat.setTint(wrap, ContextCompat.getColor(mainActivity.context, R.color.btn_active));
        mainActivity.playRecordingButton.setBackground(wrap);
    }
}
