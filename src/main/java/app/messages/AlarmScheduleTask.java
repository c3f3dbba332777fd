/*
 * Timer task, run by TimerStarter about every 53 seconds, that checks the stored alarms against
 * the current minute and weekday and hands each match to the system alarm manager. Each run
 * reloads the alarm list from AlarmRepository into the JobServicer. It also rebuilds the alarm
 * manager, receiver intent and pending intent fields there, so those fields hold whatever the last
 * run left. A match becomes a broadcast to AlarmReceiver about three seconds later, carrying that
 * alarm's vibrate value. A failure inside the scan ends the run quietly.
 */
package app.messages;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import br.com.dormelin.AlarmReceiver;
import br.com.dormelin.JobServicer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

import database.AlarmRepository;

/**
 * Holds only the service it works on; every result is written into that service's fields rather
 * than returned.
 */
public final class AlarmScheduleTask extends TimerTask {
    /**
     * The JobServicer whose alarm fields each run overwrites; its timer is the one TimerStarter
     * uses to schedule this task.
     */
    public final JobServicer service;

    public AlarmScheduleTask(JobServicer service) {
        this.service = service;
    }

    /**
     * Runs on the Timer's thread. It scans the alarms in list order, and only the branch for
     * today's name does anything. Inside that branch an alarm matches when its enabled field and
     * today's flag are both the string "true" and its time string equals the current "HH:mm".
     */
    public final void run() {
        JobServicer jobServicer = this.service;
        // Times are compared as text, so a stored time matches only in the same zero-padded
        // 24-hour form, such as "07:05"; a stored "7:05" never matches.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        // The alarm manager and receiver intent are replaced on every run. Each match later in
        // this run reuses this one intent object and only changes its vibrate extra.
        jobServicer.alarmManager = (AlarmManager) jobServicer.getApplicationContext().getSystemService("alarm");
        jobServicer.alarmIntent = new Intent(jobServicer.getApplicationContext(), AlarmReceiver.class);
        jobServicer.alarms = null;
        // The list is read again from storage on every run, so alarms that are added, edited or
        // disabled elsewhere take effect at the next tick without restarting the timer.
        jobServicer.alarms = new AlarmRepository(jobServicer.getApplicationContext()).getAlarms();
        // One Date feeds both formats below, so a run just before midnight can't pair yesterday's
        // weekday with today's time.
        Date date = new Date();
        String currentTime = timeFormat.format(date);
        // This is the full weekday name in Portuguese, whatever the device's locale, as the names
        // compared below are (with and without "-feira" and with and without accents).
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", new Locale("pt", "BR"));
        // At most one of the string branches below can equal this value, so each alarm is tested
        // against a single weekday flag. A name that matches none of them schedules nothing in
        // this run.
        String dayName = dayFormat.format(date);
        try {
            // An exception thrown inside the loop, for example from a null field on one alarm,
            // lands in the empty catch at the end and skips every alarm after it until the next
            // run.
            for (int i = 0; i < jobServicer.alarms.size(); i++) {
                if (dayName.equals("segunda-feira")) {
                    // Example: an alarm with time "07:05" and monday "true" matches any Monday run
                    // whose clock reads 07:05. With a 53-second period one minute can hold two
                    // runs, such as 07:05:02 and 07:05:55, and each of them schedules a broadcast,
                    // since nothing here records an earlier match.
                    if (jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).monday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                        // This is the shared alarmIntent, not a new one, so the extra written next
                        // replaces the one that a previous match in this run put there.
                        Intent intent = jobServicer.alarmIntent;
                        intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                        // Request code 0 and the same receiver intent are used each time, so the
                        // alarm manager treats repeated calls as the same alarm and replaces any
                        // earlier one. FLAG_UPDATE_CURRENT (with FLAG_IMMUTABLE) puts this vibrate
                        // value into the pending intent that an earlier match made.
                        jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        // The trigger is elapsedRealtime plus 3000 ms, three seconds after this
                        // run. If a later alarm in the list also matches in the same run, its set
                        // call replaces this one, so only the last match in list order fires, with
                        // its own vibrate value.
                        jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                    }
                } else if (dayName.equals("segunda")) {
                    // Both spellings of Monday test the same monday field, just as the four
                    // Tuesday spellings below all test tuesday, so whichever form the formatter
                    // returns gives the same result.
                    if (jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).monday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                        Intent intent = jobServicer.alarmIntent;
                        intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                        jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                    }
                } else if (dayName.equals("terca-feira")) {
                    if (jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).tuesday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                        Intent intent = jobServicer.alarmIntent;
                        intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                        jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                    }
                } else if (dayName.equals("terca")) {
                    if (jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).tuesday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                        Intent intent = jobServicer.alarmIntent;
                        intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                        jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                    }
                } else if (dayName.equals("terça-feira")) {
                    if (jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).tuesday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                        Intent intent = jobServicer.alarmIntent;
                        intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                        jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                    }
                } else if (dayName.equals("terça")) {
                    if (jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).tuesday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                        Intent intent = jobServicer.alarmIntent;
                        intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                        jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                    }
                } else if (dayName.equals("quarta-feira")) {
                    if (jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).wednesday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                        Intent intent = jobServicer.alarmIntent;
                        intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                        jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                    }
                } else if (dayName.equals("quarta")) {
                    if (jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).wednesday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                        Intent intent = jobServicer.alarmIntent;
                        intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                        jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                    }
                } else if (dayName.equals("quinta-feira")) {
                    if (jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).thursday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                        Intent intent = jobServicer.alarmIntent;
                        intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                        jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                    }
                } else if (dayName.equals("quinta")) {
                    if (jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).thursday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                        Intent intent = jobServicer.alarmIntent;
                        intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                        jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                    }
                } else if (dayName.equals("sexta-feira")) {
                    if (jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).friday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                        Intent intent = jobServicer.alarmIntent;
                        intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                        jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                    }
                } else if (dayName.equals("sexta")) {
                    if (jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).friday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                        Intent intent = jobServicer.alarmIntent;
                        intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                        jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                    }
                } else if (dayName.equals("sabado")) {
                    if (jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).saturday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                        Intent intent = jobServicer.alarmIntent;
                        intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                        jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                    }
                } else if (dayName.equals("sábado")) {
                    if (jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).saturday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                        Intent intent = jobServicer.alarmIntent;
                        intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                        jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                    }
                } else if (dayName.equals("domingo") && jobServicer.alarms.get(i).enabled.equals("true") && jobServicer.alarms.get(i).sunday.equals("true") && currentTime.equals(jobServicer.alarms.get(i).time)) {
                    Intent intent = jobServicer.alarmIntent;
                    intent.putExtra("vibrate", jobServicer.alarms.get(i).vibrate);
                    jobServicer.pendingIntent = PendingIntent.getBroadcast(jobServicer.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    jobServicer.alarmManager.set(2, SystemClock.elapsedRealtime() + 3000, jobServicer.pendingIntent);
                }
            }
        } catch (Exception unused) {
        }
    }
}
