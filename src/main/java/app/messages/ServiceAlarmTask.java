/*
 * Checks, on each timer run, whether a stored alarm is due this minute on today's weekday and, if
 * so, signals a local "player" receiver with that alarm's vibrate value. It shares three fields
 * with MyService: the alarm list, replaced on every run; the alarmFired flag; and firedTime, the
 * minute the flag was set in. Together, the flag and that minute allow one send per due minute
 * however many runs fall within it. They also let the flag reset once that minute has passed.
 */
package app.messages;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.dormelin.AlarmReceiver;
import br.com.dormelin.MyService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

import database.AlarmRepository;

/**
 * Timer task for MyService that reloads the stored alarms on every run. When an enabled alarm set
 * for today matches the current minute, it builds a "player" intent with that alarm's vibrate
 * value. The intent is sent through LocalBroadcastManager rather than scheduled through AlarmManager.
 */
public final class ServiceAlarmTask extends TimerTask {
    /**
     * The service whose alarms, alarmFired and firedTime fields every run reads and writes; the
     * flag lives there so that it lasts from one run to the next.
     */
    public final MyService service;

    /**
     * Only stores the service; no work happens until the timer calls run.
     */
    public ServiceAlarmTask(MyService service) {
        this.service = service;
    }

    /**
     * Reads the clock once into a Date, then tests every alarm in list order under the branch for
     * today's name. List order matters: when two alarms are due in the same minute, the first one
     * sends and sets the flag, and the second then sends nothing.
     */
    public final void run() {
        MyService myService = this.service;
        // Times compare as "HH:mm" text, such as "07:05", so a stored "7:05" never matches.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        Context applicationContext = myService.getApplicationContext();
        myService.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService("alarm");
        new Intent(myService.getApplicationContext(), AlarmReceiver.class);
        myService.alarms = null;
        // Because the list is reloaded on every run, an alarm edited or disabled elsewhere is seen
        // at the next run. The reload resets neither the flag nor firedTime.
        myService.alarms = new AlarmRepository(myService.getApplicationContext()).getAlarms();
        // The time and the weekday name below are both formatted from this one Date, so they can't
        // straddle midnight.
        Date date = new Date();
        String currentTime = timeFormat.format(date);
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", new Locale("pt", "BR"));
        String dayName = dayFormat.format(date);
        // firedTime follows the clock while the flag is clear and freezes once it is set, so it
        // keeps the minute the broadcast went out. For example, a send at 07:05:10 leaves
        // firedTime at "07:05" through every later run until the flag is cleared.
        if (!myService.alarmFired) {
            myService.firedTime = currentTime;
        }
        try {
            // An exception from any alarm, such as a null string field, ends the loop in the empty
            // catch below. The flag keeps whatever value it had reached, and the next run starts
            // the scan again.
            for (int i = 0; i < myService.alarms.size(); i++) {
                // Every branch repeats one test with a different weekday field. The enabled and
                // weekday fields are strings compared to "true". Day names are Portuguese
                // whatever the device's locale.
                if (dayName.equals("segunda-feira")) {
                    // An alarm that is disabled, or not set for today, neither sends nor touches
                    // the flag.
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).monday.equals("true")) {
                        // Trace for one alarm at "07:05" with runs at 07:05:10, 07:05:50 and
                        // 07:06:40. The first run sends and sets the flag, and the second finds
                        // the flag set and sends nothing. The third takes the else branch with
                        // "07:06" against firedTime "07:05" and clears the flag, so the alarm can
                        // send again when it is next due.
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            // alarmFired is a single flag on the service, not one per alarm. It is
                            // set after sending in the minute firedTime holds. It is cleared by any
                            // enabled alarm for today whose time differs from the current minute,
                            // once that minute is over. While it stays set, further runs in the
                            // same minute send nothing.
                            if (!myService.alarmFired) {
                                // A new intent is built for each send, with the "player" action as
                                // its only filterable part. The vibrate extra is copied from the
                                // matching alarm as stored.
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                // The broadcast reaches only receivers registered through
                                // LocalBroadcastManager in this process, not receivers registered
                                // with the system.
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                // The flag is set only after the send call returns, so if the send
                                // throws, the flag stays clear and the next run in the same minute
                                // tries again.
                                myService.alarmFired = true;
                            }
                        } else {
                            // Other alarms clear the flag only after the minute it was set in.
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                } else if (dayName.equals("segunda")) {
                    // The short form of Monday tests the same monday field, so either spelling the
                    // formatter returns gives the same result.
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).monday.equals("true")) {
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            if (!myService.alarmFired) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                myService.alarmFired = true;
                            }
                        } else {
                            // The compound assignment can only clear the flag, never set it. When
                            // firedTime equals the current minute it ANDs with true and keeps the
                            // value; otherwise it ANDs with false.
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                } else if (dayName.equals("terca-feira")) {
                    // Tuesday is tested under four spellings, with and without "-feira" and with
                    // and without the cedilla, and all four use the tuesday field.
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).tuesday.equals("true")) {
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            if (!myService.alarmFired) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                myService.alarmFired = true;
                            }
                        } else {
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                } else if (dayName.equals("terca")) {
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).tuesday.equals("true")) {
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            if (!myService.alarmFired) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                myService.alarmFired = true;
                            }
                        } else {
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                } else if (dayName.equals("terça-feira")) {
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).tuesday.equals("true")) {
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            if (!myService.alarmFired) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                myService.alarmFired = true;
                            }
                        } else {
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                } else if (dayName.equals("terça")) {
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).tuesday.equals("true")) {
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            if (!myService.alarmFired) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                myService.alarmFired = true;
                            }
                        } else {
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                } else if (dayName.equals("quarta-feira")) {
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).wednesday.equals("true")) {
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            if (!myService.alarmFired) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                myService.alarmFired = true;
                            }
                        } else {
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                } else if (dayName.equals("quarta")) {
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).wednesday.equals("true")) {
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            if (!myService.alarmFired) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                myService.alarmFired = true;
                            }
                        } else {
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                } else if (dayName.equals("quinta-feira")) {
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).thursday.equals("true")) {
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            if (!myService.alarmFired) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                myService.alarmFired = true;
                            }
                        } else {
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                } else if (dayName.equals("quinta")) {
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).thursday.equals("true")) {
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            if (!myService.alarmFired) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                myService.alarmFired = true;
                            }
                        } else {
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                } else if (dayName.equals("sexta-feira")) {
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).friday.equals("true")) {
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            if (!myService.alarmFired) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                myService.alarmFired = true;
                            }
                        } else {
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                } else if (dayName.equals("sexta")) {
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).friday.equals("true")) {
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            if (!myService.alarmFired) {
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                myService.alarmFired = true;
                            }
                        } else {
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                } else if (dayName.equals("sabado")) {
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).saturday.equals("true")) {
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            if (!myService.alarmFired) {
                                // Only the Saturday and Sunday branches write this error-level log
                                // line before sending; the other days send without logging.
                                Log.e("alarm", "dispara alarme");
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                myService.alarmFired = true;
                            }
                        } else {
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                } else if (dayName.equals("sábado")) {
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).saturday.equals("true")) {
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            if (!myService.alarmFired) {
                                Log.e("alarm", "dispara alarme");
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                myService.alarmFired = true;
                            }
                        } else {
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                } else if (dayName.equals("domingo")) {
                    // Sunday has a single spelling here. A formatter value that matches none of
                    // the names leaves every alarm untested and the flag unchanged for that run.
                    if (myService.alarms.get(i).enabled.equals("true") && myService.alarms.get(i).sunday.equals("true")) {
                        if (currentTime.equals(myService.alarms.get(i).time)) {
                            if (!myService.alarmFired) {
                                Log.e("alarm", "dispara alarme");
                                Intent intent = new Intent("player");
                                intent.putExtra("vibrate", myService.alarms.get(i).vibrate);
                                LocalBroadcastManager.getInstance(myService.getApplicationContext()).sendBroadcast(intent);
                                myService.alarmFired = true;
                            }
                        } else {
                            myService.alarmFired &= currentTime.equals(myService.firedTime);
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
    }
}
