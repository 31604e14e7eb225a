/*
 * Tests the first launch and lock setup. splashNext builds SplashActivity, runs the main looper
 * for 2.1 seconds and returns the intent it started; that intent depends on whether Paper holds a
 * lock "type". The pattern tests open LockSetLockActivity as a first setup with type 9. They feed
 * real touch events to its pattern view through draw, then check Paper, the toast, the vibrator
 * and the next screen. clearStore empties Paper before each test, so each one starts like a fresh
 * install.
 */
package app.lock.lockscreen.patternlock;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenroza.createalarm.db.AlarmClockOperate;
import com.fenroza.createalarm.model.AlarmClock;
import com.talvelor.ui.LockSetLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, first lock setup, main screen, default alarms. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void clearStore() {
        Paper.book().destroy();
    }

    private Intent splashNext() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs anything the splash posts within 2100 ms before reading the intent it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensPatternSetupAndLaterStartsOpenMain() {
        Intent next = splashNext();
        assertEquals(LockSetLockActivity.class.getName(), next.getComponent().getClassName());
        // A fresh install goes to setting up lock type 9 with FIRSTSTART set.
        assertEquals(9, next.getIntExtra("type", 0));
        assertTrue(next.getBooleanExtra("FIRSTSTART", false));

        // Storing a type stands for a finished setup, after which the splash goes to the main
        // screen.
        Paper.book().write("type", 9);
        assertEquals(MainActivity.class.getName(), splashNext().getComponent().getClassName());
    }

    @Test
    public void defaultAlarmsSeededOnceAllOff() {
        // Two launches still give exactly four alarms, all off, so the defaults are added only
        // once.
        splashNext();
        splashNext();
        Context context = RuntimeEnvironment.getApplication();
        List<AlarmClock> alarms = AlarmClockOperate.getInstance().loadAlarmClocks(context);
        assertEquals(4, alarms.size());
        for (AlarmClock alarm : alarms) {
            assertFalse(alarm.isOnOff());
        }
        AlarmClock first = alarms.get(0);
        // Loading by id must return the same alarm the list gave.
        assertEquals(first.getTag(), AlarmClockOperate.getInstance().loadAlarmClock(context, first.getId()).getTag());
    }

    private static LockSetLockActivity firstSetup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockSetLockActivity.class)
                .putExtra("type", 9).putExtra("FIRSTSTART", true);
        // visible() attaches the window, so the pattern view has a size for draw to place its
        // touches.
        return Robolectric.buildActivity(LockSetLockActivity.class, intent).setup().visible().get();
    }

    /** Drags a finger over the given nodes of the 3x3 pattern view. */
    private static void draw(View view, int... nodes) {
        // The grid is taken as a square of three cells on the shorter side, centred in the view.
        // For example, in a 900x1200 view the cell is 300 and the y offset 150, so node 5 (column
        // 2, row 1) is touched at x 750, y 600.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length; i++) {
            float x = (view.getWidth() - cell * 3) / 2 + cell * (nodes[i] % 3 + 0.5f);
            float y = (view.getHeight() - cell * 3) / 2 + cell * (nodes[i] / 3 + 0.5f);
            // The first node is pressed and the others are moved over; every event shares the time
            // t.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == nodes.length - 1) {
                // Lifts the finger at the last node, so a one-node list gives a DOWN and an UP.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Lets delayed work from the finished pattern run before the next drawing starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void samePatternTwiceStoresLockAndOpensMain() {
        LockSetLockActivity activity = firstSetup();
        View pattern = activity.findViewById(R.id.pattern_lock_view_5);
        draw(pattern, 0, 1, 2, 5);
        draw(pattern, 0, 1, 2, 5);
        assertEquals(9, (int) Paper.book().read("type", 0));
        // The stored password is the node indices in order: 0, 1, 2, 5 give "0125".
        assertEquals("0125", Paper.book().read("password", ""));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void differentSecondPatternSaysSoVibratesAndStartsOver() {
        LockSetLockActivity activity = firstSetup();
        View pattern = activity.findViewById(R.id.pattern_lock_view_5);
        draw(pattern, 0, 1, 2, 5);
        draw(pattern, 6, 7, 8);
        assertEquals(activity.getString(R.string.patternlock1_not_match), ShadowToast.getTextOfLatestToast());
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // 300 ms is the longer buzz of CommonUtils.normalVibration, used for a wrong entry.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        // The title returns to the first-pattern prompt, no type is stored and no screen opens, so
        // setup starts over.
        assertEquals(activity.getString(R.string.patternlock1_title_pattern),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(0, (int) Paper.book().read("type", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());

        draw(pattern, 6, 7, 8);
        draw(pattern, 6, 7, 8);
        // After the mismatch, two equal drawings still store the new pattern.
        assertEquals("678", Paper.book().read("password", ""));
    }
}
