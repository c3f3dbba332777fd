/*
 * Drives the alarm path end to end under Robolectric. Alarm rows are written to the real alarms
 * database through AlarmRepository. AlarmScheduleTask, the ServiceNoDelay and MyService timers,
 * and AlarmReceiver are then run, and the results are read back from the shadow AlarmManager, the
 * started-service queue, local broadcasts and the vibrator. Each test sets the default locale to
 * US and builds MainActivity first; the after hook cancels every timer collected in timers and
 * restores the saved locale.
 */
package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.messages.AlarmScheduleTask;
import app.messages.ServiceAlarmTask;

import database.AlarmRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest extends AppTestBase {

    /**
     * Ordered from Sunday so that Calendar.DAY_OF_WEEK minus one indexes it: Sunday is 1 and gives
     * "sunday", Saturday is 7 and gives "saturday".
     */
    private static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
    private final Locale locale = Locale.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * Timers started by the services are added here so the after hook can cancel them before the
     * next test.
     */
    private final List<Timer> timers = new ArrayList<>();
    private MainActivity main;

    @Before
    public void startApp() {
        // Any device locale: the tasks name the days in Portuguese themselves.
        Locale.setDefault(Locale.US);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopTimers() {
        timers.forEach(Timer::cancel);
        Locale.setDefault(locale);
    }

    /** Stores one alarm enabled for today at this minute, between others of another minute, day, or disabled. */
    private void storeAlarms() {
        // Far enough from the next minute for the test to run inside this one.
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            // The loop exits at second 50 or earlier, which leaves at least nine seconds before
            // the minute changes.
            SystemClock.sleep(500);
        }
        Date now = new Date();
        String minute = new SimpleDateFormat("HH:mm").format(now);
        String today = DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        // The match sits between two sets of the others: a wrong match before it would send "player"
        // first, one after it would put its own vibrate on the shared alarm.
        for (int k = 0; k < 2; k++) {
            if (k == 1) {
                sql(minute, "true", today, "true");
            }
            // One minute ahead of now, so this row differs from the match only in time; at 23:59
            // the formatted value wraps to 00:00.
            sql(new SimpleDateFormat("HH:mm").format(new Date(now.getTime() + 60000)), "true", today, "other minute");
            // "none" equals no entry of DAYS, so every day column of this row is 'false'.
            sql(minute, "true", "none", "other day");
            sql(minute, "false", today, "disabled");
        }
    }

    private void sql(String time, String enabled, String day, String vibrate) {
        String columns = "time, enabled, vibrate";
        // The vibrate column carries a label for each decoy, so a wrong match shows up as that
        // label in the scheduled intent.
        String values = "'" + time + "', '" + enabled + "', '" + vibrate + "'";
        for (String d : DAYS) {
            columns += ", " + d;
            // For day "monday" the row gets monday = 'true' and 'false' in the other six day
            // columns.
            values += day.equals(d) ? ", 'true'" : ", 'false'";
        }
        update("INSERT INTO alarms (" + columns + ") VALUES (" + values + ")");
    }

    private void update(String sql) {
        // A fresh helper is opened and closed for each statement, so no connection stays open
        // between the steps of a test.
        AlarmRepository repository = new AlarmRepository(context);
        repository.getWritableDatabase().execSQL(sql);
        repository.close();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private String alarmVibrate() {
        List<ScheduledAlarm> alarms = alarms();
        // Exactly one alarm must be pending, so a run that added a second alarm instead of
        // replacing the first fails here.
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarms.get(0).getType());
        long wait = alarms.get(0).getTriggerAtMs() - SystemClock.elapsedRealtime();
        // The trigger must fall within the next three seconds of elapsed realtime.
        assertTrue(wait > 0 && wait <= 3000);
        assertTrue(shadowOf(alarms.get(0).operation).isBroadcast());
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        return fired.getStringExtra("vibrate");
    }

    private Intent startedService(Class<?> service) {
        // getNextStartedService consumes the queue, so intents for other services are dropped
        // during the search, and asking again for the same class needs a new start.
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        throw new AssertionError(service.getName() + " not started");
    }

    @Test
    public void scheduledJobSetsTheAlarmOfThisMinute() {
        List<JobInfo> jobs = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // The job registered at startup must point at JobServicer; only the first pending job is
        // checked.
        assertEquals(JobServicer.class.getName(), jobs.get(0).getService().getClassName());
        JobServicer job = Robolectric.buildService(JobServicer.class).create().get();
        assertTrue(job.onStartJob(null));
        assertNotNull(job.timer);
        job.onStopJob(null);

        storeAlarms();
        // The task is given the job instance and run directly on the test thread rather than by
        // the job's timer.
        new AlarmScheduleTask(job).run();
        assertEquals("true", alarmVibrate());
        // A later match replaces the alarm with its own vibrate value.
        update("UPDATE alarms SET vibrate = 'false' WHERE vibrate = 'true'");
        new AlarmScheduleTask(job).run();
        assertEquals("false", alarmVibrate());
    }

    @Test
    public void serviceNoDelaySetsTheAlarmEveryThreeSecondsAndRestartsWhenDestroyed() {
        // The service is built from the intent recorded when the app started it, so the test fails
        // if that start never happened.
        ServiceController<ServiceNoDelay> controller = Robolectric.buildService(ServiceNoDelay.class, startedService(ServiceNoDelay.class));
        storeAlarms();
        Timer first = controller.create().startCommand(0, 1).get().timer;
        // A second start replaces the running timer.
        timers.add(controller.startCommand(0, 2).get().timer);
        // java.util.Timer rejects scheduling on a cancelled timer with IllegalStateException,
        // which proves the first start's timer was cancelled.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            public void run() {
            }
        }, 1000));
        // The alarm is set from the timer thread, so the test polls until it appears.
        idleUntil(() -> !alarms().isEmpty());
        assertEquals("true", alarmVibrate());
        update("UPDATE alarms SET vibrate = 'false' WHERE vibrate = 'true'");
        // This passes only after a later timer run has replaced the alarm with one built from the
        // updated row.
        idleUntil(() -> "false".equals(shadowOf(alarms().get(0).operation).getSavedIntent().getStringExtra("vibrate")));

        controller.destroy();
        // Idling lets work posted during destroy run before the queue is checked for a new start
        // of ServiceNoDelay.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServiceNoDelay.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void myServicePlaysTheRadioOncePerMatchingMinute() {
        List<String> sent = new ArrayList<>();
        // Collects the vibrate extra of every local "player" broadcast, the message that reaches
        // MainActivity's receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent.getStringExtra("vibrate"));
            }
        }, new IntentFilter("player"));
        idleUntil(() -> main.playerStarted);
        MediaPlayer first = main.player;
        storeAlarms();
        ServiceController<MyService> controller = Robolectric.buildService(MyService.class, startedService(MyService.class));
        MyService service = controller.create().startCommand(0, 1).get();
        timers.add(service.timer);
        // The timer's first run comes after 1 s; MainActivity's receiver restarts the stream.
        idleUntil(() -> main.player != first && main.playerStarted);
        // This direct run falls in the same minute as the timer's run; a single entry in sent
        // shows that a second match in that minute broadcasts nothing.
        new ServiceAlarmTask(service).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("true"), sent);
        controller.destroy();
    }

    @Test
    public void receiverVibratesWhenAskedAndOpensMainActivity() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The broadcast is delivered on the main looper, so it only reaches AlarmReceiver once the
        // looper is idled.
        context.sendBroadcast(new Intent(context, AlarmReceiver.class).putExtra("vibrate", "false"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        context.sendBroadcast(new Intent(context, AlarmReceiver.class).putExtra("vibrate", "true"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
