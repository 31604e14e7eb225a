package com.fenroza.timeclock.event;

/**
 * Sent when the timer has run down to zero.
 */
public class TimerOnTimeEvent {
}
