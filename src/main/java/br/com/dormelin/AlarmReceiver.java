package br.com.dormelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

/**
 * Takes a fired alarm: vibrates when its "vibrate" extra is "true" and opens MainActivity, which
 * plays the radio. ServiceNoDelay's restart broadcast starts that service again.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("ac.in.ActivityRecognition.RestartSensor".equals(intent.getAction())) {
            context.startService(new Intent(context, ServiceNoDelay.class));
            return;
        }
        if ("true".equals(intent.getStringExtra("vibrate"))) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(2000);
        }
        Intent main = new Intent(context, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(main);
    }
}
