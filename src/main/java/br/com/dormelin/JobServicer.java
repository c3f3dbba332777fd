package br.com.dormelin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import app.messages.TimerStarter;

import database.Alarm;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Scheduled job whose work is TimerStarter: it keeps AlarmScheduleTask running on a Timer until the
 * job is stopped.
 */
public class JobServicer extends JobService {

    public Timer timer;
    public AlarmManager alarmManager;
    public Intent alarmIntent;
    public ArrayList<Alarm> alarms;
    public PendingIntent pendingIntent;

    @Override
    public final boolean onStartJob(JobParameters params) {
        new TimerStarter(this).run();
        // The timer keeps working after this returns.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        return true;
    }
}
