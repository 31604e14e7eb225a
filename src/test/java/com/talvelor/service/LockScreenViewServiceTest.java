package com.talvelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import com.talvelor.patternlock.ShowLockScreenActivity;
import com.talvelor.processappslock.LockService;

import io.paperdb.Paper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LockScreenViewServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Paper.book().destroy();
        LockService.setProcessingSwitchLockOnOff(false);
        ShadowSettings.setCanDrawOverlays(true);
    }

    static List<View> overlays(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffShowsOverlayScreenOnPutsActivityBehindAndBroadcastShowsAgain() {
        Paper.book().write("type", 1);
        Paper.book().write("display", true); // left by a process that was killed with the overlay up
        LockScreenViewService service = Robolectric.buildService(LockScreenViewService.class).create().get();

        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(Paper.book().read("display", false));
        assertEquals(1, overlays(service).size());

        send(new Intent(Intent.ACTION_SCREEN_ON));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowLockScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, overlays(service).size());

        // as CheckSecondPassActivity does when the user backs out of the secret question
        LockScreenViewService.objLockView.hideLockScreen();
        Paper.book().write("is_allow_showlock", true);
        send(new Intent(LockScreenViewService.BROADCAST_ACTION).putExtra("SHOWLOCK", true));
        assertTrue(Paper.book().read("display", false));
        assertEquals(1, overlays(service).size());
    }

    @Test
    public void overlayNeedsALockAndTheOverlayPermission() {
        LockScreenViewService service = Robolectric.buildService(LockScreenViewService.class).create().get();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(Paper.book().read("display", false));

        Paper.book().write("type", 1);
        ShadowSettings.setCanDrawOverlays(false);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(Paper.book().read("display", false));
        assertEquals(0, overlays(service).size());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void onlyProtectedSwitchesAreMarked() {
        Paper.book().write("WIFI_PROTECTED", true);
        Robolectric.buildService(LockScreenViewService.class).create();
        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertTrue(LockScreenViewService.getMapProcessingSwitchLock().get("WIFI_PROTECTED"));
        assertFalse(LockScreenViewService.getMapProcessingSwitchLock().get("BLUETOOTH_PROTECTED"));
    }
}
