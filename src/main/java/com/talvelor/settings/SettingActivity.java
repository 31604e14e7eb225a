/*
 * Shows a settings screen whose three rows each open an alert dialog with fixed text or the app's
 * installed version name. A tap first stores the row's index in iPosition and then asks the base
 * class for an interstitial ad. If showAdsInterstitialAd returns false, the dialog opens at once;
 * otherwise onAdClosed opens it later from the same stored index. The toolbar's up arrow goes
 * through the same ad check before finishing.
 */
package com.talvelor.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;

public class SettingActivity extends BaseAppCompatActivity {

    private static final int REQUEST_FINGER = 1276;
    private static final int REQUEST_SET_PASS = 182;
    private static final int REQUEST_BACKGROUND = 123;
    private static final int REQUEST_APPLOCK = 9999;

    AppCompatActivity mActivity;
    Context mcontext;
    RecyclerView mRecyclerView;

    LinearLayout layoutAbout, layoutPrivacyPolicy, layoutVersion;
    int OVERLAY_PERMISSION_CODE = 999;

    private int iPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout_new);

        mcontext = this;
        mActivity = this;
        layoutAbout = findViewById(R.id.id_about);
        layoutVersion = findViewById(R.id.id_version);
        layoutPrivacyPolicy = findViewById(R.id.id_privacy_policy);

        layoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field rather than passed directly, because onAdClosed runs later and
                // has to know which row was tapped.
                iPosition = 0;
                // False means no ad was shown, so no onAdClosed call will follow and the dialog
                // must open here.
                if (!showAdsInterstitialAd()) {
                    process(iPosition);
                }
            }
        });
        layoutVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iPosition = 1;
                if (!showAdsInterstitialAd()) {
                    process(iPosition);
                }

            }
        });

        layoutPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iPosition = 2;
                if (!showAdsInterstitialAd()) {
                    process(iPosition);
                }

            }
        });

        // setup toolbar
        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(getString(R.string.patternlock1_main_app_setting));


    }

    @Override
    public void onAdClosed() {
        // Replays the row stored in iPosition; the field starts at 0, so without an earlier tap
        // this opens the About dialog.
        process(iPosition);
    }

    /**
     * Index 0 gives the about text, 1 the version name and any other value the privacy text; the
     * same index then picks the title from titles, so callers pass only 0, 1 or 2.
     */
    private void process(int i) {
        String message;
        if (i == 0) {
            message = getString(R.string.patternlock1_about_content);
        } else if (i == 1) {
            try {
                // Looks up this app's own package; if the lookup throws NameNotFoundException, the
                // dialog shows an empty message.
                message = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                message = "";
            }
        } else {
            message = getString(R.string.patternlock1_privacy_policy_content);
        }
        // Titles follow the index order, so i = 1 selects patternlock1_version.
        int[] titles = {R.string.patternlock1_about, R.string.patternlock1_version, R.string.patternlock1_privacy_policy};
        new AlertDialog.Builder(this)
                .setTitle(titles[i])
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When an ad is shown, finish is skipped here and the ad's close callback runs
                // instead.
                if (!showAdsInterstitialAd()) {
                    finish();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // True marks the home click as handled, so the framework takes no further action.
        return true;
    }
}
