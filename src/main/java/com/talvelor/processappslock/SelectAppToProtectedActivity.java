/*
 * Shows the stored list of installed apps with a switch for each one, lets the user mark apps to
 * lock, and turns app locking on once usage access is granted. onCreate reads the chosen package
 * names from Paper under "app_lock" and builds the parallax list over an empty mApplicationList.
 * It then starts TaskGetApps, which reads "installed_apps" off the main thread and fills the
 * adapter. Each switch change rewrites "app_lock" at once, and icon bytes are decoded for each row
 * as it binds by ImageDownloaderTask. The button writes "enable_app_lock" only when
 * hasUsageStatsPermission passes; otherwise it opens usage-access settings, and onActivityResult
 * checks again on return.
 */
package com.talvelor.processappslock;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.lockscreen.patternlock.MainActivity;
import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.github.ybq.android.spinkit.SpinKitView;
import com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.success.SuccessInfoActivity;

import io.paperdb.Paper;

import java.util.ArrayList;

public class SelectAppToProtectedActivity extends BaseAppCompatActivity {


    ParallaxRecyclerAdapter<AppItem> adapter;
    RecyclerView mRecyclerView;
    Context mcontext;
    AppCompatActivity mActivity;
    /**
     * Package names chosen for locking, shared by every row's switch and written back to Paper as
     * a whole after each change.
     */
    ArrayList<String> arrPackages;
    private ArrayList<AppItem> mApplicationList;
    SpinKitView spinKitView;
    /**
     * Request code for the usage-access settings screen; onActivityResult acts on it only together
     * with a fresh permission check.
     */
    private static final int REQUEST_APPLOCK = 9999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protected_apps_list_layout);

        // The key may be absent, giving null, so the empty list below keeps the switch loops in
        // binding from failing.
        arrPackages = Paper.book().read("app_lock", null);
        if (arrPackages == null) {
            arrPackages = new ArrayList<>();
        }

        mApplicationList = new ArrayList<AppItem>();

        mRecyclerView = findViewById(R.id.recycler);
        // mApplicationList must exist before this call because the adapter is built over it; it is
        // still empty and fills later from TaskGetApps.
        createAdapter(mRecyclerView);


        Button btnSetPassword = findViewById(R.id.btnSetPassword);
        btnSetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // mcontext is assigned further down in onCreate, but this code runs only on a
                // click, by which time it holds the activity.
                if (hasUsageStatsPermission(mcontext)) {
                    Paper.book().write("enable_app_lock", true);
                    // When showAdsInterstitialAd returns false, the screen closes and the success
                    // screen opens here; otherwise onAdClosed only finishes once the ad goes away.
                    if (!showAdsInterstitialAd()) {
                        finish();
                        Intent intent = new Intent(mActivity, SuccessInfoActivity.class);
                        intent.putExtra("activity_name", getString(R.string.patternlock1_main_app_lock));
                        startActivity(intent);
                    }
                } else {
                    // Opens the system usage-access page, and the result returns to
                    // onActivityResult tagged with REQUEST_APPLOCK.
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivityForResult(intent, REQUEST_APPLOCK);
                }
            }
        });

        spinKitView = findViewById(R.id.spin_kit);

        mcontext = this;
        mActivity = this;

        // Started after the views exist, since its onPostExecute hides spinKitView and adds items
        // to adapter.
        TaskGetApps taskGetApps = new TaskGetApps();
        taskGetApps.execute();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }


    @Override
    public void onAdClosed() {

        // Closes this screen once an interstitial started from the button is dismissed.
        finish();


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
    public boolean onOptionsItemSelected(MenuItem mi) {
        int id = mi.getItemId();
        if (id == android.R.id.home) {

            finish();

            return true;
        }
        return super.onOptionsItemSelected(mi);

    }


    /**
     * Returns true below Android M without any check. From M on, the usage-stats app-op mode
     * decides: MODE_ALLOWED gives true, MODE_DEFAULT falls back to whether PACKAGE_USAGE_STATS is
     * granted, and any other mode, such as MODE_IGNORED, gives false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOps = (AppOpsManager)
                    context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            // Q and later use unsafeCheckOpNoThrow; M through P take the checkOpNoThrow branch,
            // since the KITKAT test always holds at those levels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //Is added in api level 29(Q).
                mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), context.getPackageName());
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), context.getPackageName());
            }
            // For example, after the user turns access on in settings the mode is MODE_ALLOWED and
            // the permission check is skipped.
            return (mode == AppOpsManager.MODE_ALLOWED) ? true : (mode == AppOpsManager.MODE_DEFAULT) ? context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED : false;
        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("onActivityResult", "requestCode: " + requestCode + " - resultCode: " + resultCode + " - RESULT_OK: " + RESULT_OK);


        // On return with access granted, locking is switched on and the main screen replaces this
        // one.
        if (requestCode == REQUEST_APPLOCK && hasUsageStatsPermission(this)) {
            Paper.book().write("enable_app_lock", true);
            Intent intent = new Intent(mcontext, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Any other request code, or a return without access, opens the settings page again
            // with REQUEST_APPLOCK.
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivityForResult(intent, REQUEST_APPLOCK);
        }
    }

    /**
     * Holds the name, icon and switch views of one item_app row so binding does not look them up
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View mRootView;
        TextView mTextView;
        ImageView mImageView;
        SwitchCompat mSwitchCompat;

        public ViewHolder(final View _view) {
            super(_view);
            mRootView = _view;

            mTextView = _view.findViewById(R.id.tvAppName);
            mImageView = _view.findViewById(R.id.ivIconApp);
            mSwitchCompat = _view.findViewById(R.id.swLock);


        }

    }

    /**
     * Builds a ParallaxRecyclerAdapter over mApplicationList with item_app rows and a header view,
     * and attaches it with a vertical LinearLayoutManager.
     */
    private void createAdapter(RecyclerView recyclerView) {

        (adapter = new ParallaxRecyclerAdapter<AppItem>(mApplicationList) {
            @Override
            public void onBindViewHolderImpl(final RecyclerView.ViewHolder holder, ParallaxRecyclerAdapter<AppItem> adapter, int position) {


                final ViewHolder mHolder = (ViewHolder) holder;
                mHolder.mTextView.setText(adapter.getData().get(position).sName);
                // A missing bitmap starts a decode task. Exceptions here are swallowed, so a bad
                // icon leaves the row without one instead of failing the bind. The tag names the
                // item the row shows, so a decode for an earlier item leaves it alone.
                try {
                    mHolder.mImageView.setTag(adapter.getData().get(position));
                    if (adapter.getData().get(position).bmLauncher == null) {
                        mHolder.mImageView.setImageDrawable(null);
                        new ImageDownloaderTask(mHolder.mImageView, adapter.getData().get(position)).execute();
                    } else {
                        mHolder.mImageView.setImageBitmap(adapter.getData().get(position).bmLauncher);
                    }
                } catch (Exception e) {

                }

                // The old listener is dropped before the switch is reset, so restoring this row's
                // state cannot fire the listener of the item the recycled row showed before and
                // add or remove the wrong package.
                mHolder.mSwitchCompat.setOnCheckedChangeListener(null);
                mHolder.mSwitchCompat.setChecked(false);

                // Linear scan of the chosen names; the switch ends checked only if this item's
                // package is among them.
                for (String object : arrPackages) {
                    if (adapter.getData().get(position).sPackage.equals(object)) {
                        mHolder.mSwitchCompat.setChecked(true);
                        break;
                    }
                }

                // Captured so the listener acts on the app bound now rather than on a position
                // that may later point elsewhere.
                final AppItem item = adapter.getData().get(position);
                mHolder.mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.d("select_apps", item.sPackage);
                        if (isChecked) {
                            arrPackages.add(item.sPackage);
                        } else {
                            // ArrayList.remove takes out only the first equal entry.
                            arrPackages.remove(item.sPackage);
                        }
                        // The whole list is saved on every toggle, so choices persist even if the
                        // screen closes before the button is pressed.
                        Paper.book().write("app_lock", arrPackages);
                    }
                });

                mHolder.mRootView.setBackgroundColor(mcontext.getResources().getColor(android.R.color.transparent));

            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, ParallaxRecyclerAdapter<AppItem> adapter, int viewType) {
                return new ViewHolder(getLayoutInflater().inflate(R.layout.item_app, parent, false));
            }

            @Override
            public int getItemCountImpl(ParallaxRecyclerAdapter<AppItem> adapter) {
                return adapter.getData().size();
            }
        }).setOnClickEvent(new ParallaxRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View view, int position) {
                // Only shows the clicked position in a toast; lock state is changed by the switch
                // alone.
                Toast.makeText(mcontext, "You clicked '" + position + "'", Toast.LENGTH_SHORT).show();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // attachToRoot is false, so the header gets the RecyclerView's layout params without being
        // added to it here.
        View header = getLayoutInflater().inflate(R.layout.header, recyclerView, false);
        adapter.setParallaxHeader(header, recyclerView);


        adapter.setData(mApplicationList);

        recyclerView.setAdapter(adapter);
    }


    /**
     * Loads the stored installed-app list on a worker thread and adds it to the adapter on the
     * main thread.
     */
    private class TaskGetApps extends AsyncTask<String, Void, ArrayList<AppItem>> {

        ArrayList<AppItem> installedApps;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<AppItem> doInBackground(String... params) {

            // Null when nothing has been stored under this key.
            installedApps = Paper.book().read("installed_apps");
            return installedApps;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(ArrayList<AppItem> taskInfos) {
            super.onPostExecute(taskInfos);

            // Hidden even when the read gave null, which leaves the list empty.
            spinKitView.setVisibility(View.GONE);

            if (taskInfos != null) {
                // position counts up from 0 with the loop, so items keep their stored order: the
                // third one is added at index 2.
                int position = 0;
                for (AppItem item : taskInfos) {
                    adapter.addItem(item, position);
                    position++;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


    // Decodes an app's stored launcher icon off the main thread.
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

        private final ImageView imageViewReference;
        private AppItem appItem;


        public ImageDownloaderTask(ImageView imageView, AppItem appItem) {
            this.imageViewReference = imageView;
            this.appItem = appItem;

        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // An item without stored bytes yields null, and nothing is cached or shown.
            if (appItem.byteLauncherIcon != null)
                return BitmapFactory.decodeByteArray(appItem.byteLauncherIcon, 0, appItem.byteLauncherIcon.length);
            else
                return null;
        }

        // Cache the decoded icon on the item and show it.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task caches nothing, leaving the bytes for a later bind to decode.
            if (isCancelled()) {
                bitmap = null;
            }

            appItem.bmLauncher = bitmap;

            if (appItem.bmLauncher != null) {
                // Identity check against the tag set at bind time, so a recycled row now showing
                // another app keeps its own icon.
                if (imageViewReference.getTag() == appItem) {
                    imageViewReference.setImageBitmap(bitmap);
                }
                // Bytes are dropped only after a successful decode; a failed one keeps them for
                // another try on the next bind.
                appItem.byteLauncherIcon = null;
            }

        }
    }
}
