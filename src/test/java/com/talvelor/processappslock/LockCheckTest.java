/*
 * Robolectric tests for the lock check that guards an app or a protected switch. Each test empties
 * Paper storage and stores lock type 1 with the PIN "1234". It then opens
 * ShowAppLockProtectedActivity with a PACKAGE extra. Input goes either straight to checkPassword
 * or through taps on the PIN pad, followed by advancing the main looper so delayed checks and the
 * lockout countdown run. Outcomes are read from the result code, the finishing state, the shown
 * texts, the toasts and the next started intent.
 */
package com.talvelor.processappslock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;


import app.lock.lockscreen.patternlock.R;

import com.talvelor.ui.CheckSecondPassActivity;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The lock check, its wrong-entry count and lockout. */
@RunWith(RobolectricTestRunner.class)
public class LockCheckTest {
    /**
     * Holds the controller from the latest call to open; each test opens one activity.
     */
    private ActivityController<ShowAppLockProtectedActivity> controller;

    @Before
    public void setUp() {
        // destroy drops keys that earlier tests wrote in their bodies, such as KEY_QUESTION or
        // ENABLE_USE_BIOMETRIC, so only the lock written below is present.
        Paper.book().destroy();
        Paper.book().write("type", 1);
        Paper.book().write("password", "1234");
    }

    /**
     * The PACKAGE extra selects what the screen guards: a switch key such as "WIFI_PROTECTED" or a
     * real package name. setup() runs create, start and resume.
     */
    private ShowAppLockProtectedActivity open(String pkg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAppLockProtectedActivity.class)
                .putExtra("PACKAGE", pkg);
        controller = Robolectric.buildActivity(ShowAppLockProtectedActivity.class, intent).setup();
        // Runs work the activity posted while starting, such as showing the biometric prompt or a
        // proverb, before any assert reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView or the cast throws.
     */
    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rightPinReturnsOk() {
        // A switch key gives the switch's own title in place of an app name, and the prompt asks
        // for a PIN because type 1 is stored.
        ShowAppLockProtectedActivity lock = open("WIFI_PROTECTED");
        assertEquals(lock.getString(R.string.patternlock1_wifi_enable), text(lock, R.id.tvAppName));
        assertEquals(lock.getString(R.string.input_pincode), text(lock, R.id.tvdraw_pattern));
        // Calls the check directly and bypasses the pad, so no looper time is needed before the
        // asserts.
        lock.checkPassword("1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    /** Types the digits on the activity's PIN pad. */
    private void type(Activity a, String pin) {
        // Each digit is matched against every child's label and every match is clicked. A digit
        // with no matching key is skipped silently, and the cast fails if a pad child is not a
        // Button.
        ViewGroup pad = a.findViewById(R.id.pin_lock_view);
        for (char c : pin.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                Button key = (Button) pad.getChildAt(i);
                if (String.valueOf(c).contentEquals(key.getText())) {
                    key.performClick();
                }
            }
        }
        // The extra 300 ms lets the check that follows the last digit run, including any delay the
        // pad posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void wrongEntriesWarnThenFifthLocksForThirtySecondsThenTheRightPinOpens() {
        // Uses the test app's own package name, so the title comes from a real installed package.
        ShowAppLockProtectedActivity lock = open(RuntimeEnvironment.getApplication().getPackageName());
        Vibrator vibrator = (Vibrator) lock.getSystemService(Context.VIBRATOR_SERVICE);
        // Four wrong entries only warn; the asserts below show the screen still accepts input and
        // is not finishing.
        for (int i = 0; i < 4; i++) {
            type(lock, "0000");
        }
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(lock.getString(R.string.patternlock1_password_is_incorrect), text(lock, R.id.tv_passincorrect));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.btn_forgot_password).getVisibility());
        assertFalse(lock.isFinishing());

        // The fifth wrong entry starts the lockout: the pad is disabled and the message shows the
        // seconds left.
        type(lock, "0000");
        assertTrue(text(lock, R.id.tv_passincorrect).contains("30"));
        assertFalse(lock.findViewById(R.id.pin_lock_view).isEnabled());
        // The countdown tracks time: 30 seconds minus 10 seconds of looper time leaves 20 in the
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(text(lock, R.id.tv_passincorrect).contains("20"));
        // Another 21 seconds, 31 in all, passes the 30-second lockout, so the message clears and
        // the pad is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("", text(lock, R.id.tv_passincorrect));
        assertTrue(lock.findViewById(R.id.pin_lock_view).isEnabled());
        // After the lockout the right PIN still unlocks, returning RESULT_OK.
        type(lock, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void forgotNeedsTheSecurityQuestion() {
        ShowAppLockProtectedActivity lock = open("BLUETOOTH_PROTECTED");
        // With no KEY_QUESTION stored, the forgot button only shows a toast.
        lock.findViewById(R.id.btn_forgot_password).performClick();
        assertEquals("The secret answer has not yet to be setup", ShadowToast.getTextOfLatestToast());
        // Writing the question and answer straight into Paper is enough for the next click to
        // proceed; no setup screen is needed.
        Paper.book().write("KEY_QUESTION", "key1");
        Paper.book().write("KEY_ANSWER", "Rex");
        lock.findViewById(R.id.btn_forgot_password).performClick();
        // getNextStartedActivity removes the intent it returns, so each later assert sees only the
        // intent from its own action.
        assertEquals(CheckSecondPassActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        // The menu item reaches the same secret-question screen as the button.
        lock.onOptionsItemSelected(new RoboMenuItem(R.id.action_forgot_pass));
        assertEquals(CheckSecondPassActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        lock.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_proverbs));
        assertEquals("com.dornenia.ListProverbsActivity", shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintOnOpensTheBiometricPrompt() {
        // The flag must be written before open, since the prompt is already present right after
        // the activity starts.
        Paper.book().write("ENABLE_USE_BIOMETRIC", true);
        ShowAppLockProtectedActivity lock = open("MOBILEDATA_PROTECTED");
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        // The success callback is delivered through the main looper, so idle runs it before the
        // finishing check.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void proverbShowsAndBackGoesHome() {
        Paper.book().write("enable_show_proverbs", true);
        ShowAppLockProtectedActivity lock = open("WIFI_PROTECTED");
        // With proverbs on, a proverb replaces the PIN prompt; the pattern accepts either of two
        // openings.
        assertTrue(text(lock, R.id.tvdraw_pattern).matches("A small step.*|The early hour.*"));
        // Back launches a home-category intent and finishes the lock screen.
        lock.onBackPressed();
        Intent home = shadowOf(lock).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(lock.isFinishing());
    }
}
