/*
 * Lets the user pick apps to lock from the stored installed-app list in a ListView, saving the
 * picks only when the button is pressed. onCreate reads the current picks from Paper under
 * "app_lock" into arrPackages, attaches AppListAdapter to an empty list and starts TaskGetApps.
 * That task reads "installed_apps" off the main thread and appends every item to the adapter. Each
 * row's switch adds or removes its package in arrPackages in memory only, so leaving by the home
 * button drops unsaved changes. Icons are decoded for each row as it is shown by
 * ImageDownloaderTask.
 */
package com.talvelor.processappslock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.github.ybq.android.spinkit.SpinKitView;
import com.success.SuccessInfoActivity;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class SettingSelectAppLockerActivity extends BaseAppCompatActivity {

    AppListAdapter adapterApps;
    Context mcontext;
    AppCompatActivity mActivity;
    /**
     * Chosen package names, edited by the row switches and written to Paper only by the button.
     */
    ArrayList<String> arrPackages;
    private ArrayList<AppItem> mApplicationList;
    ListView listView;
    SpinKitView spinKitView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_apps);

        arrPackages = Paper.book().read("app_lock", null);
        if (arrPackages == null) {
            arrPackages = new ArrayList<>();
        }

        mApplicationList = new ArrayList<AppItem>();
        // Wraps mApplicationList, which starts empty; simple_list_item_1 goes to the superclass,
        // but getView inflates item_app itself.
        adapterApps = new AppListAdapter(this, android.R.layout.simple_list_item_1, mApplicationList);

        listView = findViewById(R.id.listviewApps);
        listView.setAdapter(adapterApps);

        spinKitView = findViewById(R.id.spin_kit);


        Button btnSetPassword = findViewById(R.id.btnSetPassword);
        btnSetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Saves every toggle made since the screen opened; this is the only write of
                // "app_lock" in this activity.
                Paper.book().write("app_lock", arrPackages);

                // When showAdsInterstitialAd returns false the screen closes and the success
                // screen opens; otherwise onAdClosed finishes after the ad.
                if (!showAdsInterstitialAd()) {
                    finish();
                    Intent intent = new Intent(mActivity, SuccessInfoActivity.class);
                    intent.putExtra("activity_name", getString(R.string.patternlock1_main_app_lock));
                    startActivity(intent);
                }
            }
        });

        // Assigned after the click listener is built; the listener reads mActivity only when
        // clicked, by which time it is set.
        mcontext = this;
        mActivity = this;

        TaskGetApps taskGetApps = new TaskGetApps();
        taskGetApps.execute();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        setUpAdapterAdview();
    }

    public boolean onOptionsItemSelected(MenuItem mi) {
        int id = mi.getItemId();
        if (id == android.R.id.home) {

            finish();

            return true;
        }
        return super.onOptionsItemSelected(mi);

    }

    @Override
    public void onAdClosed() {

        finish();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds AppItem entries to item_app rows, reusing convertView and its tagged ViewHolder when
     * the ListView passes one in.
     */
    public class AppListAdapter extends ArrayAdapter<AppItem> {

        private final Context mContext;
        private final List<AppItem> mItems;

        public AppListAdapter(Context context, int resourceId,
                              List<AppItem> items) {
            super(context, resourceId, items);
            this.mItems = items;
            this.mContext = context;

        }

        /* private view holder class */
        class ViewHolder {

            View mRootView;
            TextView mTextView;
            ImageView mImageView;
            SwitchCompat mSwitchCompat;

            ViewHolder(View rootView) {
                this.mRootView = rootView;

                mTextView = rootView.findViewById(R.id.tvAppName);
                mImageView = rootView.findViewById(R.id.ivIconApp);
                mSwitchCompat = rootView.findViewById(R.id.swLock);

            }

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // A fresh row gets a ViewHolder stored as its tag; a recycled row returns the holder
            // it already carries.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_app, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            holder.mTextView.setText(getItem(position).sName);
            // The tag names the item the row shows, so a decode for an earlier item leaves it alone.
            holder.mImageView.setTag(getItem(position));
            // A missing bitmap starts a decode task. Exceptions are swallowed, so a bad icon
            // leaves the row blank instead of failing getView.
            try {
                if (getItem(position).bmLauncher == null) {
                    holder.mImageView.setImageDrawable(null);
                    new ImageDownloaderTask(holder.mImageView, getItem(position)).execute();
                } else {
                    holder.mImageView.setImageBitmap(getItem(position).bmLauncher);
                }
            } catch (Exception e) {

            }

            // Removed first so resetting the switch on a recycled row cannot edit arrPackages for
            // the app it showed before.
            holder.mSwitchCompat.setOnCheckedChangeListener(null);
            holder.mSwitchCompat.setChecked(false);

            // Checked only if this row's package appears in arrPackages.
            for (String object : arrPackages) {
                if (getItem(position).sPackage.equals(object)) {
                    holder.mSwitchCompat.setChecked(true);
                    break;
                }
            }

            // The listener is replaced on every rebind, so the final position it captures always
            // matches the row's current item.
            holder.mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        arrPackages.add(getItem(position).sPackage);
                    } else {
                        // Removes only the first equal entry; nothing is saved until the button is
                        // pressed.
                        arrPackages.remove(getItem(position).sPackage);
                    }
                }
            });

            holder.mRootView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

            return convertView;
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

            // No stored bytes means null, so nothing is cached and the row stays without an icon.
            if (appItem.byteLauncherIcon != null)
                return BitmapFactory.decodeByteArray(appItem.byteLauncherIcon, 0, appItem.byteLauncherIcon.length);
            else
                return null;
        }

        // Cache the decoded icon on the item and show it.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task caches nothing, keeping the bytes for a later bind.
            if (isCancelled()) {
                bitmap = null;
            }

            appItem.bmLauncher = bitmap;

            if (appItem.bmLauncher != null) {
                // Shown only if the row's tag is still this same item.
                if (imageViewReference.getTag() == appItem) {
                    imageViewReference.setImageBitmap(bitmap);
                }
                // Bytes are released only after a successful decode.
                appItem.byteLauncherIcon = null;
            }

        }
    }

    /**
     * Reads "installed_apps" from Paper on a worker thread and appends each item to the adapter on
     * the main thread.
     */
    private class TaskGetApps extends AsyncTask<String, Void, ArrayList<AppItem>> {

        ArrayList<AppItem> installedApps;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<AppItem> doInBackground(String... params) {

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
                for (AppItem item : taskInfos) {
                    // Appended in stored order to the list the adapter wraps.
                    adapterApps.add(item);
                }
                adapterApps.notifyDataSetChanged();
            }
        }
    }

}
