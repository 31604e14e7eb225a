package com.fenroza.createalarm.common;

/**
 * Process-wide state of the ringing alarm screens.
 */
public class WeacStatus {
    /** elapsedRealtime of the last alarm screen start (AlarmReceiver drops a repeat within 3 s). */
    public static long sLastStartTime = 0;
    /** 1 = first ring, 2 = a ring after a nap. */
    public static int sStrikerLevel = 0;
    /** Number of alarm screens alive. */
    public static int sActivityNumber = 0;
}
