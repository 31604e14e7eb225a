package com.fenroza.stopwatch.constant;

import com.fenroza.stopwatch.model.LapTimeBlock;

import java.util.ArrayList;

/**
 * The stopwatch runs of this process; the current run is block 0.
 */
public class LapTimeRecorder {
    private static LapTimeRecorder sInstance;
    private final ArrayList<LapTimeBlock> times = new ArrayList<>();

    public static synchronized LapTimeRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new LapTimeRecorder();
        }
        return sInstance;
    }

    public ArrayList<LapTimeBlock> getTimes() {
        return times;
    }
}
