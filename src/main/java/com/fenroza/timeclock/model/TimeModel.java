package com.fenroza.timeclock.model;

/**
 * What a MyTimer view counts.
 */
public enum TimeModel {
    Timer
}
