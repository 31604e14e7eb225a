/*
 * Robolectric tests that drive the main screen's clock page, the timer screen (keypad entry,
 * pause, resume, added minute, reset, quick presets), the ring screen shown once the timer reaches
 * zero, and the stopwatch's lap summary. Set-up runs the shared AlarmTests set-up and then binds a
 * real CountDownService, so the timer's bind calls reach a working service. The helpers read the
 * shadow AlarmManager's next scheduled alarm, the timer's preferences file and the next started
 * activity. Time passes only through the AlarmTests idle and click helpers, so the expected
 * millisecond values depend on how much time those calls let pass.
 */
package com.fenroza;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.fenroza.stopwatch.activity.StopwatchActivity;
import com.fenroza.timeclock.activity.TimerActivity;
import com.fenroza.timeclock.activity.TimerOnTimeActivity;
import com.fenroza.timeclock.service.CountDownService;
import com.github.mikephil.charting.charts.LineChart;
import com.success.SuccessInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import app.lock.lockscreen.patternlock.MainActivity;
import app.lock.lockscreen.patternlock.R;
import app.lock.lockscreen.patternlock.TimeAlarmFragment;

import com.fenroza.createalarm.activity.AlarmClockListActivity;

import static com.fenroza.AlarmTests.app;
import static com.fenroza.AlarmTests.click;
import static com.fenroza.AlarmTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clock page, the timer (and at zero), the stopwatch and their success screen. */
@RunWith(RobolectricTestRunner.class)
public class TimerStopwatchTest {

    @Before
    public void setUp() throws Exception {
        // The shared AlarmTests set-up must run first, because the binding registered on the next
        // line is made on the application it prepares.
        AlarmTests.setUp();
        // Robolectric does not bind services on its own, so the CountDownService component is
        // registered with the binder from a set-up instance; any bindService call for that
        // component then connects to it.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), CountDownService.class),
                Robolectric.setupService(CountDownService.class).onBind(null));
    }

    /**
     * Shadow of the application's AlarmManager, used to read or check for the next pending alarm.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The timer keeps is_stop and countdown_time in this file, and the zero-time test reads them
     * back.
     */
    private static SharedPreferences prefs() {
        return app().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
    }

    /**
     * Pops one recorded start intent each time, so clicks and their checks must come in the same
     * order; with nothing recorded the chained calls throw a NullPointerException.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void clockPageOfTheMainScreenOpensAlarmsTimerAndStopwatch() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.main_pager);
        // getItem builds a fragment only to test its type, and the matching position is selected;
        // the attached instance is looked up afterwards through the fragment manager.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i) instanceof TimeAlarmFragment) {
                pager.setCurrentItem(i);
            }
        }
        idle(10);
        View page = null;
        // If no TimeAlarmFragment is attached, page stays null and the first click fails with a
        // NullPointerException.
        for (androidx.fragment.app.Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof TimeAlarmFragment) {
                page = f.getView();
            }
        }
        // Each click is followed by one next call, so the three checks consume the three started
        // activities in turn.
        page.findViewById(R.id.id_alarm).performClick();
        assertEquals(AlarmClockListActivity.class.getName(), next(main));
        page.findViewById(R.id.btn_timer).performClick();
        assertEquals(TimerActivity.class.getName(), next(main));
        page.findViewById(R.id.btn_stopwatch).performClick();
        assertEquals(StopwatchActivity.class.getName(), next(main));
    }

    /**
     * Asserts that the next alarm targets TimerOnTimeActivity and returns the milliseconds left
     * until it fires, measured on the elapsedRealtime clock; with no alarm pending it throws a
     * NullPointerException.
     */
    private static long timerRing() {
        ShadowAlarmManager.ScheduledAlarm a = alarms().getNextScheduledAlarm();
        assertEquals(TimerOnTimeActivity.class.getName(),
                shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        return a.getTriggerAtMs() - SystemClock.elapsedRealtime();
    }

    @Test
    public void timerKeypadStartPauseResumeAddAMinuteAndReset() {
        Activity t = Robolectric.buildActivity(TimerActivity.class).setup().get();
        // The keys 1, 3 and 0 give 130, which the screen shows as 01m and 30s, so entered digits
        // fill minutes and seconds from the right.
        click(t.findViewById(R.id.tv_number1));
        click(t.findViewById(R.id.tv_number3));
        click(t.findViewById(R.id.tv_number0));
        assertEquals("01m", ((TextView) t.findViewById(R.id.tv_min)).getText().toString());
        assertEquals("30s", ((TextView) t.findViewById(R.id.tv_second)).getText().toString());
        click(t.findViewById(R.id.btn_start));
        assertEquals(View.VISIBLE, t.findViewById(R.id.btn_toolbar_running_time).getVisibility());
        // 1 min 30 s is 90000 ms, and the ring is expected about 10 ms sooner, within 50 ms.
        assertEquals(89990, timerRing(), 50);

        // Pausing cancels the pending alarm and shows the resume button.
        click(t.findViewById(R.id.btn_stop));
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals(View.VISIBLE, t.findViewById(R.id.btn_start_stop).getVisibility());
        // The 5 s spent paused is not counted: after resuming, the ring is about 89 s away rather
        // than about 85 s.
        idle(5000);
        click(t.findViewById(R.id.btn_start_stop));
        assertEquals(88980, timerRing(), 50);
        // Adding a minute moves the ring to 147970 ms, which is 1010 ms less than 88980 + 60000.
        click(t.findViewById(R.id.btn_add_1_minute));
        assertEquals(147970, timerRing(), 50);

        // Reset cancels the alarm, shows the time-entry layout and fades the start button to an
        // alpha within 0.5 of zero.
        click(t.findViewById(R.id.btn_reset));
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals(View.VISIBLE, t.findViewById(R.id.ln_setup_time).getVisibility());
        assertEquals(0f, t.findViewById(R.id.btn_start).getAlpha(), 0.5f);
        // The quick button opens a popup window, and its siesta entry fills in 45 minutes and
        // brings the start button back to full alpha.
        click(t.findViewById(R.id.btn_quick));
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_siesta));
        assertEquals("45m", ((TextView) t.findViewById(R.id.tv_min)).getText().toString());
        assertEquals(1f, t.findViewById(R.id.btn_start).getAlpha(), 0f);
    }

    @Test
    public void timerAtZeroStopsAndItsRingScreenAddsAMinuteOrStops() throws Exception {
        // A 3-second timer; the 3500 ms idle takes it past zero, after which the timer reads as
        // stopped, is_stop is true and the saved countdown is 0.
        Activity t = Robolectric.buildActivity(TimerActivity.class).setup().get();
        click(t.findViewById(R.id.tv_number3));
        click(t.findViewById(R.id.btn_start));
        idle(3500);
        assertEquals(View.VISIBLE, t.findViewById(R.id.btn_start_stop).getVisibility());
        assertEquals(View.GONE, t.findViewById(R.id.btn_stop).getVisibility());
        assertTrue(prefs().getBoolean("is_stop", false));
        assertEquals(0, prefs().getLong("countdown_time", -1));

        // The ring screen is built directly and must play the default alarm sound as soon as it is
        // set up.
        Activity ring = Robolectric.buildActivity(TimerOnTimeActivity.class).setup().get();
        assertEquals(AlarmTests.raw(R.raw.ring_weac_alarm_clock_default), AlarmTests.playing());
        // After 2.2 s past zero, the overdue counter reads -00:02.
        idle(2200);
        assertEquals("-00:02", ((TextView) ring.findViewById(R.id.timer_delay)).getText().toString());
        // Adding a minute from the ring screen closes it, silences the sound and schedules a fresh
        // alarm 60 s ahead.
        click(ring.findViewById(R.id.btn_add_1_minute));
        assertTrue(ring.isFinishing());
        assertNull(AlarmTests.playing());
        assertEquals(60000, timerRing(), 50);

        // Music volume is set to 3 before a ring screen opens; after that screen is recreated,
        // left with back and destroyed, the volume must be 3 again and nothing may be playing.
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ActivityController<TimerOnTimeActivity> turned = Robolectric.buildActivity(TimerOnTimeActivity.class).setup();
        turned.recreate();
        // The view is taken from the recreated instance; it still reads empty 2 s after destroy,
        // so nothing writes the counter once the screen is gone.
        TextView delay = turned.get().findViewById(R.id.timer_delay);
        turned.get().onBackPressed();
        turned.pause().stop().destroy();
        assertNull(AlarmTests.playing());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(2000);
        assertEquals("", delay.getText().toString());

        // Stopping from a fresh ring screen opens SuccessInfoActivity, labelled with the set-timer
        // string.
        Activity ring2 = Robolectric.buildActivity(TimerOnTimeActivity.class).setup().get();
        click(ring2.findViewById(R.id.btn_stop));
        Intent success = shadowOf(ring2).getNextStartedActivity();
        assertEquals(SuccessInfoActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(app().getString(R.string.patternlock1_set_timer_desc), success.getStringExtra("activity_name"));
    }

    @Test
    public void stopwatchLapsAreSummedUpChartedAndFinishOpensSuccess() {
        // Laps are taken at 2 s, then after 3 s more, and stop comes 4 s later, giving three laps.
        // They are numbered from the newest, so the 2 s lap is number 3 (fastest), the 4 s lap is
        // number 1 (slowest), and the average is 3 s. The chart and the lap list each hold 3
        // entries.
        Activity s = Robolectric.buildActivity(StopwatchActivity.class).setup().get();
        s.findViewById(R.id.btn_stopwatch_start).performClick();
        idle(2000);
        s.findViewById(R.id.btn_stopwatch_lap).performClick();
        idle(3000);
        s.findViewById(R.id.btn_stopwatch_lap).performClick();
        idle(4000);
        s.findViewById(R.id.btn_stopwatch_stop).performClick();
        idle(10);
        assertEquals(app().getString(R.string.fastest) + " 3", ((TextView) s.findViewById(R.id.tv_fastest)).getText().toString());
        assertTrue(((TextView) s.findViewById(R.id.tv_time_fastest)).getText().toString().startsWith("00:02.0"));
        assertEquals(app().getString(R.string.slowest) + " 1", ((TextView) s.findViewById(R.id.tv_slowest)).getText().toString());
        assertTrue(((TextView) s.findViewById(R.id.tv_time_slowest)).getText().toString().startsWith("00:04.0"));
        assertTrue(((TextView) s.findViewById(R.id.tv_time_average)).getText().toString().startsWith("00:03.0"));
        assertEquals(3, ((LineChart) s.findViewById(R.id.chart)).getData().getDataSets().get(0).getEntryCount());
        assertEquals(3, ((android.widget.ListView) s.findViewById(R.id.list_lap)).getAdapter().getCount());

        // Finish closes the stopwatch and opens the success screen, labelled with the stopwatch
        // string.
        s.findViewById(R.id.btnFinish).performClick();
        assertTrue(s.isFinishing());
        Intent success = shadowOf(s).getNextStartedActivity();
        assertEquals(app().getString(R.string.patternlock1_stop_watch), success.getStringExtra("activity_name"));
    }
}
