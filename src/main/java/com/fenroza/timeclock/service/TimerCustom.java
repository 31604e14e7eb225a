package com.fenroza.timeclock.service;

import android.os.Handler;
import android.os.Looper;

/**
 * A ticker on the main thread: onTick every interval ms; after total ms (unless total is -1)
 * onFinish. pause() keeps the time run so far, cancel() forgets it.
 */
public abstract class TimerCustom {
    private final long mInterval;
    private final long mTotal;
    private long mElapsed;
    private boolean mRunning;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mElapsed += mInterval;
            if (mTotal != -1 && mElapsed >= mTotal) {
                mRunning = false;
                mElapsed = 0;
                onFinish();
                return;
            }
            onTick();
            mHandler.postDelayed(this, mInterval);
        }
    };

    public TimerCustom(long interval, long total) {
        mInterval = interval;
        mTotal = total;
    }

    protected abstract void onTick();

    protected abstract void onFinish();

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mHandler.postDelayed(mTick, mInterval);
    }

    public void pause() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void cancel() {
        pause();
        mElapsed = 0;
    }
}
