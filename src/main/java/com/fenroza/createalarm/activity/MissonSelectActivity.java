/*
 * Hosts the mission choice fragment. It is added only on a first start, because after recreation
 * the fragment manager restores it.
 */
package com.fenroza.createalarm.activity;

import android.os.Bundle;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.fenroza.createalarm.fragment.MissonSelectFragment;

/**
 * Chooses the mission that stops the alarm.
 */
public class MissonSelectActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new MissonSelectFragment()).commit();
        }
    }
}
