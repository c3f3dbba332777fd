/*
 * Each run compares every stored alarm with the current weekday and minute. For each alarm that is
 * enabled, flagged for today and set to this exact HH:mm, it asks AlarmManager to wake the device
 * and broadcast to AlarmReceiver about three seconds later. The alarm manager, receiver intent,
 * loaded list and latest pending intent are written into fields of the ServiceNoDelay given to the
 * constructor, so after a run those fields hold that run's values. The weekday name and the time
 * both come from one Date taken before the loop, and the Portuguese day name picks which day flag
 * is tested. Any exception inside the loop is logged and ends the run.
 */
package app.messages;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import br.com.dormelin.AlarmReceiver;
import br.com.dormelin.ServiceNoDelay;

import database.AlarmRepository;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

public final class AlarmScheduleTask2 extends TimerTask {
    /**
     * Service whose alarmManager, intent, pendingList and pendingIntent fields run() overwrites
     * each time, and whose application context supplies the system services and the database.
     */
    public final ServiceNoDelay service;

	public AlarmScheduleTask2(ServiceNoDelay delay) {
        this.service = delay;
    }

    @Override
    public final void run() {
        ServiceNoDelay alarmService = this.service;
        // Throws NullPointerException here if the task was built with a null service, before any
        // field is touched.
        alarmService.getClass();

        // The format is 24-hour, zero-padded and in the default locale: 9:05 pm formats as
        // "21:05", so a stored time must have that same shape to match.
        DateFormat dataFormat = new SimpleDateFormat("HH:mm");

        // Setup the alarm manager and the receiver intent
        alarmService.alarmManager = (AlarmManager) alarmService.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // One explicit Intent serves the whole run, and each match below writes its vibrate extra
        // onto this same object.
        alarmService.intent = new Intent(alarmService.getApplicationContext(), AlarmReceiver.class);
        // Drops the previous run's list, so if creating the repository below throws, pendingList
        // is left null rather than stale.
        alarmService.pendingList = null;

        // Obtem instancia do DB
        AlarmRepository repository = new AlarmRepository(alarmService.getApplicationContext());
        // Same null check as above; it has no other effect.
        alarmService.getClass();

        // The list is reloaded from the database on every run, so edits made between runs are
        // picked up by the next one.
        alarmService.pendingList = repository.getAlarms();

        // Both hora and dia come from this one instant; formatting two separate Dates could pair a
        // weekday with a time from the next day when a run straddles midnight.
        Date date = new Date();

        String hora = dataFormat.format(date);

        // "EEEE" gives the full weekday name, in Portuguese whatever the device's locale, as the
        // branches below know only Portuguese names.
        SimpleDateFormat formato = new SimpleDateFormat("EEEE", new Locale("pt", "BR"));
        String dia = formato.format(date);

        try {
            // size() is read on every pass. An empty list schedules nothing, and a null list
            // throws NullPointerException, which the catch below logs.
            for(int i = 0; i < alarmService.pendingList.size(); i++) {
                // Exactly one branch runs per entry, chosen by exact string equality on dia. Short
                // forms and spellings with or without accents share the same day flag, and a dia
                // equal to none of these names skips the entry.
                if(dia.equals("segunda-feira")) {
                    // The enabled flag, the day flag and the time are stored as strings. Only the
                    // exact text "true" counts as set, and the time must equal hora character for
                    // character.
                    if((alarmService.pendingList.get(i).enabled.equals("true")) && (alarmService.pendingList.get(i).monday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                        // The vibrate value of the matching entry replaces whatever an earlier
                        // match stored under the same key.
                        alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                        // The request code is always 0 and the Intent is the same for every match.
                        // FLAG_IMMUTABLE is required when targeting Android 12 or later;
                        // FLAG_UPDATE_CURRENT puts this vibrate value into the pending intent that
                        // an earlier match made.
                        alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        // ELAPSED_REALTIME_WAKEUP counts from boot, sleep included, and wakes the
                        // device: if elapsedRealtime() is 500000, the broadcast is due at 503000.
                        // The PendingIntent is the same on every match, and AlarmManager replaces
                        // an alarm already set for an equal PendingIntent. So when several entries
                        // match in one run, only one alarm stays pending, and it carries the last
                        // match's vibrate value.
                        alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                    }
                }else if(dia.equals("segunda")) {
                    if((alarmService.pendingList.get(i).enabled.equals("true")) && (alarmService.pendingList.get(i).monday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                        alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                        alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                    }
                }else if(dia.equals("terca-feira")) {
                    if((alarmService.pendingList.get(i).enabled.equals("true")) && (alarmService.pendingList.get(i).tuesday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                        alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                        alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                    }
                }else if(dia.equals("terca")) {
                    if((alarmService.pendingList.get(i).enabled.equals("true")) && (alarmService.pendingList.get(i).tuesday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                        alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                        alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                    }
                }else if(dia.equals("terça-feira")) {
                    if((alarmService.pendingList.get(i).enabled.equals("true")) && (alarmService.pendingList.get(i).tuesday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                        alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                        alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                    }
                }else if(dia.equals("terça")) {
                    if((alarmService.pendingList.get(i).enabled.equals("true")) && (alarmService.pendingList.get(i).tuesday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                        alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                        alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                    }
                }else if(dia.equals("quarta-feira")) {
                    // Writes the raw enabled and time values next to hora. The trailing "x" shows
                    // whether the stored time carries trailing whitespace that would make the
                    // equality check fail.
                    Log.e("data_despertador", alarmService.pendingList.get(i).enabled + "x");
                    Log.e("data_despertador", alarmService.pendingList.get(i).time + "x");
                    Log.e("data_despertador", hora + "x");
                    // Calling .equals on a null enabled or wednesday field throws, and the catch
                    // ends the run; a null time only fails the match, since hora is the receiver
                    // of that call.
                    if((alarmService.pendingList.get(i).enabled.equals("true")) && (alarmService.pendingList.get(i).wednesday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                        alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                        alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                    }
                }else if(dia.equals("quarta")) {
                    // The "" + prefix logs a null field as the text "null" instead of passing
                    // null; a null enabled still throws in the check below.
                    Log.e("data_despertador", "" + alarmService.pendingList.get(i).enabled);
                    Log.e("data_despertador", "" + alarmService.pendingList.get(i).time);
                    Log.e("data_despertador", "" + hora);
                    if((alarmService.pendingList.get(i).enabled.equals("true")) && (alarmService.pendingList.get(i).wednesday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                        alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                        alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                    }
                }else if(dia.equals("quinta-feira")) {
                    // The test is split here: enabled is checked alone first, so the "passou" line
                    // is logged for every enabled entry on this day, whether or not the day flag
                    // and time match. Whether an alarm is set is decided the same way as in the
                    // other branches.
                    if(alarmService.pendingList.get(i).enabled.equals("true")) {
                        Log.e("passou", "passouxTTTT");
                        if((alarmService.pendingList.get(i).thursday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                            alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                            alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                            alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                        }
                    }
                }else if(dia.equals("quinta")) {
                    if((alarmService.pendingList.get(i).enabled.equals("true")) && (alarmService.pendingList.get(i).thursday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                        alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                        alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                    }
                }else if(dia.equals("sexta-feira")) {
                    if((alarmService.pendingList.get(i).enabled.equals("true")) && (alarmService.pendingList.get(i).friday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                        alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                        alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                    }
                }else if(dia.equals("sexta")) {
                    if((alarmService.pendingList.get(i).enabled.equals("true")) && (alarmService.pendingList.get(i).friday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                        alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                        alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                    }
                }else if(dia.equals("sabado")) {
                    if((alarmService.pendingList.get(i).enabled.equals("true")) && (alarmService.pendingList.get(i).saturday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                        alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                        alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                    }
                }else if(dia.equals("sábado")) {
                    if((alarmService.pendingList.get(i).enabled.equals("true")) && (alarmService.pendingList.get(i).saturday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                        alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                        alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                    }
                }else if(dia.equals("domingo")) {
                    if((alarmService.pendingList.get(i).enabled.equals("true")) && (alarmService.pendingList.get(i).sunday.equals("true")) && (hora.equals(alarmService.pendingList.get(i).time))) {
                        alarmService.intent.putExtra("vibrate", alarmService.pendingList.get(i).vibrate);
                        alarmService.pendingIntent = PendingIntent.getBroadcast(alarmService.getApplicationContext(), 0, alarmService.intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmService.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000L, alarmService.pendingIntent);
                    }
                }
            }
        } catch (Exception error) {
            // Catching here keeps the exception from leaving run(), because an uncaught exception
            // in a TimerTask ends the Timer's thread and with it every later run. Entries after
            // the failing one are not checked in this run.
            Log.e("data_despertador", "alarm check failed", error);
        }
    }
}
