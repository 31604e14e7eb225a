/*
 * Robolectric tests for GeneralSettingActivity and ScreenOffActivity. Each test starts from an
 * emptied Paper book and a fully set-up GeneralSettingActivity. It clicks views by id, then checks
 * the values saved in Paper and the intents the activities started. The vibrate and
 * intruder-selfie saves must each open the success screen, and help opens ShowHelpActivity.
 * Screen-off must first request device-admin rights, react to the request's result, and give the
 * rights up on a second click. ScreenOffActivity must start SplashActivity when no admin is
 * active; with one active, it locks the keyguard and finishes without starting anything.
 */
package com.velverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import app.lock.lockscreen.patternlock.R;
import app.lock.lockscreen.patternlock.SplashActivity;

import com.success.SuccessInfoActivity;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingActivityTest {

    private GeneralSettingActivity activity;

    @Before
    public void setUp() {
        // Wipes every value Paper stored, so each read(...) below falls back to its default unless
        // the activity wrote a value during this test, and no test sees toggles saved by an
        // earlier one.
        Paper.book().destroy();
        // setup() drives the activity through create, start and resume, so its views and click
        // listeners exist before the tests click them.
        activity = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
    }

    private void assertSuccessScreen() {
        // Robolectric hands out started intents one at a time in order, so each call checks the
        // next launch; if nothing was started this returns null and the next line throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void vibrateIntruderAndHelpSave() {
        activity.findViewById(R.id.checkbox_vibrate).performClick();
        activity.findViewById(R.id.btnVibrate).performClick();
        // The default is the opposite of the expected value, so the assertion passes only if the
        // save actually wrote false.
        assertFalse(Paper.book().read("IS_VIBRATE", true));
        assertSuccessScreen();

        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.checkbox_intruder_selfie).performClick();
        activity.findViewById(R.id.btnIntruderSelfie).performClick();
        assertTrue(Paper.book().read("IS_INTRUDER_SELFIE", false));
        assertSuccessScreen();

        activity.findViewById(R.id.btnHelp).performClick();
        assertEquals(ShowHelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenOffGoesThroughDeviceAdmin() {
        ComponentName admin = new ComponentName(activity, DeviceAdmin.class);
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        Button btnScreenOff = activity.findViewById(R.id.btnScreenOff);

        btnScreenOff.performClick();
        // The button must open the system's add-admin screen for a result, with the DeviceAdmin
        // component as the admin extra, before anything is enabled.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // Marks the admin active on the shadow DevicePolicyManager, as the system would after the
        // user accepts, and then delivers RESULT_OK for that same request intent.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(Paper.book().read("IS_SCREENOFF", false));
        assertEquals(activity.getString(R.string.patternlock1_disable_device_admin), btnScreenOff.getText().toString());

        // A second click while the admin is active must remove it and clear the flag; the default
        // of true proves that false was written.
        btnScreenOff.performClick();
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(Paper.book().read("IS_SCREENOFF", true));
    }

    @Test
    public void screenOffShortcutLocksOnlyWithAdmin() {
        // With no active admin, the launch is read from the application shadow because this first
        // ScreenOffActivity instance is not kept.
        Robolectric.buildActivity(ScreenOffActivity.class).setup();
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Once DeviceAdmin is active, a fresh ScreenOffActivity must finish without starting any
        // screen and must leave the keyguard locked.
        shadowOf(dpm).setActiveAdmin(new ComponentName(activity, DeviceAdmin.class));
        ScreenOffActivity off = Robolectric.buildActivity(ScreenOffActivity.class).setup().get();
        assertTrue(off.isFinishing());
        assertEquals(null, shadowOf(off).getNextStartedActivity());
        assertTrue(((KeyguardManager) off.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }
}
