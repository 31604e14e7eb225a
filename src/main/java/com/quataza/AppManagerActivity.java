/*
 * Lists the installed user apps. An AsyncTask walks PackageManager on a worker thread and reports
 * "k of N" progress. onPostExecute copies user apps into appInfoList and builds the adapter.
 * Tapping a row opens AppDetailDialog, whose uninstall action opens the system app details screen
 * for a result; onActivityResult then drops the app if it is gone. onPause cancels the scan and
 * onResume restarts it. Up and Back go through the interstitial ad check.
 */
package com.quataza;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends BaseAppCompatActivity{
    RecyclerView recyclerApp;

    AppManagerAdapter adapter;

    /**
     * The same List instance is handed to the adapter, so clearing or removing here changes what
     * it shows.
     */
    List<AppInfo> appInfoList = new ArrayList<>();

    ProgressBar loading;

    TextView tvProgress;

    /**
     * Assigned in initData. onPause cancels it and onResume tests it.
     */
    AsyncTask<Void,Integer,List<AppInfo>> task;

    /**
     * The app last sent to the uninstall flow. onActivityResult reads it.
     */
    public AppInfo appInfo;

    LinearLayout ln_list;

    LinearLayout ln_loading;

    /**
     * Stays hidden until the banner reports onAdLoaded.
     */
    LinearLayout ln_banner;

    // ads
    private AdManagerAdView mAdView;
    public AdManagerAdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patternlock1_app_manager);

        recyclerApp = findViewById(R.id.recyclerApp);
        loading = findViewById(R.id.loading);
        tvProgress = findViewById(R.id.tvProgress);
        ln_list = findViewById(R.id.ln_list);
        ln_loading = findViewById(R.id.ln_loading);
        ln_banner = findViewById(R.id.ln_banner);
        initData();
        initAds();
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        this.setTitle(getString(R.string.patternlock1_apps));
    }
    private void initAds() {
        mAdView = findViewById(R.id.adView);
        adRequest = new AdManagerAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ln_banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
            }

        });
    }

    /**
     * Filled on the worker thread in doInBackground and read in onPostExecute on the main thread.
     * Each scan assigns a fresh list.
     */
    List<AppInfo> appinfos;

    private void initData() {
        appInfoList.clear();
        task = new AsyncTask<Void, Integer, List<AppInfo>>() {
            // Each new task starts at 0, so a restarted scan counts from zero again.
            private int mAppCount = 0;

            @Override
            protected List<AppInfo> doInBackground(Void... voids) {
                PackageManager packageManager = getPackageManager();
                List<PackageInfo> appList = packageManager.getInstalledPackages(0);
                // The progress sequence for three packages is 0/3, then 1/3, 2/3, 3/3. The count
                // is raised before each package is read.
                publishProgress(0, appList.size());
                appinfos= new ArrayList<>();
                for (PackageInfo packageInfo : appList) {
                    publishProgress(++mAppCount, appList.size());
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(packageManager));
                    appInfo.setFirstInstall(packageInfo.firstInstallTime);
                    appInfo.setLastupdate(packageInfo.lastUpdateTime);
                    int flags = packageInfo.applicationInfo.flags;
                    appInfo.setUid(packageInfo.applicationInfo.uid);
                    // The FLAG_EXTERNAL_STORAGE bit decides inRom.
                    if ((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) //on sdcard
                    {
                        //thông tin của app khi cài đặt trên sdcard
                        appInfo.setInRom(false);
                    } else //in rom
                    {
                        appInfo.setInRom(true);
                    }
                    appInfo.setPkgSize(FileUtils.getAppSize(AppManagerActivity.this, packageInfo.packageName));
                    appInfo.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                    appInfo.setPackname(packageInfo.packageName);
                    appInfo.setVersion(packageInfo.versionName);
                    // Packages with FLAG_SYSTEM are built but never added to appinfos, so only
                    // user apps reach onPostExecute.
                    if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        //system
                        appInfo.setUserApp(false);
                    } else {
                        //user
                        appInfo.setUserApp(true);
                        appinfos.add(appInfo);
                    }
                }

                return appinfos;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Both numbers become strings for the format arguments. The unary plus before
                // values[1] leaves the int unchanged.
                tvProgress.setText(getString(R.string.patternlock1_scanningwithxx, values[0] + "", +values[1] + ""));
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(List<AppInfo> result) {
                super.onPostExecute(result);
                ln_loading.setVisibility(View.GONE);
                ln_list.setVisibility(View.VISIBLE);
                // Rebuilt from appinfos, keeping user apps. The adapter shows this list, from which
                // onActivityResult drops an uninstalled app.
                appInfoList.clear();
                for (AppInfo info : appinfos) {
                    if (info.isUserApp()) {
                        appInfoList.add(info);
                    }
                }
                // The layout manager and adapter are created anew each time a scan completes.
                recyclerApp.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                adapter = new AppManagerAdapter(getApplicationContext(), appInfoList);
                recyclerApp.setAdapter(adapter);
                adapter.setOnItemClickListener(new AppManagerAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int position, AppInfo appInfo) {
                        // The dialog gets the activity rather than the application context,
                        // because a dialog window needs an activity.
                        new AppDetailDialog(AppManagerActivity.this, appInfo, new AppDetailDialog.ReportListenner() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onUninstall(AppInfo appInfo) {
                                // "Uninstall" opens the system app details screen, leaving the
                                // user to uninstall from there; onActivityResult then checks it.
                                AppManagerActivity.this.appInfo = appInfo;
                                // onActivityResult checks neither request code 1 nor the result
                                // code. It only tests whether the saved package is still
                                // installed.
                                startActivityForResult(Utils.newAppDetailsIntent(AppManagerActivity.this, appInfo.getPackname()), 1);
                            }
                        }).show();
                    }

                    @Override
                    public void onLongClick(int position, AppInfo appInfo) {

                    }

                    @Override
                    public void onUnInstall(int position, AppInfo appInfo) {

                    }
                });
            }
        };
        task.execute();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            processBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public void processBack() {
        // When an ad is shown, the activity is not finished here.
        if (!showAdsInterstitialAd()) {
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        processBack();
        // No enter animation. The closing screen leaves with move_out_bottom.
        overridePendingTransition(0, R.anim.move_out_bottom);
    }
    @Override
    public void onResume() {
        super.onResume();
        // A scan that onPause cancelled starts over.
        if (task.isCancelled()) {
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) interrupts the scan. A cancelled AsyncTask never reaches onPostExecute, so
        // onResume starts a new one.
        task.cancel(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // appInfo stays null until an uninstall is chosen, so other results do nothing.
        if (appInfo != null && appInfo.getPackname() != null) {
            if (!Utils.isPackageInstalled(appInfo.getPackname(), getPackageManager())) {
                // The instance set in onUninstall came from appInfoList through the adapter, so
                // remove finds that same object.
                appInfoList.remove(appInfo);
                // adapter exists by now, since the uninstall path is only reachable from rows that
                // onPostExecute created.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
