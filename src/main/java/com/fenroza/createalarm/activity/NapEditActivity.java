/*
 * Edits snooze settings through a toggle and two radio groups whose buttons carry their values as
 * string tags. On accept it returns the chosen interval and times as a result; cancel returns no
 * data.
 */
package com.fenroza.createalarm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;

/**
 * Snooze settings: on/off, interval (minutes) and times. Returns "nap_interval" (0 = off) and
 * "nap_times".
 */
public class NapEditActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ToggleButton mNapOn;
    private RadioGroup mInterval;
    private RadioGroup mTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nap_edit);
        mNapOn = findViewById(R.id.tog_nap_on);
        mInterval = findViewById(R.id.rg_nap_interval);
        mTimes = findViewById(R.id.rg_nap_times);
        // An interval of 0 means snooze off. The toggle starts off, but the radio group shows 10,
        // so turning snooze on again starts from 10 minutes.
        int interval = getIntent().getIntExtra("nap_interval", 10);
        mNapOn.setChecked(interval != 0);
        check(mInterval, interval == 0 ? 10 : interval);
        check(mTimes, getIntent().getIntExtra("nap_times", 3));
        findViewById(R.id.action_cancel).setOnClickListener(this);
        findViewById(R.id.action_accept).setOnClickListener(this);
    }

    /**
     * Finds the button tagged with the value's text, such as "5" for 5; with no such tag, nothing
     * is checked.
     */
    private static void check(RadioGroup group, int value) {
        View v = group.findViewWithTag(String.valueOf(value));
        if (v != null) {
            group.check(v.getId());
        }
    }

    private int value(RadioGroup group, int def) {
        // With no checked button the id is -1, findViewById gives null, and def is used.
        RadioButton b = findViewById(group.getCheckedRadioButtonId());
        return b == null ? def : Integer.parseInt((String) b.getTag());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_accept) {
            Intent data = new Intent();
            // When the toggle is off, 0 is sent whatever interval is checked. The times value is
            // sent either way.
            data.putExtra("nap_interval", mNapOn.isChecked() ? value(mInterval, 10) : 0);
            data.putExtra("nap_times", value(mTimes, 3));
            setResult(Activity.RESULT_OK, data);
        }
        // Reached by cancel as well; without setResult the caller gets RESULT_CANCELED and no
        // data.
        finish();
    }
}
