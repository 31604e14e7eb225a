/*
 * Asks the user to confirm locking one package and, on confirmation, adds it to the stored
 * "app_lock" list. onCreate wires the close and confirm buttons, reads the package from the
 * "PACKAGE" extra and starts TaskGetApps to fill in its label and icon. Both buttons, and any
 * pause or stop, finish the screen, so it never stays in the background.
 */
package com.talvelor.processappslock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.lock.lockscreen.patternlock.R;

import io.paperdb.Paper;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowDialogConfirmProtectedAppActivity extends AppCompatActivity {

    Context mcontext;
    AppCompatActivity mActivity;
    RelativeLayout id_layout_lockview;
    private ImageView imageViewAppIcon;
    private TextView textViewAppName;

    String sPackage;

    TextView tvDrawIntro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_dialog_confirm_protected_app_layout2);

        mcontext = this;
        mActivity = this;

        imageViewAppIcon = findViewById(R.id.ivIconApp);
        textViewAppName = findViewById(R.id.tvAppName);
        ImageButton close_button = findViewById(R.id.btn_close);
        Button confirm_button = findViewById(R.id.btn_confirm);

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                goHome();
            }
        });
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scans the stored list with equals so a package is added only once. For example,
                // with ["a","b"] stored, confirming "b" writes nothing, while confirming "c"
                // writes ["a","b","c"].
                boolean existed = false;
                ArrayList<String> appLock = Paper.book().read("app_lock", null);
                if (appLock != null) {
                    for (String sApp : appLock) {
                        if (sApp.equals(sPackage)) {
                            existed = true;
                            break;
                        }
                    }
                } else {
                    // No list has been stored yet, so a new empty one is started and then written
                    // with just this package.
                    appLock = new ArrayList<>();
                }

                if (!existed) {
                    appLock.add(sPackage);
                    Paper.book().write("app_lock", appLock);
                }
                finish();
                goHome();
            }
        });

        // sPackage is set only here, after the listeners are built; they read it when tapped, and
        // by then it holds the extra.
        Bundle bundle = getIntent().getExtras();
        sPackage = bundle.getString("PACKAGE");

        new TaskGetApps(this, sPackage).execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the package under the same key that onCreate reads from the intent extras.
        outState.putString("PACKAGE", sPackage);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on pause closes the dialog as soon as another screen covers it.
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    public class AppItem implements Serializable {
        String name;
        String packageName;
        Drawable appIcon;
    }

    /**
     * Looks up the package label and icon off the main thread. Only NameNotFoundException is
     * caught; it returns null, so onPostExecute leaves the views unchanged.
     */
    private class TaskGetApps extends AsyncTask<String, Void, AppItem> {
        Context mcontext;
        String sPackage;

        public TaskGetApps(Context mcontext, String sPackage) {
            this.mcontext = mcontext;
            this.sPackage = sPackage;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected AppItem doInBackground(String... strings) {
            PackageManager packageManager = mcontext.getPackageManager();
            try {

                ApplicationInfo applicationInformation = packageManager.getApplicationInfo(sPackage,
                        PackageManager.GET_META_DATA);

                final String applicationName = (String) packageManager.getApplicationLabel(
                        applicationInformation);

                Drawable icon = packageManager.getApplicationIcon(applicationInformation);

                AppItem item = new AppItem();
                item.appIcon = icon;
                item.name = applicationName;
                item.packageName = sPackage;
                return item;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(AppItem selectedInfo) {
            if (selectedInfo != null) {
                try {
                    textViewAppName.setText(selectedInfo.name);
                    imageViewAppIcon.setImageDrawable(selectedInfo.appIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Only finishes the activity through mActivity, which onCreate set to this instance; no home
     * intent is sent here.
     */
    public void goHome() {

        mActivity.finish();
    }

}
