/*
 * Shows a full-width dialog with no title that starts the APK copy as soon as it is created, then
 * replaces the running message with either the saved path or a failure message. The copy runs off
 * the main thread in an AsyncTask through the static backup method, where a null result means
 * failure. The OK button only dismisses the dialog and does not stop a copy in progress.
 */
package com.quataza;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.lock.lockscreen.patternlock.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an app's APK to the folder "backup" of this app's storage and tells where it went.
 */
public class BackupDialog extends Dialog {
    private final AppInfo appInfo;
    private TextView tvMessage;

    public BackupDialog(Context context, AppInfo appInfo) {
        super(context);
        this.appInfo = appInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_backup);
        // Set after the content so the dialog spans the screen width while its height follows its
        // content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tvBackupTitle)).setText(appInfo.getAppName());
        tvMessage = findViewById(R.id.tvBackupMessage);
        tvMessage.setText(R.string.notif_backup_running);
        findViewById(R.id.tvBackupOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... voids) {
                return backup(getContext(), appInfo);
            }

            @Override
            protected void onPostExecute(File file) {
                tvMessage.setText(file == null ? getContext().getString(R.string.notif_backup_failed)
                        : getContext().getString(R.string.notif_backup_done, file.getAbsolutePath()));
            }
        }.execute();
    }

    /** The copy, or null when the APK cannot be read or written. */
    static File backup(Context context, AppInfo appInfo) {
        // App-specific external storage is preferred; getExternalFilesDir returns null when that
        // storage is unavailable, and internal files storage is used instead.
        File dir = context.getExternalFilesDir("backup");
        if (dir == null)
            dir = new File(context.getFilesDir(), "backup");
        try {
            // sourceDir is the installed base APK; an unknown package throws
            // NameNotFoundException, which the catch turns into null.
            File apk = new File(context.getPackageManager().getApplicationInfo(appInfo.getPackname(), 0).sourceDir);
            dir.mkdirs();
            // The name joins package and version, for example com.example.app_1.2.apk, so backing
            // up the same version again overwrites the earlier copy.
            File out = new File(dir, appInfo.getPackname() + "_" + appInfo.getVersion() + ".apk");
            try (InputStream in = new FileInputStream(apk); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop; each positive count is
                // written as it arrives.
                for (int n; (n = in.read(buffer)) > 0; )
                    os.write(buffer, 0, n);
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
