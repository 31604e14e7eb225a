/*
 * Tests the lock on radios. When a key is flagged in LockScreenViewService's switch-lock map,
 * LockService.checkWifiProcess starts SwitchLockOnOffActivity with that key. That screen starts
 * ShowAppLockProtectedActivity for the key, and a positive result closes it and sets the flag back
 * to false. Set-up wipes Paper, stores type 1 and resets LockService's processing flag, so no
 * state carries over between tests.
 */
package com.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.lock.lockscreen.patternlock.R;

import com.talvelor.processappslock.LockService;
import com.talvelor.processappslock.ShowAppLockProtectedActivity;
import com.talvelor.service.LockScreenViewService;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A locked radio that changed asks for the lock. */
@RunWith(RobolectricTestRunner.class)
public class SwitchLockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Paper.book().destroy();
        Paper.book().write("type", 1);
        LockService.setProcessingSwitchLockOnOff(false);
    }

    /**
     * Flags the key, runs the check, asserts that the started intent carries the key under KEY,
     * and builds the switch screen from that same intent.
     */
    private ActivityController<SwitchLockOnOffActivity> askedFor(String key) {
        LockScreenViewService.getMapProcessingSwitchLock().put(key, true);
        LockService.getInstance().checkWifiProcess(app);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(key, ask.getStringExtra("KEY"));
        return Robolectric.buildActivity(SwitchLockOnOffActivity.class, ask).setup();
    }

    @Test
    public void changedRadioAsksForTheLockAndTheRightEntryClearsIt() {
        ActivityController<SwitchLockOnOffActivity> wifi = askedFor("WIFI_PROTECTED");
        Intent check = shadowOf(wifi.get()).getNextStartedActivity();
        assertEquals(ShowAppLockProtectedActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("WIFI_PROTECTED", check.getStringExtra("PACKAGE"));

        ShowAppLockProtectedActivity lock = Robolectric.buildActivity(ShowAppLockProtectedActivity.class, check).setup().get();
        // A wrong entry leaves the lock screen open; the entry is accepted only after the stored
        // password is 1234 and matches.
        lock.checkPassword("0000");
        assertFalse(lock.isFinishing());
        Paper.book().write("password", "1234");
        lock.checkPassword("1234");
        // Robolectric does not pass results between separately built activities, so the lock's
        // result code is handed to the switch screen by hand.
        shadowOf(wifi.get()).receiveResult(check, shadowOf(lock).getResultCode(), null);
        assertTrue(wifi.get().isFinishing());
        assertFalse(LockScreenViewService.getMapProcessingSwitchLock().get("WIFI_PROTECTED"));
        // The flag is now false, so after the screen is destroyed a new check must start nothing.
        wifi.destroy();
        LockService.getInstance().checkWifiProcess(app);
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The Bluetooth key titles the screen with the Bluetooth menu string, and a plain
        // RESULT_OK is enough to clear its flag.
        ActivityController<SwitchLockOnOffActivity> bt = askedFor("BLUETOOTH_PROTECTED");
        assertEquals(bt.get().getString(R.string.patternlock1_menu_bluetooth), bt.get().getTitle().toString());
        Intent btCheck = shadowOf(bt.get()).getNextStartedActivity();
        shadowOf(bt.get()).receiveResult(btCheck, Activity.RESULT_OK, null);
        assertFalse(LockScreenViewService.getMapProcessingSwitchLock().get("BLUETOOTH_PROTECTED"));
    }
}
