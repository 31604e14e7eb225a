package com.fenroza.stopwatch.model;

import java.util.ArrayList;

/**
 * One stopwatch run: its start (0) and the times (seconds from the start) at which laps were
 * taken, newest first.
 */
public class LapTimeBlock {
    private final ArrayList<Double> lapTimes = new ArrayList<>();

    public ArrayList<Double> getLapTimes() {
        return lapTimes;
    }
}
