/*
 * Hosts the math mission settings fragment, added only when the activity is not being recreated,
 * since the fragment manager restores the existing one.
 */
package com.fenroza.createalarm.activity;

import android.os.Bundle;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.fenroza.createalarm.fragment.MissonMathFragment;

/**
 * Sets the math mission's problem count and level.
 */
public class MissonMathActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new MissonMathFragment()).commit();
        }
    }
}
