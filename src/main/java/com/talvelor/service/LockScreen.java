package com.talvelor.service;

import android.content.Context;

/** The app's lock-screen helpers, reached from any screen or service. */
public class LockScreen {
    private static LockScreen sInstance;
    private final Context mContext;

    private LockScreen(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized LockScreen getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new LockScreen(context);
        }
        return sInstance;
    }
}
