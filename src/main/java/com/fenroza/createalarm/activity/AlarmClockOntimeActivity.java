/*
 * Shows the mission screen for the alarm whose id is stored with MyUtil. It removes the ringing
 * notification as soon as the screen opens.
 */
package com.fenroza.createalarm.activity;

import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.fenroza.createalarm.broadcast.AlarmReceiver;
import com.fenroza.createalarm.db.AlarmClockOperate;
import com.fenroza.createalarm.fragment.TypeMissonFragment;
import com.fenroza.util.MyUtil;

/**
 * The ringing alarm (the one AlarmReceiver stored with MyUtil.setAlarmId); its mission screen
 * goes into the container. Back does not leave it.
 */
public class AlarmClockOntimeActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_container);
        // Removes the notification with AlarmReceiver's fixed id.
        NotificationManagerCompat.from(this).cancel(AlarmReceiver.NOTIFY_ID);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, TypeMissonFragment.getInstance(
                    AlarmClockOperate.getInstance().loadAlarmClock(this, MyUtil.getAlarmId(this)), false)).commit();
        }
    }

    @Override
    public void onBackPressed() {
    }
}
