package app.lock.lockscreen.patternlock;

import android.app.Application;

import io.paperdb.Paper;

/** Opens the app's Paper store before any screen or service reads it. */
public class LockApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.init(this);
    }
}
