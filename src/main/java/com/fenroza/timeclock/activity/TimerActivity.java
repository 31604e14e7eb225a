/*
 * Hosts the timer screen: it lays out a container and adds a TimerFragment to it. The fragment is
 * added only on a fresh start, because after recreation the FragmentManager restores it.
 */
package com.fenroza.timeclock.activity;

import android.os.Bundle;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.fenroza.timeclock.fragment.TimerFragment;

/**
 * The timer (also opened from the lock screen, extra FROMCLASS).
 */
public class TimerActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new TimerFragment()).commit();
        }
    }
}
