/*
 * Tests for the app manager: scanning installed packages, listing only user apps, and the per-app
 * detail dialog with its uninstall, share, details and backup actions. Set-up installs a user app
 * backed by a real 3000-byte APK file and a system-flagged app. It then runs AsyncTasks inline,
 * builds the activity and idles the main looper, so the scan has finished before each test body
 * runs.
 */
package com.quataza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.lock.lockscreen.patternlock.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app manager: scan, list, detail dialog and its actions. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppManagerActivity activity;

    @Before
    public void setUp() throws Exception {
        // 3000 bytes shows as 3000 / 1024 ≈ 2.93, printed as "Size: 2.9 KB"; the backup copy must
        // also be 3000 bytes long.
        File apk = tmp.newFile("notes.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[3000]);
        }
        install("com.example.notes", 0, apk.getPath());
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM, null);
        // Must be in place before the activity is built, so the scan started during setup runs
        // inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
    }

    /**
     * Every installed package gets version 2.1, which appears in the dialog text and in the backup
     * file name.
     */
    private void install(String pkg, int flags, String sourceDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = sourceDir;
        shadowOf(activityPm()).installPackage(info);
    }

    private android.content.pm.PackageManager activityPm() {
        return org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
    }

    /**
     * The recycler only binds visible rows, so the notes row is scrolled into view and laid out
     * before its view holder is fetched and clicked; the dialog is the latest one shown.
     */
    private AppDetailDialog openNotes() {
        int position = -1;
        for (int i = 0; i < activity.appInfoList.size(); i++)
            if (activity.appInfoList.get(i).getPackname().equals("com.example.notes"))
                position = i;
        activity.recyclerApp.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        activity.recyclerApp.findViewHolderForAdapterPosition(position).itemView.performClick();
        return (AppDetailDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void scanListsUserAppsOnlyAndUninstallDropsTheApp() {
        // After the scan, the loading view is hidden, the list is shown, and the system-flagged
        // app is absent.
        assertEquals(View.GONE, activity.ln_loading.getVisibility());
        assertEquals(View.VISIBLE, activity.ln_list.getVisibility());
        boolean system = false;
        for (AppInfo info : activity.appInfoList)
            system |= info.getPackname().equals("com.example.system");
        assertFalse(system);

        AppDetailDialog dialog = openNotes();
        assertEquals("Package: com.example.notes", dialog.tvPackage.getText().toString());
        assertTrue(dialog.tvDescription.getText().toString().contains("Version: 2.1"));
        assertTrue(dialog.tvDescription.getText().toString().contains("Size: 2.9 KB"));

        // The positive button opens the system app details page for the package. Once the package
        // is deleted, the returning result removes the app from the list even though the result
        // code is RESULT_CANCELED.
        dialog.tvPositive.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.notes", details.getDataString());
        int before = activity.appInfoList.size();
        shadowOf(activityPm()).deletePackage("com.example.notes");
        shadowOf(activity).receiveResult(details, Activity.RESULT_CANCELED, null);
        assertEquals(before - 1, activity.appInfoList.size());
    }

    @Test
    public void scanCancelledByALeaveStartsOverOnReturn() {
        // Tasks are queued instead of run, so the first scan is still pending across pause and
        // resume. Running the queue afterwards and idling must still end with the list shown.
        List<Runnable> queued = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        controller.pause().resume();
        while (!queued.isEmpty()) {
            queued.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, controller.get().ln_list.getVisibility());
    }

    @Test
    public void dialogSharesOpensDetailsAndBacksUpTheApk() {
        AppDetailDialog dialog = openNotes();
        // Share opens a chooser wrapping a send intent that carries the store page link for the
        // package.
        dialog.tvShare.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes", send.getStringExtra(Intent.EXTRA_TEXT));
        dialog.tvDetail.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Backup copies the APK to external files under backup as package_version.apk, then shows
        // a BackupDialog with the path in its message and as wide as the activity window.
        dialog.tvBackup.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BackupDialog);
        File copy = new File(activity.getExternalFilesDir("backup"), "com.example.notes_2.1.apk");
        assertEquals(3000, copy.length());
        Dialog backup = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.notif_backup_done, copy.getAbsolutePath()),
                ((TextView) backup.findViewById(R.id.tvBackupMessage)).getText().toString());
        assertEquals(activity.getWindow().getDecorView().getWidth(), backup.getWindow().getDecorView().getWidth());
    }
}
