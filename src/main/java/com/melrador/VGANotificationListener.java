package com.melrador;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.content.ContextCompat;

import io.paperdb.Paper;

import java.util.ArrayList;

/**
 * While the main screen's notification lock (Paper "APP_NOTIFICATION_PACKAGE") is on, takes the
 * notifications of other apps off the shade, keeps them in Paper "NOTIFICATION_LIST" (oldest
 * first) and restarts VGANotificationService so that its notification shows the latest app icons.
 */
public class VGANotificationListener extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!Paper.book().read("APP_NOTIFICATION_PACKAGE", false)
                || getPackageName().equals(sbn.getPackageName()) || !sbn.isClearable()) {
            return;
        }
        cancelNotification(sbn.getKey());
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        ArrayList<VGANoti> list = Paper.book().read("NOTIFICATION_LIST", new ArrayList<VGANoti>());
        list.add(new VGANoti(title == null ? "" : title.toString(), text == null ? "" : text.toString(),
                sbn.getPostTime(), sbn.getPackageName()));
        Paper.book().write("NOTIFICATION_LIST", list);

        VGANotificationService.addPackage(sbn.getPackageName(), this);
        // The service draws the icons when it is created, so it is started afresh.
        Intent service = new Intent(this, VGANotificationService.class);
        stopService(service);
        ContextCompat.startForegroundService(this, service);
    }
}
