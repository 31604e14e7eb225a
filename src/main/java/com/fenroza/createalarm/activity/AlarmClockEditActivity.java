/*
 * Hosts the alarm editor fragment; the fragment is added only on a first start.
 */
package com.fenroza.createalarm.activity;

import android.os.Bundle;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.fenroza.createalarm.fragment.AlarmClockEditFragment;

/**
 * Edits the alarm given as extra "alarm_clock".
 */
public class AlarmClockEditActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_container);
        // After recreation the fragment manager restores the old fragment, so adding again would
        // stack a second editor.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AlarmClockEditFragment()).commit();
        }
    }
}
