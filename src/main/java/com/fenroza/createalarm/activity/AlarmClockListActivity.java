/*
 * Shows the alarm list fragment, asks for notification permission on Android 13 and later, and
 * rebuilds the list whenever the app's alarm-off broadcast arrives while the activity exists.
 */
package com.fenroza.createalarm.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.fenroza.createalarm.fragment.AlarmClockFragment;

/**
 * The alarm list (also opened from the lock screen, extra FROMCLASS).
 */
public class AlarmClockListActivity extends BaseAppCompatActivity {
    /** A one-time alarm that rang was switched off (AlarmReceiver): the list loads again. */
    private final BroadcastReceiver mOffAlarm = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A fresh fragment instance reloads the alarms. commitAllowingStateLoss lets this run
            // even when the broadcast lands after the activity has saved its state, where commit
            // would throw.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new AlarmClockFragment())
                    .commitAllowingStateLoss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AlarmClockFragment()).commit();
        }
        // the ringing alarm shows through a notification from Android 13 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the code this request is reported back with.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 accepts the exported flag, and RECEIVER_NOT_EXPORTED keeps other apps'
            // broadcasts out. Older versions take the two-argument form.
            registerReceiver(mOffAlarm, new IntentFilter("io.paperdb.OFF_ALARM"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mOffAlarm, new IntentFilter("io.paperdb.OFF_ALARM"));
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate, which always runs first, so the receiver is
        // registered at this point.
        unregisterReceiver(mOffAlarm);
        super.onDestroy();
    }
}
