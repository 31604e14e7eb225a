/*
 * Holds static helpers shared by the clocks. calculateNextTime turns an alarm's hour, minute and
 * weekday list into the next epoch time. startAlarmClock and cancelAlarmClock set or drop an exact
 * RTC_WAKEUP broadcast to AlarmClockBroadcast, keyed by the alarm id. playRing chooses a bundled
 * sound, silence or a file and plays it through AudioPlayer. The timer's ring is an exact
 * ELAPSED_REALTIME_WAKEUP alarm that opens TimerOnTimeActivity, timed from the end that MyTimer
 * saves in the same private preferences file.
 */
package com.fenroza.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.os.Vibrator;

import com.fenroza.createalarm.broadcast.AlarmClockBroadcast;
import com.fenroza.createalarm.common.WeacConstants;
import com.fenroza.createalarm.model.AlarmClock;
import com.fenroza.timeclock.activity.TimerOnTimeActivity;

import java.util.Calendar;

import app.lock.lockscreen.patternlock.R;

public class MyUtil {
    /**
     * elapsedRealtime of the last isFastDoubleClick call, shared by all callers; 0 before the
     * first call.
     */
    private static long sLastClickTime;

    /** True for a second tap within 500 ms of the one before. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Every call updates the stamp, so three taps 300 ms apart give false, true, true.
        boolean fast = sLastClickTime != 0 && now - sLastClickTime < 500;
        sLastClickTime = now;
        return fast;
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // One 300 ms buzz, not repeated.
            vibrator.vibrate(300);
        }
    }

    /**
     * The next time (epoch ms) an alarm at hour:minute rings. weeks lists Calendar days
     * ("2,3,4" = Mon, Tue, Wed); null or empty means once, at the next hour:minute.
     */
    public static long calculateNextTime(int hour, int minute, String weeks) {
        Calendar now = Calendar.getInstance();
        // The clone keeps today's date and time zone; only the clock fields are overwritten.
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (weeks == null || weeks.trim().isEmpty()) {
            // A time equal to now counts as past. Example: at 08:00:30, 08:00 gives tomorrow 08:00
            // and 09:00 gives today 09:00.
            if (!next.after(now)) {
                next.add(Calendar.DAY_OF_MONTH, 1);
            }
            return next.getTimeInMillis();
        }
        // 0 also means no day was found, so a list made only of commas and spaces returns 0.
        long best = 0;
        for (String w : weeks.split(",")) {
            if (w.trim().isEmpty()) {
                continue;
            }
            // Values above 7 are not rejected; they wrap through the modulo below, so 9 acts as 2.
            int day = Integer.parseInt(w.trim());
            Calendar c = (Calendar) next.clone();
            // Days ahead to that weekday, in 0..6; the +7 keeps the result non-negative. Example:
            // on Wednesday (4), day 2 gives (2-4+7)%7 = 5, the next Monday.
            int diff = (day - c.get(Calendar.DAY_OF_WEEK) + 7) % 7;
            c.add(Calendar.DAY_OF_MONTH, diff);
            // The same weekday with the time already passed (diff 0) moves to next week.
            if (!c.after(now)) {
                c.add(Calendar.DAY_OF_MONTH, 7);
            }
            // Keeps the earliest candidate; a repeated day just yields the same time again.
            if (best == 0 || c.getTimeInMillis() < best) {
                best = c.getTimeInMillis();
            }
        }
        return best;
    }

    /**
     * Each id gets its own PendingIntent, so rebuilding it with FLAG_UPDATE_CURRENT refreshes the
     * extra instead of adding a second alarm.
     */
    private static PendingIntent alarmIntent(Context context, AlarmClock alarmClock) {
        Intent intent = new Intent(context, AlarmClockBroadcast.class);
        intent.putExtra("alarmid", alarmClock.getId());
        return PendingIntent.getBroadcast(context, alarmClock.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Schedules the alarm's next ring, or cancels it when the alarm is off. */
    public static void startAlarmClock(Context context, AlarmClock alarmClock) {
        if (!alarmClock.isOnOff()) {
            cancelAlarmClock(context, alarmClock);
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long next = calculateNextTime(alarmClock.getHour(), alarmClock.getMinute(), alarmClock.getWeeks());
        // setExact replaces any alarm already set with an equal PendingIntent, so rescheduling an
        // alarm does not duplicate it.
        am.setExact(AlarmManager.RTC_WAKEUP, next, alarmIntent(context, alarmClock));
    }

    public static void cancelAlarmClock(Context context, AlarmClock alarmClock) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = alarmIntent(context, alarmClock);
        // am.cancel drops the scheduled ring; pi.cancel also ends the token, so a later
        // alarmIntent call creates a new one.
        am.cancel(pi);
        pi.cancel();
    }

    /** The bundled sound for a "default_ring_urlN" url, or 0. */
    public static int rawOf(String url) {
        // Any url not matched here yields 0, which playRing takes to mean the ring is not bundled.
        if (url == null || url.isEmpty() || WeacConstants.DEFAULT_RING_URL.equals(url)) return R.raw.ring_weac_alarm_clock_default;
        switch (url) {
            case WeacConstants.DEFAULT_RING_URL2: return R.raw.alarm_activation_countdown;
            case WeacConstants.DEFAULT_RING_URL3: return R.raw.alarm_clock;
            case WeacConstants.DEFAULT_RING_URL4: return R.raw.alarm_cluster;
            case WeacConstants.DEFAULT_RING_URL5: return R.raw.alarm_octa;
            case WeacConstants.DEFAULT_RING_URL6: return R.raw.alarm_state;
            case WeacConstants.DEFAULT_RING_URL7: return R.raw.chill_and_grill;
            case WeacConstants.DEFAULT_RING_URL8: return R.raw.gentle_rain;
            case WeacConstants.DEFAULT_RING_URL9: return R.raw.gold_morning;
            default: return 0;
        }
    }

    /** Plays the alarm's ring in a loop (and vibrates if it is set to). */
    public static void playRing(AlarmClock alarmClock, Context context) {
        AudioPlayer player = AudioPlayer.getInstance(context);
        String url = alarmClock.getRingUrl();
        int raw = rawOf(url);
        if (raw != 0) {
            player.playRaw(raw, true, alarmClock.isVibrate());
        } else if (WeacConstants.NO_RING_URL.equals(url)) {
            player.stop();
            if (alarmClock.isVibrate()) {
                player.vibrate();
            }
        } else {
            // A user file or uri, looped; if it cannot play, AudioPlayer logs the error and still
            // vibrates when set.
            player.play(url, true, alarmClock.isVibrate());
        }
    }

    public static void setAlarmId(Context context, int id) {
        prefs(context).edit().putInt(WeacConstants.ALARM_ID, id).apply();
    }

    public static int getAlarmId(Context context) {
        // 0 when no alarm id has been stored.
        return prefs(context).getInt(WeacConstants.ALARM_ID, 0);
    }

    /**
     * Sets the timer's ring: at the end time saved in "countdown_time" while the timer runs,
     * else ms from now.
     */
    public static void startAlarmTimer(Context context, long ms) {
        SharedPreferences p = prefs(context);
        long now = SystemClock.elapsedRealtime();
        long end = p.getLong(WeacConstants.COUNTDOWN_TIME, 0);
        // A stopped timer, a missing end (0) or an end already past all use now + ms. Example:
        // running with 90 s left, the stored end is reused and ms is ignored.
        if (p.getBoolean(WeacConstants.IS_STOP, false) || end <= now) {
            end = now + ms;
        }
        // The fixed request code 1000 allows one timer ring at a time; a new call replaces the
        // previous one.
        PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), 1000,
                new Intent(context, TimerOnTimeActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME matches the clock of the stored end, so wall-clock changes do not move
        // the ring.
        am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, end, pi);
    }

    /** ms as H:MM:SS, or MM:SS under an hour. */
    public static String formatTime(long ms) {
        // Fractions of a second are dropped: 3 725 999 ms gives 1:02:05, and 59 999 ms gives
        // 00:59.
        long s = ms / 1000;
        long h = s / 3600;
        if (h > 0) {
            return String.format(java.util.Locale.US, "%d:%02d:%02d", h, s / 60 % 60, s % 60);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", s / 60 % 60, s % 60);
    }

    public static boolean getIsTemperatureC(Context context) {
        // true when the value was never saved.
        return prefs(context).getBoolean(WeacConstants.TEMPERATURE, true);
    }

    /** The file name without its extension. */
    public static String removeEx(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole: ".mp3" stays ".mp3", and "a.b.mp3"
        // becomes "a.b".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(WeacConstants.EXTRA_WEAC_SHARE, Context.MODE_PRIVATE);
    }
}
