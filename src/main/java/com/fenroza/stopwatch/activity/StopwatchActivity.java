/*
 * Runs the stopwatch screen. A main-thread Runnable redraws the time every 30 ms from
 * elapsedRealtime minus the start base, so late ticks never skew the shown time. Start resets the
 * shared LapTimeRecorder to one fresh block seeded with 0.0, and Lap inserts the current seconds
 * at the front of that block. Stop records a last lap, halts the ticks and shows ListLapFragment
 * in the container. The adapter gets the recorder's own list, so each change is followed by
 * notifyDataSetChanged.
 */
package com.fenroza.stopwatch.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.fenroza.stopwatch.adapter.NapStopWatchAdapter;
import com.fenroza.stopwatch.constant.LapTimeRecorder;
import com.fenroza.stopwatch.fragment.ListLapFragment;
import com.fenroza.stopwatch.model.LapTimeBlock;
import com.fenroza.util.TimeUtils;

/**
 * The stopwatch: Start, Lap, Stop. The start (0) and the lap times go into LapTimeRecorder
 * (block 0, newest first); Stop shows their summary (ListLapFragment).
 */
public class StopwatchActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTime;
    private NapStopWatchAdapter mAdapter;
    /**
     * elapsedRealtime at Start; it ignores wall-clock changes and keeps counting in deep sleep.
     */
    private long mBase;
    private boolean mRunning;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTime.setText(TimeUtils.createSpannedTimeString(seconds()));
            // Only one loop runs, because Start posts only when not running; Stop and onDestroy
            // remove it.
            mHandler.postDelayed(this, 30);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stopwatch);
        mTime = findViewById(R.id.tv_stopwatch_time);
        mTime.setText(TimeUtils.createSpannedTimeString(0));
        // Drops any run left in the process-wide recorder so the list starts empty; Lap and Stop
        // do nothing until Start.
        LapTimeRecorder.getInstance().getTimes().clear();
        mAdapter = new NapStopWatchAdapter(this, LapTimeRecorder.getInstance().getTimes());
        ((ListView) findViewById(R.id.list_stopwatch_laps)).setAdapter(mAdapter);
        findViewById(R.id.btn_stopwatch_start).setOnClickListener(this);
        findViewById(R.id.btn_stopwatch_lap).setOnClickListener(this);
        findViewById(R.id.btn_stopwatch_stop).setOnClickListener(this);
    }

    private double seconds() {
        // Example: 65 432 ms after Start gives 65.432, shown as 01:05.43.
        return (SystemClock.elapsedRealtime() - mBase) / 1000.0;
    }

    private void lap() {
        // Relies on Start having added block 0. Example: a lap at 12.345 s over [5.0, 0.0] gives
        // [12.345, 5.0, 0.0].
        LapTimeRecorder.getInstance().getTimes().get(0).getLapTimes().add(0, seconds());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stopwatch_start:
                // Ignored while running; after Stop, a new Start discards the previous laps.
                if (!mRunning) {
                    LapTimeRecorder.getInstance().getTimes().clear();
                    LapTimeRecorder.getInstance().getTimes().add(new LapTimeBlock());
                    LapTimeRecorder.getInstance().getTimes().get(0).getLapTimes().add(0.0);
                    mAdapter.notifyDataSetChanged();
                    mBase = SystemClock.elapsedRealtime();
                    mRunning = true;
                    mHandler.post(mTick);
                }
                break;
            case R.id.btn_stopwatch_lap:
                if (mRunning) {
                    lap();
                }
                break;
            case R.id.btn_stopwatch_stop:
                if (mRunning) {
                    // The stop time becomes the last lap before the summary fragment is shown.
                    lap();
                    mRunning = false;
                    mHandler.removeCallbacks(mTick);
                    findViewById(R.id.container).setVisibility(View.VISIBLE);
                    // replace keeps a single summary fragment in the container across repeated
                    // runs.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, new ListLapFragment()).commit();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the redraw loop so the Handler stops posting to a finished activity.
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }
}
