/*
 * Robolectric tests for the overlay lock screen built straight from the application context, with
 * no activity. Setup empties Paper, stores the PIN lock "1234" with proverbs on, and allows
 * overlay drawing. It then calls showLockScreen and takes the first view added to the window
 * manager as root, using LockScreenViewServiceTest.overlays. Tests swipe up from the home pane to
 * reveal the PIN pad, tap digits by their labels, and check the close broadcast, the lockout, the
 * camera insert and the started intents.
 */
package com.talvelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lock.lockscreen.patternlock.R;

import com.andrognito.pinlockview.PinLockView;
import com.fenroza.createalarm.activity.AlarmClockListActivity;
import com.fenroza.stopwatch.activity.StopwatchActivity;
import com.fenroza.timeclock.activity.TimerActivity;
import com.talvelor.flashlight.FlashLightActivity;
import com.talvelor.patternlock.ShowLockScreenActivity;
import com.talvelor.ui.CheckSecondPassActivity;

import io.paperdb.Paper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockScreenViewClassTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LockScreenViewClass lockView;
    /**
     * The overlay's root view; every lookup goes through it, since there is no activity to search.
     */
    private View root;

    @Before
    public void setUp() {
        Paper.book().destroy();
        Paper.book().write("type", 1);
        Paper.book().write("password", "1234");
        Paper.book().write("enable_show_proverbs", true);
        // Must come before showLockScreen: the service test shows no overlay is added without this
        // permission, and get(0) below needs at least one added view.
        ShadowSettings.setCanDrawOverlays(true);
        lockView = new LockScreenViewClass(app);
        lockView.showLockScreen();
        root = LockScreenViewServiceTest.overlays(app).get(0);
    }

    /**
     * Sends only DOWN and UP to the foreground layout: a press at y 900 and a release at y 300 100
     * ms later, an upward drag of 600 px at x 200 with no MOVE events.
     */
    private void swipeUp() {
        View home = root.findViewById(R.id.lockscreen_forground_layout);
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 900, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 300, 0));
    }

    /**
     * Returns the first pad button whose label equals the digit. If none does, it throws an
     * AssertionError carrying the digit, so a missing key fails the test here.
     */
    private Button key(String digit) {
        ViewGroup pad = root.findViewById(R.id.pin_lock_view);
        for (int i = 0; i < pad.getChildCount(); i++) {
            Button b = (Button) pad.getChildAt(i);
            if (digit.contentEquals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError(digit);
    }

    private void type(String pin) {
        for (char c : pin.toCharArray()) {
            key(String.valueOf(c)).performClick();
        }
        // The 300 ms idle runs the PIN check and the work it posts, including delivery of local
        // broadcasts, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void homePaneSwipeUpAndRightPinUnlocksAndClosesActivityBehind() {
        // The clock is filled as soon as the overlay is shown, and the avatar view stays hidden.
        assertFalse(((TextView) root.findViewById(R.id.timeCurrent)).getText().toString().isEmpty());
        assertEquals(View.GONE, root.findViewById(R.id.idavatar).getVisibility());
        // The proverb is set through posted work, so the looper must idle before its text is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        TextView proverb = root.findViewById(R.id.tv_proverbs);
        assertEquals(View.VISIBLE, proverb.getVisibility());
        assertFalse(proverb.getText().toString().isEmpty());
        // A one-element array lets the anonymous receiver set a flag that the test reads
        // afterwards.
        final boolean[] closed = {false};
        // Listens for ShowLockScreenActivity.ACTION_CLOSE, which the overlay sends on unlock to
        // close the activity behind it.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closed[0] = true;
            }
        }, new IntentFilter(ShowLockScreenActivity.ACTION_CLOSE));

        // The swipe switches from the home pane to the password pane, where the PIN pad is
        // visible.
        swipeUp();
        assertEquals(View.VISIBLE, root.findViewById(R.id.lockscreen_password_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.pin_lock_view).getVisibility());

        type("1234");
        assertTrue(closed[0]);
    }

    @Test
    public void fifthWrongPinBlocksInputFor30sAndTakesIntruderSelfie() {
        // Intruder selfie is turned on, the camera permission is granted and a front-facing camera
        // is registered at index 0, so capture can find a front camera.
        Paper.book().write("IS_INTRUDER_SELFIE", true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        TextView error = root.findViewById(R.id.tv_passincorrect);
        swipeUp();

        // One wrong entry shows the message and the forgot button, but the keys stay enabled.
        type("0000");
        assertEquals(app.getString(R.string.patternlock1_password_is_incorrect), error.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_forgot_password).getVisibility());
        assertTrue(key("1").isEnabled());
        // Four more wrong entries make five in all, which disables the keys and shows a message
        // containing 30.
        for (int i = 0; i < 4; i++) {
            type("0000");
        }
        assertFalse(key("1").isEnabled());
        assertTrue(error.getText().toString().contains("30"));
        // Exactly one insert through the content resolver is recorded: the selfie is saved once,
        // on the fifth failure.
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());

        // After 31 seconds the 30-second block has ended. The next wrong entry shows the ordinary
        // message rather than a countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(key("1").isEnabled());
        assertEquals("", error.getText().toString());
        type("0000");
        assertEquals(app.getString(R.string.patternlock1_password_is_incorrect), error.getText().toString());
    }

    @Test
    public void forgotOpensSecretQuestionOnlyWhenOneIsSet() {
        View forgot = root.findViewById(R.id.btn_forgot_password);
        forgot.performClick();
        assertEquals("The secret answer has not yet to be setup", ShadowToast.getTextOfLatestToast());
        // No activity is started while the question is missing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        Paper.book().write("KEY_QUESTION", "key0");
        Paper.book().write("KEY_ANSWER", "answer");
        forgot.performClick();
        assertEquals(CheckSecondPassActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Opening the question screen writes display as false; the read's default of true makes
        // the assert fail if the key was never written.
        assertFalse(Paper.book().read("display", true));
    }

    @Test
    public void commandButtonsOpenTheirScreens() {
        // The flash feature is declared so the flash button opens FlashLightActivity.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        int[] ids = {R.id.item_flash, R.id.iv_alarm, R.id.iv_timer, R.id.iv_stopwatch};
        Class<?>[] screens = {FlashLightActivity.class, AlarmClockListActivity.class, TimerActivity.class, StopwatchActivity.class};
        // The two arrays are parallel, pairing each button with its screen. Every intent needs
        // FLAG_ACTIVITY_NEW_TASK because it is started from the application context. Only the
        // three non-flash screens are checked for the "LOCKSCREEN" FROMCLASS extra.
        for (int i = 0; i < ids.length; i++) {
            root.findViewById(ids[i]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (i > 0) {
                assertEquals("LOCKSCREEN", next.getStringExtra("FROMCLASS"));
            }
        }
    }
}
