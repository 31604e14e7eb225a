/*
 * Shows which alarm is napping and offers to cancel or keep the nap. Both buttons close the
 * screen; cancelling also removes the pending alarm and the nap notification.
 */
package com.fenroza.createalarm.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.fenroza.createalarm.broadcast.AlarmClockBroadcast;
import com.fenroza.createalarm.model.AlarmClock;

/**
 * Opened from the nap notification: the alarm rings again after the nap, unless the nap is
 * cancelled here.
 */
public class AlarmClockNapNotificationActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private AlarmClock mAlarmClock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nap_notification);
        // May be null when the extra is missing; the title then shows an empty tag and cancel only
        // closes the screen.
        mAlarmClock = (AlarmClock) getIntent().getSerializableExtra("alarm_clock");
        ((TextView) findViewById(R.id.tv_nap_title)).setText(String.format(getString(R.string.xx_naping),
                mAlarmClock == null ? "" : mAlarmClock.getTag()));
        findViewById(R.id.btn_cancel_nap).setOnClickListener(this);
        findViewById(R.id.btn_keep_nap).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel_nap && mAlarmClock != null) {
            // AlarmManager.cancel removes alarms whose PendingIntent matches this one: same
            // request code, here the negated alarm id, and an intent equal by filterEquals, extras
            // aside. Building it again with the same values gives a match.
            PendingIntent pi = PendingIntent.getBroadcast(this, -mAlarmClock.getId(),
                    new Intent(this, AlarmClockBroadcast.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pi);
            // Cancelling the PendingIntent itself too makes it no longer usable by anyone holding
            // it.
            pi.cancel();
            // The notification is cancelled by the alarm's id, so that id is the notification id
            // this cancel expects.
            NotificationManagerCompat.from(this).cancel(mAlarmClock.getId());
        }
        finish();
    }
}
