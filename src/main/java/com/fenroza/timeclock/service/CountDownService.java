/*
 * Runs as a bound service that calls the listener set through TimerBinder every TICK ms on the
 * main thread. Setting a listener restarts the loop; unbinding drops the listener and stops it.
 */
package com.fenroza.timeclock.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Bound by the timer screen while its countdown runs; tells the listener to redraw every 200 ms.
 */
public class CountDownService extends Service {
    private static final long TICK = 200;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TimerUpdateListener mListener;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.OnUpdateTime();
            }
            // Reposts even when no listener is set; only a new listener, onUnbind or onDestroy
            // removes it.
            mHandler.postDelayed(this, TICK);
        }
    };

    public interface TimerUpdateListener {
        void OnUpdateTime();
    }

    public class TimerBinder extends Binder {
        public void setTimerUpdateListener(TimerUpdateListener listener) {
            mListener = listener;
            // Removing first keeps a single loop when a listener is set more than once.
            mHandler.removeCallbacks(mTick);
            mHandler.postDelayed(mTick, TICK);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each binder returned sets this service's one shared listener.
        return new TimerBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mListener = null;
        mHandler.removeCallbacks(mTick);
        // false: onRebind is not requested when clients bind again.
        return false;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }
}
