/*
 * Static helpers shared by the alarm, timer and stopwatch tests. They reset stored alarms and
 * static counters, advance the main looper, tap views, read what the app's AudioPlayer is playing,
 * build raw resource sources, wait for the ring list and store test alarms. Each test class calls
 * setUp first in its @Before, so AsyncTasks run inline and the alarm store starts empty.
 */
package com.fenroza;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ListView;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.fenroza.createalarm.common.WeacStatus;
import com.fenroza.createalarm.db.AlarmClockOperate;
import com.fenroza.createalarm.model.AlarmClock;
import com.fenroza.util.AudioPlayer;
import com.fenroza.util.MyUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the alarm/timer/stopwatch tests. */
final class AlarmTests {
    /**
     * Not instantiable; every member is static.
     */
    private AlarmTests() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** AsyncTasks run at once, every sound "plays", no alarm is stored, static state reset. */
    static void setUp() throws Exception {
        // Runs each AsyncTask body on the calling thread, so its results are in place when the
        // call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Gives every data source an empty MediaInfo, so the shadow player can prepare and start
        // any sound rather than failing on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        // Deletes each alarm left by an earlier test through the app's own store.
        for (AlarmClock ac : AlarmClockOperate.getInstance().loadAlarmClocks(app())) {
            AlarmClockOperate.getInstance().deleteAlarmClock(ac, app());
        }
        // These static fields outlive a single test in the same JVM, so they are put back to zero.
        WeacStatus.sLastStartTime = 0;
        WeacStatus.sStrikerLevel = 0;
        WeacStatus.sActivityNumber = 0;
        // The last-click time is private, so it is zeroed by reflection; a static field takes null
        // as the target.
        Field f = MyUtil.class.getDeclaredField("sLastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap, a second after the one before (the screens ignore double taps). */
    static void click(View v) {
        idle(1000);
        v.performClick();
        // Lets the main looper run what the tap posted.
        idle(10);
    }

    /** What the app's player is playing now (null: nothing). */
    static String playing() throws Exception {
        Field f = AudioPlayer.class.getDeclaredField("mPlayer");
        f.setAccessible(true);
        MediaPlayer mp = (MediaPlayer) f.get(AudioPlayer.getInstance(app()));
        // A player that exists but is prepared, paused or stopped counts as nothing playing.
        return mp == null || shadowOf(mp).getState() != ShadowMediaPlayer.State.STARTED ? null
                : shadowOf(mp).getDataSource().toString();
    }

    static String raw(int res) {
        // Builds the android.resource URI of a raw resource id in the same string form that
        // playing() returns, so the two can be compared.
        return DataSource.toDataSource(app(), Uri.parse("android.resource://" + app().getPackageName() + "/" + res)).toString();
    }

    /** The system ring page's list once its loader has delivered (a background thread). */
    static ListView waitForList(Activity a) throws InterruptedException {
        // At most 200 rounds of 10 ms looper time plus 20 ms real sleep, about four seconds of
        // real time, give the loader's thread time to deliver before the test fails.
        for (int i = 0; i < 200; i++) {
            idle(10);
            ListView list = a.findViewById(android.R.id.list);
            if (list != null && list.getAdapter() != null) {
                // Laid out so getChildAt and performItemClick have child views to use.
                list.measure(1000, 3000);
                list.layout(0, 0, 1000, 3000);
                return list;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("ring list not loaded");
    }

    /**
     * Stores and returns an alarm at hour:minute; weeks is the Calendar day list, or null for a
     * one-time alarm. Its fixed values are what the editor and ringing tests assert against:
     * volume 5, snooze on every 5 minutes up to 3 times, 2 math problems and the default ring.
     */
    static AlarmClock alarm(int hour, int minute, String weeks, boolean on) {
        AlarmClock ac = new AlarmClock();
        ac.setHour(hour);
        ac.setMinute(minute);
        ac.setWeeks(weeks);
        ac.setOnOff(on);
        ac.setTag("Wake");
        ac.setRepeat(weeks == null ? "Once" : "Custom");
        ac.setRingUrl("default_ring_url");
        ac.setRingName("System Default");
        ac.setVolume(5);
        ac.setNap(true);
        ac.setNapInterval(5);
        ac.setNapTimes(3);
        ac.setCountMath(2);
        AlarmClockOperate.getInstance().saveAlarmClock(ac, app());
        return ac;
    }
}
