package com.fenroza.createalarm.event;

import com.fenroza.createalarm.model.AlarmClock;

/**
 * What the alarm list adapter reports to its screen.
 */
public interface AlarmClockListItemEvent {
    void eventUpdateItem(int position, AlarmClock alarmClock);

    void eventReviewItem(int position, AlarmClock alarmClock);

    void eventDeleteItem(int position, AlarmClock alarmClock);
}
