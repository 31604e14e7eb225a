/*
 * Hosts the ring selection fragment, which reads the extras itself. It is added only on a first
 * start, since after recreation the fragment manager restores the old fragment.
 */
package com.fenroza.createalarm.activity;

import android.os.Bundle;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.fenroza.createalarm.fragment.RingSelectFragment;

/**
 * Ring selection (extras ring_name, ring_url, ring_pager_position, ring_request_type).
 */
public class RingSelectActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new RingSelectFragment()).commit();
        }
    }
}
