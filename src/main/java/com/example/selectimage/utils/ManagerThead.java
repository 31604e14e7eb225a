/*
 * Lazily creates one shared instance that posts work either to the main looper or to a cached
 * thread pool. The Handler and the pool live as long as that instance.
 */
package com.example.selectimage.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on a background thread. com.solvonix.filemanager.utils.ManagerThead
 * is the same class.
 */
public class ManagerThead {
    private static ManagerThead instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();

    protected ManagerThead() {
    }

    /**
     * synchronized so that two threads calling at once cannot build two instances.
     */
    public static synchronized ManagerThead getInstance() {
        if (instance == null) {
            instance = new ManagerThead();
        }
        return instance;
    }

    public void runUiThead(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * A cached pool reuses idle threads and otherwise starts a new one, so many calls at once run
     * at once.
     */
    public void runOtherThead(Runnable runnable) {
        executor.execute(runnable);
    }
}
