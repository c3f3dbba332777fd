/*
 * Counts down a two-minute window for the second recording controls and updates secondaryTimerText
 * each second. When the time runs out, it calls stopSecondaryRecording, shows the secondary
 * finished panel and re-enables the secondary record button with the active tint.
 */
package app.messages;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.com.dormelin.MainActivity;
import br.painelstream2.esperancaparaviver.R;

public final class SecondaryCountdownTimer extends CountDownTimer {
    public final MainActivity activity;

    public SecondaryCountdownTimer(MainActivity activity) {
        // The timer runs 121000 ms with one-second ticks; the extra second lets the first tick
        // read 02:00, while onFinish comes about two minutes in.
        super(121000, 1000);
        this.activity = activity;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        MainActivity mainActivity = this.activity;
        mainActivity.stopSecondaryRecording();
        mainActivity.secondaryFinishedLayout.setVisibility(View.VISIBLE);
        mainActivity.secondaryRecordingLayout.setVisibility(View.GONE);
        mainActivity.secondaryRecordButton.setEnabled(true);
        // mutate() keeps the tint on this button's own background rather than on a drawable state
        // that other views share.
        mainActivity.secondaryRecordButton.getBackground().mutate();
        Drawable wrap = DrawableCompat.wrap(mainActivity.secondaryRecordButton.getBackground());
        DrawableCompat.setTint(wrap, ContextCompat.getColor(mainActivity.context, R.color.btn_active));
        mainActivity.secondaryRecordButton.setBackground(wrap);
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        // i2 is always 0 here, because at most 121 seconds remain. With 5000 ms left, i is 5,
        // minutes 0 and seconds 5, shown as "00:05 / 02:00".
        int i = (int) (millisUntilFinished / 1000);
        int i2 = i / 3600;
        int i3 = i - ((i2 * 60) * 60);
        int i4 = i3 / 60;
        this.activity.secondaryTimerText.setText(String.format("%02d", Integer.valueOf(i4)) + ":" + String.format("%02d", Integer.valueOf(i3 - (i4 * 60))) + " / 02:00");
    }
}
