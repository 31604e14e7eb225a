/*
 * Shows the stored notification entries as a list, in reverse of their stored order, and lets the
 * user open, swipe away or clear them. onCreate reads the list stored under NOTIFICATION_LIST in
 * Paper into arrNotify and binds it to a parallax adapter. TaskGetNotifications then reloads the
 * stored list and refills the adapter in reverse. Each removal writes the shown list back
 * reversed, so storage keeps its original order. When the list empties, or is cleared from the
 * menu, the notification service is stopped and a success screen opens; a nonzero stored lock type
 * first requests a lock screen until it returns RESULT_OK.
 */
package com.melrador;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.github.ybq.android.spinkit.SpinKitView;
import com.talvelor.processappslock.ShowAppLockProtectedActivity;
import com.talvelor.service.LockScreen;
import com.talvelor.utils.TimeUtils;
import com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.success.SuccessInfoActivity;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class NotificationActivity extends BaseAppCompatActivity {
    /**
     * The list the adapter shows; once TaskGetNotifications has run it is in display order, the
     * reverse of stored order, and the swipe and click handlers remove from it and save it.
     */
    ArrayList<VGANoti> arrNotify;
    ParallaxRecyclerAdapter<VGANoti> adapter;
    RecyclerView mRecyclerView;
    /**
     * Placeholder for an empty list; only TaskGetNotifications changes its visibility.
     */
    RelativeLayout layoutNone;
    Context mcontext;
    AppCompatActivity mActivity;
    /**
     * Loading indicator, hidden when TaskGetNotifications finishes.
     */
    SpinKitView spinKitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity_layout);
        layoutNone = findViewById(R.id.idbutton);
        mRecyclerView = findViewById(R.id.recycler);
        // An empty list when nothing has been stored yet.
        arrNotify = Paper.book().read("NOTIFICATION_LIST", new ArrayList<VGANoti>());

        // createAdapter runs before mcontext is assigned below; its binding code reads mcontext
        // only when rows are laid out, which happens after onCreate returns.
        createAdapter(mRecyclerView);
        spinKitView = findViewById(R.id.spin_kit);

        mcontext = this;
        mActivity = this;
        // Reloads the stored list off the UI thread; until it finishes, rows show arrNotify in
        // stored order.
        new TaskGetNotifications().execute();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(R.string.patternlock1_notifications);
        // A swipe left or right removes an entry; dragging rows is disabled because onMove returns
        // false.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The holder carries the entry it was last bound to, so the entry is removed as an
                // object rather than by adapter position.
                ViewHolder innerHolder = (ViewHolder) viewHolder;
                arrNotify.remove(innerHolder.noti);
                // Persists after every swipe, in the stored order (oldest first), so the stored
                // list matches what is shown.
                ArrayList<VGANoti> stored = new ArrayList<>(arrNotify);
                Collections.reverse(stored);
                Paper.book().write("NOTIFICATION_LIST", stored);
                adapter.notifyDataSetChanged();
                // Removing the last entry stops the notification service and opens the success
                // screen, the same outcome as the clear action in the menu.
                if (arrNotify.size() < 1) {
                    LockScreen.getInstance(mcontext).stopNotificationService();
                    Intent prIntent = new Intent(mActivity, SuccessInfoActivity.class);
                    prIntent.putExtra("activity_name", getString(R.string.patternlock1_notifications));
                    startActivity(prIntent);
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        showAppLockScreen(REQUEST_APPLOCK);
    }
    /**
     * Request code that lets onActivityResult recognise the lock screen started by
     * showAppLockScreen.
     */
    private static final int REQUEST_APPLOCK = 9999;

    /**
     * A stored type of 0, which is also the default when nothing is stored, skips the lock screen;
     * any other value opens ShowAppLockProtectedActivity for this app's package and waits for its
     * result.
     */
    private void showAppLockScreen(int requestCode) {
        int requestType = Paper.book().read("type", 0);
        switch (requestType) {
            case 0:
                break;
            default:
                Intent intent = new Intent(mcontext, ShowAppLockProtectedActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("PACKAGE", "app.lock.lockscreen.patternlock");
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onAdClosed() {
        // Callback from the base class; it simply finishes this screen.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            // Stops the service, stores an empty list and reruns TaskGetNotifications, which reads
            // that empty list, empties the adapter and shows layoutNone; the success screen is
            // started without waiting for the task.
            case R.id.action_clear:
                LockScreen.getInstance(NotificationActivity.this).stopNotificationService();
                Paper.book().write("NOTIFICATION_LIST", new ArrayList<VGANoti>());
                new TaskGetNotifications().execute();
                Intent prIntent = new Intent(mActivity, SuccessInfoActivity.class);
                prIntent.putExtra("activity_name", getString(R.string.patternlock1_notifications));
                startActivity(prIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Builds the adapter over arrNotify. Each row binds the title, the content, the formatted post
     * time and the icon of the entry's package, and a click removes the entry and launches that
     * app.
     */
    private void createAdapter(RecyclerView recyclerView) {
        adapter = new ParallaxRecyclerAdapter<VGANoti>(arrNotify) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, ParallaxRecyclerAdapter<VGANoti> adapter, int position) {
                VGANoti item = adapter.getData().get(position);
                ViewHolder imageHolder = (ViewHolder) holder;
                imageHolder.tvTitle.setText(item.getTitle());
                imageHolder.tvContent.setText(item.getContent());
                imageHolder.tvTime.setText(TimeUtils.convertTimeStampLong(item.getTimePost(), mcontext));
                // Kept on the holder so that onSwiped can find the entry behind a swiped row.
                imageHolder.noti = item;

                // The icon lookup throws for packages that are no longer installed. The row then
                // shows the default app icon, not the one a recycled row held.
                PackageManager pm = mcontext.getPackageManager();
                try {
                    ApplicationInfo ai = pm.getApplicationInfo(item.getsPackage(), PackageManager.GET_META_DATA);
                    Drawable drawable = pm.getApplicationIcon(ai);
                    imageHolder.mImageView.setImageDrawable(drawable);
                } catch (Exception e) {
                    imageHolder.mImageView.setImageDrawable(pm.getDefaultActivityIcon());
                }
            }


            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, ParallaxRecyclerAdapter<VGANoti> adapter, int viewType) {
                return new ViewHolder(getLayoutInflater().inflate(R.layout.item_notify, parent, false));
            }

            @Override
            public int getItemCountImpl(ParallaxRecyclerAdapter<VGANoti> adapter) {
                return adapter.getData().size();
            }
        };
        adapter.setOnClickEvent(new ParallaxRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View view, int position) {
                // The entry is read before it is removed, so its package is still available for
                // the launch intent. The list is saved as after a swipe, oldest first.
                VGANoti noti = adapter.getData().get(position);
                adapter.getData().remove(position);
                ArrayList<VGANoti> stored = new ArrayList<>(arrNotify);
                Collections.reverse(stored);
                Paper.book().write("NOTIFICATION_LIST", stored);
                adapter.notifyDataSetChanged();
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(noti.getsPackage());
                // Apps without a launcher entry (or already uninstalled) have no launch intent
                if (launchIntent != null) {
                    startActivity(launchIntent);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setData(arrNotify);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("activity_result", "requestCode: " + requestCode + " resultCode: " + resultCode);
        // Any result other than RESULT_OK, such as backing out of the lock screen, opens it again,
        // so the list stays covered until the lock screen reports success.
        if (REQUEST_APPLOCK == requestCode) {
            switch (resultCode) {
                case RESULT_OK:
                    break;
                default:
                    showAppLockScreen(requestCode);
                    break;
            }
        }
    }

    /**
     * Reads the stored list in the background and rebuilds the adapter's data from it on the UI
     * thread.
     */
    private class TaskGetNotifications extends AsyncTask<String, Void, ArrayList<VGANoti>> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<VGANoti> doInBackground(String... params) {
            // Returns null when nothing is stored under the key; onPostExecute then leaves the
            // list empty.
            return Paper.book().read("NOTIFICATION_LIST");
        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(ArrayList<VGANoti> arrStored) {
            spinKitView.setVisibility(View.GONE);
            // Empties the adapter's list in place rather than replacing it, so the adapter keeps
            // the same list object.
            for (Iterator<VGANoti> iterator = adapter.getData().iterator(); iterator.hasNext(); ) {
                iterator.next();
                iterator.remove();
            }
            if (arrStored != null) {
                int position = 0;
                // Walks the stored list from its end while inserting at positions 0, 1, 2 and so
                // on; for example, a stored [A, B, C] is shown as [C, B, A].
                for (int i = arrStored.size() - 1; i >= 0; i--) {
                    adapter.addItem(arrStored.get(i), position);
                    position++;
                }
            }
            // The placeholder is shown only when no entries remain after the reload.
            if (adapter.getData().size() > 0)
                layoutNone.setVisibility(View.GONE);
            else
                layoutNone.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row views of item_notify, plus the entry last bound to the row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View mRootView;
        TextView tvTitle, tvContent, tvTime;
        ImageView mImageView;
        VGANoti noti;

        public ViewHolder(View view) {
            super(view);
            mRootView = view;
            tvTitle = view.findViewById(R.id.tv_title);
            mImageView = view.findViewById(R.id.ivIconApp);
            tvContent = view.findViewById(R.id.tv_content);
            tvTime = view.findViewById(R.id.tv_time);
        }
    }
}
