/*
 * SQLite helper for a single alarms table in alarms.db at schema version 1, whose columns hold the
 * time and every flag as TEXT. onCreate builds the table the first time the database is opened.
 * getAlarms reads every row in _id order into Alarm objects, then closes the cursor and the helper
 * before it returns.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The alarms table. The alarm tasks read it on every run.
 */
public final class AlarmRepository extends SQLiteOpenHelper {

    public AlarmRepository(Context context) {
        super(context, "alarms.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, enabled TEXT, monday TEXT, tuesday TEXT, "
                + "wednesday TEXT, thursday TEXT, friday TEXT, saturday TEXT, sunday TEXT, vibrate TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final ArrayList<Alarm> getAlarms() {
        ArrayList<Alarm> alarms = new ArrayList<>();
        // Column positions 0 to 9 in this SELECT are the indexes read below, so adding or
        // reordering a column means changing both. Ordering by _id gives rows in insertion order,
        // and an empty table yields an empty list.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT time, enabled, monday, tuesday, wednesday, thursday, friday, saturday, sunday, vibrate FROM alarms ORDER BY _id", null);
        while (cursor.moveToNext()) {
            Alarm alarm = new Alarm();
            alarm.time = cursor.getString(0);
            alarm.enabled = cursor.getString(1);
            alarm.monday = cursor.getString(2);
            alarm.tuesday = cursor.getString(3);
            alarm.wednesday = cursor.getString(4);
            alarm.thursday = cursor.getString(5);
            alarm.friday = cursor.getString(6);
            alarm.saturday = cursor.getString(7);
            alarm.sunday = cursor.getString(8);
            alarm.vibrate = cursor.getString(9);
            alarms.add(alarm);
        }
        cursor.close();
        close();
        return alarms;
    }
}
