/*
 * Tests for the notification lock. The listener stores posted notifications in Paper's
 * NOTIFICATION_LIST only once APP_NOTIFICATION_PACKAGE is true; it then clears them from the
 * status bar, records the package and starts VGANotificationService, whose foreground notification
 * opens NotificationActivity. That list screen starts the app lock first, shows stored entries
 * newest first, opens the owning app on tap, and saves the list after a swipe or a clear. Each
 * test starts from an emptied Paper book and an empty static package list, runs AsyncTasks inline
 * and installs the fake chat package.
 */
package com.melrador;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.success.SuccessInfoActivity;
import com.talvelor.processappslock.ShowAppLockProtectedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.lock.lockscreen.patternlock.R;
import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Notification lock: the listener, the service's notification and the list screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationLockTest {
    private static final String CHAT = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Paper data and the service's static list outlive a single test, so both are wiped here
        // to stop entries from an earlier test leaking in.
        Paper.book().destroy();
        VGANotificationService.getAppNotifys().clear();
        // AsyncTask work runs at once on the calling thread, so after the main looper idles,
        // results have already reached the UI.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers CHAT with the shadow package manager so lookups by that package name find an
        // installed app.
        PackageInfo info = new PackageInfo();
        info.packageName = CHAT;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static VGANoti noti(String title, long time) {
        return new VGANoti(title, title + " text", time, CHAT);
    }

    /**
     * The list is stored before the activity is built, because setup is when the activity reads
     * it; idling the main looper then runs the work it posted.
     */
    private NotificationActivity openList(VGANoti... stored) {
        Paper.book().write("NOTIFICATION_LIST", new ArrayList<>(Arrays.asList(stored)));
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> titles(List<VGANoti> list) {
        List<String> titles = new ArrayList<>();
        for (VGANoti n : list)
            titles.add(n.getTitle());
        return titles;
    }

    @Test
    public void listenerCapturesOnlyWhileTheFlagIsOnAndStartsTheService() {
        VGANotificationListener listener = Robolectric.buildService(VGANotificationListener.class).create().get();
        Notification notification = new Notification.Builder(app, "c")
                .setContentTitle("Ann").setContentText("Lunch?").build();
        // The post time of 5000 is what ends up stored as the entry's time.
        StatusBarNotification sbn = new StatusBarNotification(CHAT, CHAT, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, 5000L);
        // Marked active so the test can check that capture removes it: the active count is 0
        // afterwards.
        shadowOf(listener).addActiveNotification(sbn);

        // While the flag is unset, nothing is stored and no service is started.
        listener.onNotificationPosted(sbn);
        assertNull(Paper.book().read("NOTIFICATION_LIST"));
        assertNull(shadowOf(app).getNextStartedService());

        Paper.book().write("APP_NOTIFICATION_PACKAGE", true);
        listener.onNotificationPosted(sbn);
        List<VGANoti> list = Paper.book().read("NOTIFICATION_LIST");
        assertEquals("Ann", list.get(0).getTitle());
        assertEquals("Lunch?", list.get(0).getContent());
        assertEquals(5000L, list.get(0).getTimePost());
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(CHAT, VGANotificationService.getAppNotifys().get(0).sPackage);
        assertEquals(VGANotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A started-service record is only an intent, so the service is built separately to
        // inspect its foreground notification, whose tap intent must target NotificationActivity.
        VGANotificationService service = Robolectric.buildService(VGANotificationService.class).create().get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void listShowsNewestFirstBehindTheLockAndTapOpensTheApp() {
        // Gives CHAT a launcher activity, so a tapped row can resolve an intent for that package.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(CHAT);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = CHAT;
        resolve.activityInfo.name = CHAT + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolve);
        Paper.book().write("type", 1);

        // Stored oldest first (1000, then 2000), but shown as new, old, so the adapter orders
        // entries by time, descending.
        NotificationActivity activity = openList(noti("old", 1000), noti("new", 2000));
        Intent lock = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowAppLockProtectedActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(Arrays.asList("new", "old"), titles(activity.adapter.getData()));
        assertEquals(View.GONE, activity.layoutNone.getVisibility());

        // Row 0 is the newest entry; tapping it starts an activity in the CHAT package.
        activity.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(CHAT, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void swipeAndClearSaveTheList() throws Exception {
        // With nothing stored, the screen shows the empty-state layout.
        NotificationActivity first = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, first.layoutNone.getVisibility());

        NotificationActivity activity = openList(noti("a", 1), noti("b", 2), noti("c", 3));
        RecyclerView recycler = activity.mRecyclerView;
        // The ItemTouchHelper is the recycler's first item decoration; its private callback is
        // read by reflection so onSwiped can be called without simulating a drag.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(recycler.getItemDecorationAt(0));
        // Shown as c, b, a, so position 1 is b; the saved list that remains is a, c, kept in
        // stored order.
        callback.onSwiped(recycler.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList("a", "c"), titles(Paper.book().read("NOTIFICATION_LIST")));

        // Clear empties the saved list, shows the empty layout, stops VGANotificationService and
        // opens the success screen.
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Paper.book().<List<VGANoti>>read("NOTIFICATION_LIST").size());
        assertEquals(View.VISIBLE, activity.layoutNone.getVisibility());
        assertEquals(VGANotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(SuccessInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
