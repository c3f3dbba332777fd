/*
 * Counts down the two-minute recording window, showing the remaining time each second as mm:ss
 * against 02:00. When it runs out, it stops the recording, shows the finished panel and re-enables
 * the record button with the active tint.
 */
package app.messages;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.com.dormelin.MainActivity;
import br.painelstream2.esperancaparaviver.R;

public final class PrimaryCountdownTimer extends CountDownTimer {
    public final MainActivity activity;

    public PrimaryCountdownTimer(MainActivity mainActivity) {
        // The timer runs 121000 ms with 1000 ms ticks, so the first tick, with about 120999 ms
        // left, shows 02:00, and onFinish follows roughly two minutes later.
        super(121000, 1000);
        this.activity = mainActivity;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        MainActivity mainActivity = this.activity;
        mainActivity.stopRecording();
        mainActivity.recordingFinishedLayout.setVisibility(View.VISIBLE);
        mainActivity.recordingLayout.setVisibility(View.GONE);
        mainActivity.recordButton.setEnabled(true);
        mainActivity.recordButton.getBackground().mutate();
        Drawable wrap = DrawableCompat.wrap(mainActivity.recordButton.getBackground());
        DrawableCompat.setTint(wrap, ContextCompat.getColor(mainActivity.context, R.color.btn_active));
        mainActivity.recordButton.setBackground(wrap);
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        // Worked example: 95400 ms left gives i 95, hours 0, minutes 1 and seconds 35, shown as
        // "01:35 / 02:00"; the integer division drops the fraction of a second.
        int i = (int) (millisUntilFinished / 1000);
        int i2 = i / 3600;
        int i3 = i - ((i2 * 60) * 60);
        int i4 = i3 / 60;
        this.activity.recordingTimerText.setText(String.format("%02d", Integer.valueOf(i4)) + ":" + String.format("%02d", Integer.valueOf(i3 - (i4 * 60))) + " / 02:00");
    }
}
