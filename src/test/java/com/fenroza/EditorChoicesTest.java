/*
 * Opens the alarm editor on a stored 7:00 one-time alarm and walks the choice screens it launches:
 * mission, ring and snooze. Each test taps an editor row and rebuilds the started screen from its
 * intent. It then makes a choice, checks the screen's RESULT_OK intent and passes it back with
 * receiveResult to confirm the editor's text. The ring test also opens the ring screen from the
 * timer, where the choice is saved to preferences instead of returned.
 */
package com.fenroza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenroza.createalarm.activity.AlarmClockEditActivity;
import com.fenroza.createalarm.activity.MissonMathActivity;
import com.fenroza.createalarm.activity.MissonSelectActivity;
import com.fenroza.createalarm.activity.NapEditActivity;
import com.fenroza.createalarm.activity.RingSelectActivity;
import com.fenroza.timeclock.activity.TimerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.lock.lockscreen.patternlock.R;

import static com.fenroza.AlarmTests.alarm;
import static com.fenroza.AlarmTests.app;
import static com.fenroza.AlarmTests.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Mission, ring and snooze chosen from the alarm editor and handed back to it. */
@RunWith(RobolectricTestRunner.class)
public class EditorChoicesTest {
    /**
     * Rebuilt before each test, so every test starts from the same alarm.
     */
    private Activity editor;

    @Before
    public void setUp() throws Exception {
        AlarmTests.setUp();
        editor = Robolectric.buildActivity(AlarmClockEditActivity.class,
                new Intent(app(), AlarmClockEditActivity.class).putExtra("alarm_clock", alarm(7, 0, null, true))).setup().get();
    }

    /** Taps the editor's row, runs the screen it opens through step, hands the result back. */
    private <T extends Activity> Intent open(int row, Class<T> type) {
        // Taps the row and returns the intent the editor started for a result, after checking
        // which screen it targets; building that screen and returning its result is left to the
        // caller.
        click(editor.findViewById(row));
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent result(Activity a) {
        ShadowActivity s = shadowOf(a);
        // Fails unless the screen finished with RESULT_OK, then returns its result intent.
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        return s.getResultIntent();
    }

    private String text(int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    @Test
    public void mathMissionWithCountAndLevelComesBackToTheEditor() {
        Intent toSelect = open(R.id.select_misson, MissonSelectActivity.class);
        Activity select = Robolectric.buildActivity(MissonSelectActivity.class, toSelect).setup().get();
        click(select.findViewById(R.id.action_math));
        Intent toMath = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(MissonMathActivity.class.getName(), toMath.getComponent().getClassName());
        Activity math = Robolectric.buildActivity(MissonMathActivity.class, toMath).setup().get();
        ((SeekBar) math.findViewById(R.id.progress_level_math)).setProgress(5);
        assertEquals("(158x57)+1659=?", ((TextView) math.findViewById(R.id.tv_level_math)).getText().toString());
        click(math.findViewById(R.id.action_accept));
        shadowOf(select).receiveResult(toMath, Activity.RESULT_OK, result(math));
        // The math screen's result, fed to the mission selector, shows two problems, the count the
        // test alarm was stored with.
        assertEquals("2 problems", ((TextView) select.findViewById(R.id.tv_math)).getText().toString());
        click(select.findViewById(R.id.action_accept));
        Intent chosen = result(select);
        // Math is mission type 1, and the chosen level comes back with it.
        assertEquals(1, chosen.getIntExtra("type_misson", 0));
        assertEquals(5, chosen.getIntExtra("level_misson_math", 0));

        shadowOf(editor).receiveResult(toSelect, Activity.RESULT_OK, chosen);
        assertEquals(app().getString(R.string.do_math), text(R.id.tv_name_misson));

        // A selector started with no intent falls back to three problems at level 0.
        Activity plain = Robolectric.buildActivity(MissonSelectActivity.class).setup().get();
        click(plain.findViewById(R.id.action_math));
        click(plain.findViewById(R.id.action_accept));
        assertEquals(3, result(plain).getIntExtra("count_misson_math", 0));
        assertEquals(0, result(plain).getIntExtra("level_misson_math", -1));
    }

    @Test
    public void tappedRingPlaysAndComesBackToTheEditorOrIsStoredForTheTimer() throws Exception {
        Intent toRing = open(R.id.ring_llyt, RingSelectActivity.class);
        Activity ring = Robolectric.buildActivity(RingSelectActivity.class, toRing).setup().visible().get();
        ListView list = AlarmTests.waitForList(ring);
        // The ring list holds ten entries; tapping the third starts the bundled alarm_clock sound
        // in the app's player.
        assertEquals(10, list.getCount());
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(AlarmTests.raw(R.raw.alarm_clock), AlarmTests.playing());
        // Accepting stops the preview and returns the ring url, which the editor shows as the
        // default_ring3 name.
        click(ring.findViewById(R.id.action_accept));
        assertNull(AlarmTests.playing());
        Intent chosen = result(ring);
        assertEquals("default_ring_url3", chosen.getStringExtra("ring_url"));
        shadowOf(editor).receiveResult(toRing, Activity.RESULT_OK, chosen);
        assertEquals(app().getString(R.string.default_ring3), text(R.id.ring_describe));

        Activity timer = Robolectric.buildActivity(TimerActivity.class).setup().get();
        // From the timer, the ring screen is started without a result and marked with
        // ring_request_type 1.
        click(timer.findViewById(R.id.btn_ring));
        Intent toTimerRing = shadowOf(timer).getNextStartedActivity();
        assertEquals(1, toTimerRing.getIntExtra("ring_request_type", 0));
        Activity ring2 = Robolectric.buildActivity(RingSelectActivity.class, toTimerRing).setup().visible().get();
        ListView list2 = AlarmTests.waitForList(ring2);
        // Picking the tenth entry and accepting stores no_ring_url under ring_url_timer in the
        // shared preferences file, instead of returning it.
        list2.performItemClick(list2.getChildAt(9), 9, 9);
        click(ring2.findViewById(R.id.action_accept));
        assertEquals("no_ring_url", app().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE)
                .getString("ring_url_timer", null));
    }

    @Test
    public void snoozeIntervalOrOffComesBackToTheEditor() {
        Intent toNap = open(R.id.nap_llyt, NapEditActivity.class);
        // The editor passes the alarm's current snooze interval of 5 minutes.
        assertEquals(5, toNap.getIntExtra("nap_interval", 0));
        Activity nap = Robolectric.buildActivity(NapEditActivity.class, toNap).setup().get();
        // The interval radio buttons are found by tag; choosing 15 comes back as the editor text
        // "15 minutes".
        click(nap.findViewById(R.id.rg_nap_interval).findViewWithTag("15"));
        click(nap.findViewById(R.id.action_accept));
        shadowOf(editor).receiveResult(toNap, Activity.RESULT_OK, result(nap));
        assertEquals("15 " + app().getString(R.string.minutes), text(R.id.text_repeat));

        Intent toNap2 = open(R.id.nap_llyt, NapEditActivity.class);
        Activity nap2 = Robolectric.buildActivity(NapEditActivity.class, toNap2).setup().get();
        // Tapping the snooze switch turns snooze off, which comes back as interval 0 and the
        // turn_off text.
        click(nap2.findViewById(R.id.tog_nap_on));
        click(nap2.findViewById(R.id.action_accept));
        Intent off = result(nap2);
        assertEquals(0, off.getIntExtra("nap_interval", -1));
        shadowOf(editor).receiveResult(toNap2, Activity.RESULT_OK, off);
        assertEquals(app().getString(R.string.turn_off), text(R.id.text_repeat));
    }
}
