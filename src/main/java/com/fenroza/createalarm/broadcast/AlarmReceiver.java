/*
 * Handles the show-alarm broadcast by loading the alarm by id on a background thread, then ringing
 * it and opening AlarmClockOntimeActivity on the main thread. onReceive starts TaskNotifi,
 * doInBackground reads the record through AlarmClockOperate, and onPostExecute does the rest.
 * One-time alarms are switched off after they ring, while repeating ones are handed back to
 * MyUtil.startAlarmClock. Static fields in WeacStatus are shared across calls: they drop a
 * duplicate first ring within three seconds and record whether the current ring is a first ring or
 * a snooze. From Android 10 the alarm screen is opened through a full-screen notification rather
 * than a direct activity start.
 */
package com.fenroza.createalarm.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.createalarm.activity.AlarmClockOntimeActivity;
import com.fenroza.createalarm.common.WeacConstants;
import com.fenroza.createalarm.common.WeacStatus;
import com.fenroza.createalarm.db.AlarmClockOperate;
import com.fenroza.createalarm.model.AlarmClock;
import com.fenroza.util.MyUtil;

public class AlarmReceiver extends BroadcastReceiver {
    public static String CHANNEL_ID = "app.lock.lockscreen.patternlock_CHANNEL_ID_1122334460";
    /**
     * A single fixed notification id, so each new ring replaces the previous alarm notification
     * instead of stacking beside it.
     */
    public static int NOTIFY_ID = 1122334460;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("io.paperdb.SHOW_ALARM")) {
            new TaskNotifi(context, intent).execute();
        }
    }
    private class TaskNotifi extends AsyncTask<String, Void, AlarmClock> {

        Context context;
        Intent intent;

        public TaskNotifi(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected AlarmClock doInBackground(String... params) {
            // Id 0 is the fallback when the extra is missing; a null result, such as when no
            // record matches, makes onPostExecute do nothing.
            return AlarmClockOperate.getInstance().loadAlarmClock(context, intent.getIntExtra("alarmid", 0));
        }

        @Override
        protected void onPostExecute(AlarmClock result) {
            if (result != null) {
                // a snooze ring comes also for a one-time alarm, which its first ring switched off
                if (result.isOnOff() || intent.getIntExtra(WeacConstants.NAP_RAN_TIMES, 0) > 0) {
                    MyUtil.playRing(result, context);
                    if (result.getWeeks() == null || "".equals(result.getWeeks())) {
                        // one-time alarm: switch it off after it fires
                        AlarmClockOperate.getInstance().updateAlarmClock(false, result.getId(), result, context);
                        // Tells any listener for the OFF_ALARM action that this alarm has just
                        // been switched off.
                        Intent r = new Intent("io.paperdb.OFF_ALARM");
                        context.sendBroadcast(r);
                    } else {
                        // A repeating alarm is handed back to MyUtil.startAlarmClock instead of
                        // being switched off.
                        MyUtil.startAlarmClock(context, result);
                    }

                    int mCurrentTimes = intent.getIntExtra(WeacConstants.NAP_RAN_TIMES, 0);
                    long now = SystemClock.elapsedRealtime();
                    // ignore a repeated first-ring start within 3 seconds
                    if (WeacStatus.sLastStartTime == 0) {
                        WeacStatus.sLastStartTime = now;
                    } else {
                        // The window counts from the last accepted start, because the time is not
                        // moved inside it. Starts at 10000 ms and 11500 ms differ by 1500, so a
                        // second first ring (count 0) while the level is 1 returns here. The ring
                        // above has already played by then.
                        if (now - WeacStatus.sLastStartTime <= 3000) {
                            final boolean copyLockTypeMatchedCondition =
                                    mCurrentTimes == 0 & WeacStatus.sStrikerLevel == 1;
                            if (copyLockTypeMatchedCondition) {
                                return;
                            }
                        } else {
                            WeacStatus.sLastStartTime = now;
                        }
                    }

                    Context mContext = context;
                    Intent mIntent = new Intent(mContext, AlarmClockOntimeActivity.class);
                    // Level 1 marks a first ring and level 2 a snooze ring; the snooze count is
                    // passed to the screen only when it is positive.
                    if (mCurrentTimes == 0) {
                        WeacStatus.sStrikerLevel = 1;
                    } else {
                        WeacStatus.sStrikerLevel = 2;
                        mIntent.putExtra(WeacConstants.NAP_RAN_TIMES, mCurrentTimes);
                    }
                    MyUtil.setAlarmId(context, result.getId());
                    // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP
                    // reuses an alarm screen that is already open.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // From Android 10, apps in the background cannot normally start activities, so
                    // the notification's full-screen intent shows the screen instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        NotificationCompat.Builder mBuilder;
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Alarm", importance);
                        channel.enableVibration(true);
                        channel.setDescription("Alarm Clock");
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
                        notificationManager.createNotificationChannel(channel);
                        // CANCEL_CURRENT drops an earlier pending intent with request code 0, so
                        // the new extras are used; IMMUTABLE is required from Android 12.
                        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                                .setSmallIcon(R.drawable.ic_alarm)
                                .setContentTitle(result.getTag() + " " + result.getHour() + ":" + result.getMinute())
                                .setContentText(mContext.getString(R.string.alarmclock1_alarming))
                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                .setContentIntent(pendingIntent)
                                .setFullScreenIntent(pendingIntent, true)
                                .setOngoing(true)
                                .setAutoCancel(false);
                        notificationManager.notify(NOTIFY_ID, mBuilder.build());
                    } else {
                        mContext.startActivity(mIntent);
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}
