/*
 * Tests the app-lock feature through Paper storage and Robolectric shadows. It covers loading
 * launcher apps into installed_apps, the first-run picker that writes app_lock on each switch, and
 * the later picker that writes on save. It also covers the dialog shown for a newly installed
 * package and LockService opening the lock screen for a locked app in front. setUp clears Paper
 * and LockService's static running app and makes AsyncTask work run at once on the calling thread;
 * tearDown undoes that executor.
 */
package com.talvelor.processappslock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.lockscreen.patternlock.MainActivity;
import app.lock.lockscreen.patternlock.R;

import com.success.SuccessInfoActivity;

import io.paperdb.Paper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The installed apps, the two pickers, the confirm dialog and the lock of a locked app. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Paper.book().destroy();
        LockService.appRunningLock = null;
        // Runnable::run makes each AsyncTask's background part run synchronously inside execute,
        // so one main-looper idle delivers its result without polling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Registers a package, a red icon and a launcher resolve entry, so the app appears in queries
     * for launcher activities.
     */
    private void install(String pkg, String label) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = ai;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    private static AppItem item(String pkg, String name) {
        AppItem item = new AppItem();
        item.sPackage = pkg;
        item.sName = name;
        return item;
    }

    /**
     * Sets the usage-stats app op for this app's uid and package, which grants or denies usage
     * access in these tests.
     */
    private void usageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void launcherAppsAreStoredPopularFirstThenByName() {
        install("com.example.zeta", "Zeta");
        install("com.example.beta", "beta");
        install("com.whatsapp", "WhatsApp");
        install("com.example.alpha", "Alpha");
        install("com.facebook.katana", "Facebook");
        new TaskLoadInstalledApplication(app).execute();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (AppItem item : Paper.book().<ArrayList<AppItem>>read("installed_apps")) {
            // The app under test is also found among launcher apps, so it is left out of the
            // comparison.
            if (!app.getPackageName().equals(item.sPackage)) {
                names.add(item.sName);
                assertTrue(item.byteLauncherIcon.length > 0);
            }
        }
        // Facebook and WhatsApp come first; the rest follow a name order that ignores case, so
        // lowercase beta falls between Alpha and Zeta rather than after Zeta.
        assertEquals(Arrays.asList("Facebook", "WhatsApp", "Alpha", "beta", "Zeta"), names);
    }

    @Test
    public void firstPickerStoresEachSwitchAtOnceAndNeedsUsageAccess() {
        Paper.book().write("installed_apps", new ArrayList<>(Arrays.asList(item("com.a", "A"), item("com.b", "B"))));
        usageAccess(AppOpsManager.MODE_ERRORED);
        SelectAppToProtectedActivity picker = Robolectric.setupActivity(SelectAppToProtectedActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = picker.findViewById(R.id.recycler);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        ((SwitchCompat) rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.swLock)).setChecked(true);
        assertEquals(Arrays.asList("com.b"), Paper.book().read("app_lock"));

        picker.findViewById(R.id.btnSetPassword).performClick();
        Intent settings = shadowOf(picker).getNextStartedActivity();
        // Without usage access, the button first sends the user to the usage access settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // On return, even with a canceled result, the picker checks access again; now that it is
        // allowed, it enables app lock and opens MainActivity.
        shadowOf(picker).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(Paper.book().read("enable_app_lock", false));
        assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        Paper.book().delete("enable_app_lock");
        // With access already granted, the button enables app lock straight away and opens the
        // success screen instead.
        picker.findViewById(R.id.btnSetPassword).performClick();
        assertTrue(Paper.book().read("enable_app_lock", false));
        assertEquals(SuccessInfoActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterPickerStoresOnlyOnSave() {
        Paper.book().write("installed_apps", new ArrayList<>(Arrays.asList(item("com.a", "A"), item("com.b", "B"))));
        Paper.book().write("app_lock", new ArrayList<>(Arrays.asList("com.a")));
        SettingSelectAppLockerActivity picker = Robolectric.setupActivity(SettingSelectAppLockerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = picker.findViewById(R.id.listviewApps);
        // Rows are built through getView directly, since the ListView is never laid out here.
        View rowA = list.getAdapter().getView(0, null, list);
        assertTrue(((SwitchCompat) rowA.findViewById(R.id.swLock)).isChecked());
        ((SwitchCompat) rowA.findViewById(R.id.swLock)).setChecked(false);
        ((SwitchCompat) list.getAdapter().getView(1, null, list).findViewById(R.id.swLock)).setChecked(true);
        // Switch changes in this picker stay in memory until save.
        assertEquals(Arrays.asList("com.a"), Paper.book().read("app_lock"));
        picker.findViewById(R.id.btnSetPassword).performClick();
        assertEquals(Arrays.asList("com.b"), Paper.book().read("app_lock"));

        // A row reused for B keeps B's icon when the decode started for A ends later.
        shadowOf(Looper.getMainLooper()).idle();
        AppItem a = (AppItem) list.getAdapter().getItem(0);
        AppItem b = (AppItem) list.getAdapter().getItem(1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A's icon must be decoded from PNG bytes, while B already holds a bitmap.
        a.byteLauncherIcon = png.toByteArray();
        b.bmLauncher = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        List<Runnable> queued = new ArrayList<>();
        // Decode tasks are now queued instead of run, so A's decode can be made to finish after
        // the row is rebound to B.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, row, list);
        // Runs the decode queued for A while the row already shows B.
        queued.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(b.bmLauncher, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.ivIconApp)).getDrawable()).getBitmap());
    }

    @Test
    public void confirmDialogLocksTheApp() {
        install("com.whatsapp", "WhatsApp");
        Paper.book().write("enable_app_lock", true);
        // With enable_app_lock set, the package-added broadcast starts the confirm activity for
        // that package.
        new NewAppReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.whatsapp")));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowDialogConfirmProtectedAppActivity.class.getName(), intent.getComponent().getClassName());
        ShowDialogConfirmProtectedAppActivity dialog = Robolectric.buildActivity(ShowDialogConfirmProtectedAppActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming adds the package to app_lock and finishes the dialog activity.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Arrays.asList("com.whatsapp"), Paper.book().read("app_lock"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void lockedAppInFrontOpensTheLockCheckOncePerVisit() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        LockService.addAppRequireLock("com.example.bank");
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A foreground event one second ago makes com.example.bank the app in front.
        shadowOf(usm).addEvent("com.example.bank", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        LockService.getInstance().checkData(app);
        // The lock screen is started from the application context, with the package in the PACKAGE
        // extra.
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowAppLockProtectedActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.bank", lock.getStringExtra("PACKAGE"));
        // A second check with no new event starts nothing, so the lock opens once per visit to the
        // app.
        LockService.getInstance().checkData(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
