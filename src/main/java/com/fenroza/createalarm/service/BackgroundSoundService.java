/*
 * Runs as a foreground service that plays the current alarm's ring. Only a start intent carrying
 * STARTFOREGROUND_ACTION does anything; a null or other intent just returns. That intent creates
 * the channel on Android O and later and posts an ongoing notification whose tap reopens
 * AlarmClockOntimeActivity. It then enters the foreground, loads the alarm whose id MyUtil stored
 * in preferences, and plays its ring through the shared AudioPlayer.
 */
package com.fenroza.createalarm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.createalarm.activity.AlarmClockOntimeActivity;
import com.fenroza.createalarm.broadcast.AlarmReceiver;
import com.fenroza.createalarm.common.WeacConstants;
import com.fenroza.createalarm.db.AlarmClockOperate;
import com.fenroza.createalarm.model.AlarmClock;
import com.fenroza.util.MyUtil;

/**
 * Keeps the ringing alarm (MyUtil's stored alarm id) playing in the foreground while its screen
 * is left unsolved; the notification leads back to it. The alarm screen stops the service.
 */
public class BackgroundSoundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && WeacConstants.STARTFOREGROUND_ACTION.equals(intent.getAction())) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist only from Android O on; creating a channel whose id already
                // exists does not make a second one, so this can run on every start.
                nm.createNotificationChannel(new NotificationChannel(AlarmReceiver.CHANNEL_ID, "Alarm",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent open = new Intent(this, AlarmClockOntimeActivity.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Notification note = new NotificationCompat.Builder(this, AlarmReceiver.CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_alarm)
                    .setContentTitle(getString(R.string.alarmclock1_alarming))
                    .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
                    .setOngoing(true)
                    .build();
            // Entered before the alarm is loaded and played, so the notification is up even if
            // loading finds nothing.
            startForeground(WeacConstants.NOTIFICATION_ID.FOREGROUND_SERVICE, note);
            // getAlarmId gives 0 when no id was stored; if the load gives null, nothing plays but
            // the notification stays.
            AlarmClock ac = AlarmClockOperate.getInstance().loadAlarmClock(this, MyUtil.getAlarmId(this));
            if (ac != null) {
                MyUtil.playRing(ac, this);
            }
        }
        // If the process is killed, the system does not recreate the service, so the ring does not
        // restart on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // true also removes the ongoing notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }
}
