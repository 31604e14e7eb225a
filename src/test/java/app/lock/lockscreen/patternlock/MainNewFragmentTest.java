/*
 * Checks the lock rows of MainActivity against Paper storage. Each test starts from an empty book
 * and opens the activity through open(). It then clicks rows and asserts three things: the stored
 * key, the padlock icon through locked(), and the screen or action started through next(). Rows
 * that need a permission are tested by changing the Robolectric shadows between clicks: app ops,
 * the notification listener setting, storage permissions and the overlay permission. controller is
 * kept so a test can destroy the activity and open a new one, to show state comes back from
 * storage.
 */
package app.lock.lockscreen.patternlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;


import com.success.SuccessInfoActivity;
import com.talvelor.processappslock.LockService;
import com.talvelor.processappslock.ShowAppLockProtectedActivity;
import com.talvelor.ui.SelectLockTypeMainActivity;
import com.talvelor.ui.SetSecurityQuestionActivity;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;

/** The lock page of the main screen, its toggles and the rows that open screens. */
@RunWith(RobolectricTestRunner.class)
public class MainNewFragmentTest {
    /**
     * The application context, used for system services, the content resolver and the package
     * name.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Wipes every key in the default book, so no test sees locks or flags left by another.
        Paper.book().destroy();
    }

    private MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs work posted during creation, so the page's icons are set before the asserts read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static boolean locked(Activity a, int id) {
        int res = shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
        // Fails on any icon other than the two padlocks, so a wrong drawable can't pass as
        // unlocked.
        assertTrue(res == R.drawable.ic_padlock_lock || res == R.drawable.ic_padlock_unlock);
        return res == R.drawable.ic_padlock_lock;
    }

    /**
     * getNextStartedActivity also removes the intent it returns, so each call sees the next start.
     * Explicit intents give a class name, and implicit ones such as a permission request give
     * their action.
     */
    private static String next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void padlocksShowTheStoredState() {
        // The Play Store package in "app_lock" and a true bluetooth flag mark those two rows
        // locked; the settings and wifi keys are absent and must read as unlocked.
        Paper.book().write("app_lock", new ArrayList<>(Arrays.asList("com.android.vending")));
        Paper.book().write("BLUETOOTH_PROTECTED", true);
        MainActivity main = open();
        assertTrue(locked(main, R.id.iv_lock_google_play));
        assertTrue(locked(main, R.id.iv_lock_blue_tooth));
        assertFalse(locked(main, R.id.iv_lock_setting));
        assertFalse(locked(main, R.id.iv_lock_wifi));
    }

    @Test
    public void radioTogglesFlipAndSurviveARestart() {
        MainActivity main = open();
        int[] rows = {R.id.btn_wifi, R.id.btn_blue_tooth, R.id.btn_auto_sync};
        int[] icons = {R.id.iv_lock_wifi, R.id.iv_lock_blue_tooth, R.id.iv_lock_auto_sync};
        // rows, icons and keys pair by index; the auto-sync row stores under
        // "MOBILEDATA_PROTECTED".
        String[] keys = {"WIFI_PROTECTED", "BLUETOOTH_PROTECTED", "MOBILEDATA_PROTECTED"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertTrue(Paper.book().read(keys[i], false));
            assertTrue(locked(main, icons[i]));
            // Each switch that is turned on also opens the success screen.
            assertEquals(SuccessInfoActivity.class.getName(), next(main));
        }
        // Destroying and reopening proves the padlocks are read back from Paper, not kept in the
        // old views.
        controller.pause().stop().destroy();
        main = open();
        for (int icon : icons) {
            assertTrue(locked(main, icon));
        }
        main.findViewById(R.id.btn_wifi).performClick();
        // The default of true means this only passes if false was actually written, not if the key
        // was removed.
        assertFalse(Paper.book().read("WIFI_PROTECTED", true));
        assertFalse(locked(main, R.id.iv_lock_wifi));
    }

    @Test
    public void settingsLockAsksForUsageAccessFirst() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED denies usage access, so the settings row must ask for it before locking.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = open();
        main.findViewById(R.id.btn_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.garsalia.PermitDialogFragment dialog = (com.garsalia.PermitDialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("PermitDialogFragment");
        // Agreeing in the dialog found by its tag sends the user to the usage access settings.
        dialog.getDialog().findViewById(R.id.btn_agree).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // Access is granted before the result arrives. The result is RESULT_CANCELED, as a back
        // press gives, yet the settings lock is still added.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(LockService.isAppRequireLock("com.android.settings"));
        assertTrue(locked(main, R.id.iv_lock_setting));

        // With access now granted, the Play row locks without a dialog, and a second click on the
        // settings row unlocks it.
        main.findViewById(R.id.btn_google_play).performClick();
        assertTrue(LockService.isAppRequireLock("com.android.vending"));
        main.findViewById(R.id.btn_setting).performClick();
        assertFalse(LockService.isAppRequireLock("com.android.settings"));
        assertFalse(locked(main, R.id.iv_lock_setting));
    }

    @Test
    public void notificationLockNeedsListenerAccess() {
        MainActivity main = open();
        main.findViewById(R.id.btn_notify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without listener access the click stores nothing, so the flag still reads false.
        assertFalse(Paper.book().read("APP_NOTIFICATION_PACKAGE", false));
        // Lists this app's listener in the "package/class" form that
        // enabled_notification_listeners uses, which lets the second click store the lock.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.melrador.VGANotificationService");
        main.findViewById(R.id.btn_notify).performClick();
        assertTrue(Paper.book().read("APP_NOTIFICATION_PACKAGE", false));
        assertTrue(locked(main, R.id.iv_lock_notification));
    }

    @Test
    public void setupRowsGoThroughTheLockCheckOnceALockIsSet() {
        MainActivity main = open();
        // With no lock type stored, the security question row opens its screen directly.
        main.findViewById(R.id.id_setsecondpass).performClick();
        assertEquals(SetSecurityQuestionActivity.class.getName(), next(main));
        // A stored type means a lock exists, so the set-password row first checks it through
        // ShowAppLockProtectedActivity for this app's own package.
        Paper.book().write("type", 1);
        main.findViewById(R.id.id_setpass).performClick();
        Intent check = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowAppLockProtectedActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(app.getPackageName(), check.getStringExtra("PACKAGE"));
        shadowOf(main).receiveResult(check, Activity.RESULT_CANCELED, null);
        // A cancelled check starts nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.id_setpass).performClick();
        check = shadowOf(main).getNextStartedActivity();
        // Only a passed check opens the lock type chooser.
        shadowOf(main).receiveResult(check, Activity.RESULT_OK, null);
        assertEquals(SelectLockTypeMainActivity.class.getName(), next(main));
    }

    @Test
    public void vaultAppManagerAndAdvancedRowsOpenTheirScreens() {
        MainActivity main = open();
        main.findViewById(R.id.id_vault).performClick();
        // Without the storage permissions, the vault row only asks for them.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(main));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.id_vault).performClick();
        assertEquals("com.solvonix.filemanager.privatefile.TypeFilePrivateActivity", next(main));
        main.findViewById(R.id.id_app_manager).performClick();
        assertEquals("com.quataza.AppManagerActivity", next(main));
        // The overlay permission is granted before the advanced row is clicked, and the click then
        // opens its settings screen.
        ShadowSettings.setCanDrawOverlays(true);
        main.findViewById(R.id.id_setting_advanced).performClick();
        assertEquals("com.talvelor.advanced.SettingLockScreenActivity", next(main));
    }
}
