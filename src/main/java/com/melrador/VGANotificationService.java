/*
 * Keeps a foreground service notification that shows the icons of up to two apps, taken from a
 * static list that callers reach through getAppNotifys and addPackage. addPackage moves a known
 * app to the front of the list, or loads a new app's label and a 24x24 icon from the package
 * manager. The service builds its notification once in onCreate, so it shows the list as it stood
 * then, and tapping it opens NotificationActivity. On Android versions below O, onCreate posts
 * nothing and the service does not enter the foreground.
 */
package com.melrador;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import app.lock.lockscreen.patternlock.R;

import com.talvelor.processappslock.AppItem;

import java.util.ArrayList;
import java.util.Iterator;

public class VGANotificationService extends Service {
    public static final String TAG = "lockservice";
    private static final int NOTIFICATION_ID = 7777;
    /**
     * Created lazily by getAppNotifys; because it is static it is shared by all callers and
     * outlives any one service instance.
     */
    private static ArrayList<AppItem> appNotifys;
    RemoteViews remoteViews;

    public static ArrayList<AppItem> getAppNotifys() {
        if (appNotifys == null)
            appNotifys = new ArrayList<>();
        return appNotifys;
    }

    /**
     * Removes every entry for sName, keeping the last one found, then drops index 1 when two or
     * more entries remain, then puts the app at index 0. For example, [X, Y] plus a new Z gives
     * [Z, X], and [Z, X] plus X gives [X, Z]. When filled only this way, the list holds at most
     * two entries, most recent first.
     */
    public static void addPackage(String sName, Context context) {
        try {
            AppItem foundItem = null;
            for (Iterator<AppItem> iterator = getAppNotifys().iterator(); iterator.hasNext(); ) {
                AppItem appItem = iterator.next();
                if (appItem.sPackage.equals(sName)) {
                    iterator.remove();
                    foundItem = appItem;
                }
            }
            if (getAppNotifys().size() >= 2)
                getAppNotifys().remove(1);
            if (foundItem != null) {
                getAppNotifys().add(0, foundItem);
            } else {
                // getApplicationInfo throws for an unknown package; the catch then leaves the list
                // already trimmed but without the new app.
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(sName, PackageManager.GET_META_DATA);
                Drawable drawable = pm.getApplicationIcon(ai);
                AppItem appItem = new AppItem();
                appItem.sName = pm.getApplicationLabel(ai).toString();
                appItem.bmLauncher = getBitmapFromDrawable(drawable);
                appItem.sPackage = sName;
                getAppNotifys().add(0, appItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: ");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationStart();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and so rebuilds the notification.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void notificationStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, NotificationActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_manage_services);

            // Only the first two entries fill an image slot; any later entries just advance id.
            int id = 0;
            for (AppItem appItem : getAppNotifys()) {
                try {
                    if (id == 0) {
                        remoteViews.setImageViewBitmap(R.id.iv_logoapp1, appItem.bmLauncher);
                    } else if (id == 1) {
                        remoteViews.setImageViewBitmap(R.id.iv_logoapp2, appItem.bmLauncher);
                    }
                    id++;
                } catch (Exception ex) {
                }
            }
            // The channel id is the app package name with NOTIFICATION_ID appended.
            String channelId = "app.lock.lockscreen.patternlock" + NOTIFICATION_ID;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId,  getString(R.string.patternlock1_privcacy_notice), importance);
            mChannel.enableLights(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            Notification notification = new Notification.Builder(this, channelId)
                    .setCustomContentView(remoteViews)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.noti_locked_small)
                    .build();

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            // Shows the notification and keeps the service in the foreground under
            // NOTIFICATION_ID.
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Scales the drawable into a 24x24 pixel ARGB bitmap, the form addPackage stores in bmLauncher
     * for the notification's image slots.
     */
    private static Bitmap getBitmapFromDrawable(Drawable drawable) {
        final Bitmap bmp = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

}
