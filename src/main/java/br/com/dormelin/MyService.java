package br.com.dormelin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.messages.ServiceAlarmTask;

import database.Alarm;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Started service that runs ServiceAlarmTask on a Timer thread, so a matching alarm plays the radio
 * while the app runs.
 */
public class MyService extends Service {

    public ArrayList<Alarm> alarms;
    public boolean alarmFired = false;
    public String firedTime;
    public Timer timer;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (timer == null) {
            timer = new Timer();
            // Every 20 s, so each minute is checked at least twice.
            timer.schedule(new ServiceAlarmTask(this), 1000, 20000);
        }
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
