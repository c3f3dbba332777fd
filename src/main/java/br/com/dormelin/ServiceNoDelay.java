/*
 * Started service that runs an AlarmScheduleTask2 on a Timer every 3 seconds after a 3-second
 * delay, and asks to be restarted after being killed. When destroyed it broadcasts a restart
 * action and cancels the timer. It offers no binding.
 */
package br.com.dormelin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;

import app.messages.AlarmScheduleTask2;

import database.Alarm;

public class ServiceNoDelay extends Service {

    public ArrayList<Alarm> pendingList;
    public AlarmManager alarmManager;
    public PendingIntent pendingIntent;
    public Intent intent;
    public Timer timer;

    public ServiceNoDelay() {
    }

    @Override
    public final IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind, so the service is only ever started.
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();


        Log.i("EXIT", "ondestroy!");
        Intent broadcastIntent = new Intent("ac.in.ActivityRecognition.RestartSensor");
        sendBroadcast(broadcastIntent);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        // A repeated start replaces the running timer instead of adding a second one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        AlarmScheduleTask2 alarmTask2 = new AlarmScheduleTask2(ServiceNoDelay.this);

        // Both values are in milliseconds. Timer.schedule with a period is fixed-delay, so a slow
        // run pushes the next one back.
        long delay = 3000;
        long intervalPeriod = 3000;
        timer.schedule(alarmTask2, delay, intervalPeriod);



        // START_STICKY asks the system to recreate the service after killing it, then call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;

    }

}
