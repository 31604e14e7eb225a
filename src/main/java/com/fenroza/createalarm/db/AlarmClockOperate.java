/*
 * A process-wide singleton that maps AlarmClock objects to rows of the alarm table and offers
 * insert, update, delete and several filtered queries. Every call reaches the database through
 * db(), which builds the SQLiteOpenHelper lazily from the caller's application context and returns
 * getWritableDatabase. query reads every column into a fresh AlarmClock, ordered by hour, minute
 * and then id. toValues is its mirror for writes, and booleans are stored as 1 or 0. Ids come from
 * the AUTOINCREMENT primary key, not from the object.
 */
package com.fenroza.createalarm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenroza.createalarm.model.AlarmClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The alarms, kept in the SQLite table alarm_clock of alarm.db.
 */
public class AlarmClockOperate {
    private static final String TABLE = "alarm_clock";
    private static AlarmClockOperate sInstance;
    private DbHelper mHelper;
    private Context mAppContext;

    /**
     * Synchronized so that threads calling this for the first time at the same moment all get one
     * instance.
     */
    public static synchronized AlarmClockOperate getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmClockOperate();
        }
        return sInstance;
    }

    /**
     * Compares against the application context, so activities passing their own contexts share one
     * helper; the helper is replaced only if a different application context arrives.
     */
    private synchronized SQLiteDatabase db(Context context) {
        if (mHelper == null || mAppContext != context.getApplicationContext()) {
            mAppContext = context.getApplicationContext();
            mHelper = new DbHelper(mAppContext);
        }
        return mHelper.getWritableDatabase();
    }

    /** Saves a new alarm and sets its new id on it. */
    public void saveAlarmClock(AlarmClock alarmClock, Context context) {
        // toValues leaves id out so SQLite assigns it; insert returns -1 when the row cannot be
        // written, and that value is then set as the id.
        long id = db(context).insert(TABLE, null, toValues(alarmClock));
        alarmClock.setId((int) id);
    }

    public void updateAlarmClock(AlarmClock alarmClock, Context context) {
        // Rewrites every column except id for the row with this object's id; if no row has that
        // id, nothing changes.
        db(context).update(TABLE, toValues(alarmClock), "id = ?", new String[]{String.valueOf(alarmClock.getId())});
    }

    /**
     * Writes only on_off, matched by the id argument rather than alarmClock's id; alarmClock may
     * be null, and then only the database changes.
     */
    public void updateAlarmClock(boolean onOff, int id, AlarmClock alarmClock, Context context) {
        ContentValues values = new ContentValues();
        values.put("on_off", onOff ? 1 : 0);
        db(context).update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
        if (alarmClock != null) {
            alarmClock.setOnOff(onOff);
        }
    }

    public void deleteAlarmClock(AlarmClock alarmClock, Context context) {
        db(context).delete(TABLE, "id = ?", new String[]{String.valueOf(alarmClock.getId())});
    }

    public List<AlarmClock> loadAlarmClocks(Context context) {
        return query(context, null, null);
    }

    public AlarmClock loadAlarmClock(Context context, int id) {
        List<AlarmClock> list = query(context, "id = ?", new String[]{String.valueOf(id)});
        // Returns null when no row has that id.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The alarms that are on and set to the current hour and minute. */
    public List<AlarmClock> loadAlarmClockForCurrentTime(Context context) {
        // HOUR_OF_DAY is 0-23 and seconds are ignored, so at 07:05:40 this selects hour 7, minute
        // 5, like any call within that minute.
        Calendar now = Calendar.getInstance();
        return query(context, "on_off = 1 AND hour = ? AND minute = ?", new String[]{
                String.valueOf(now.get(Calendar.HOUR_OF_DAY)), String.valueOf(now.get(Calendar.MINUTE))});
    }

    public List<AlarmClock> loadAlarmClockOn(Context context) {
        // Returns on alarms of every hour, in the same hour, minute, id order.
        return query(context, "on_off = 1", null);
    }

    private List<AlarmClock> query(Context context, String selection, String[] args) {
        List<AlarmClock> list = new ArrayList<>();
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws for a
        // missing column.
        try (Cursor c = db(context).query(TABLE, null, selection, args, null, null, "hour, minute, id")) {
            while (c.moveToNext()) {
                AlarmClock a = new AlarmClock();
                a.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                a.setHour(c.getInt(c.getColumnIndexOrThrow("hour")));
                a.setMinute(c.getInt(c.getColumnIndexOrThrow("minute")));
                a.setRepeat(c.getString(c.getColumnIndexOrThrow("repeat")));
                a.setWeeks(c.getString(c.getColumnIndexOrThrow("weeks")));
                a.setTag(c.getString(c.getColumnIndexOrThrow("tag")));
                a.setRingName(c.getString(c.getColumnIndexOrThrow("ring_name")));
                a.setRingUrl(c.getString(c.getColumnIndexOrThrow("ring_url")));
                a.setRingPager(c.getInt(c.getColumnIndexOrThrow("ring_pager")));
                a.setVolume(c.getInt(c.getColumnIndexOrThrow("volume")));
                // Any stored integer other than 1 reads back as false, for every boolean column.
                a.setVibrate(c.getInt(c.getColumnIndexOrThrow("vibrate")) == 1);
                a.setNap(c.getInt(c.getColumnIndexOrThrow("nap")) == 1);
                a.setNapInterval(c.getInt(c.getColumnIndexOrThrow("nap_interval")));
                a.setNapTimes(c.getInt(c.getColumnIndexOrThrow("nap_times")));
                a.setWeaPrompt(c.getInt(c.getColumnIndexOrThrow("wea_prompt")) == 1);
                a.setOnOff(c.getInt(c.getColumnIndexOrThrow("on_off")) == 1);
                a.setTypeMisson(c.getInt(c.getColumnIndexOrThrow("type_misson")));
                a.setLevelMath(c.getInt(c.getColumnIndexOrThrow("level_math")));
                a.setCountMath(c.getInt(c.getColumnIndexOrThrow("count_math")));
                a.setMission(c.getInt(c.getColumnIndexOrThrow("mission")) == 1);
                list.add(a);
            }
        }
        return list;
    }

    /**
     * Covers every column except id, so the same values serve both insert and update.
     */
    private static ContentValues toValues(AlarmClock a) {
        ContentValues v = new ContentValues();
        v.put("hour", a.getHour());
        v.put("minute", a.getMinute());
        v.put("repeat", a.getRepeat());
        v.put("weeks", a.getWeeks());
        v.put("tag", a.getTag());
        v.put("ring_name", a.getRingName());
        v.put("ring_url", a.getRingUrl());
        v.put("ring_pager", a.getRingPager());
        v.put("volume", a.getVolume());
        v.put("vibrate", a.isVibrate() ? 1 : 0);
        v.put("nap", a.isNap() ? 1 : 0);
        v.put("nap_interval", a.getNapInterval());
        v.put("nap_times", a.getNapTimes());
        v.put("wea_prompt", a.isWeaPrompt() ? 1 : 0);
        v.put("on_off", a.isOnOff() ? 1 : 0);
        v.put("type_misson", a.getTypeMisson());
        v.put("level_math", a.getLevelMath());
        v.put("count_math", a.getCountMath());
        v.put("mission", a.isMission() ? 1 : 0);
        return v;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Version 1: onCreate runs only when the database file does not exist yet.
            super(context, "alarm.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER, minute INTEGER,"
                    + " repeat TEXT, weeks TEXT, tag TEXT, ring_name TEXT, ring_url TEXT, ring_pager INTEGER,"
                    + " volume INTEGER, vibrate INTEGER, nap INTEGER, nap_interval INTEGER, nap_times INTEGER,"
                    + " wea_prompt INTEGER, on_off INTEGER, type_misson INTEGER, level_math INTEGER,"
                    + " count_math INTEGER, mission INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
