/*
 * Relays an alarm trigger to AlarmReceiver: the alarm id and the snooze-ran count are copied into
 * a new explicit broadcast with the SHOW_ALARM action. Either value reads as 0 when it is missing,
 * and a count of 0 marks a first ring.
 */
package com.fenroza.createalarm.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenroza.createalarm.common.WeacConstants;

public class AlarmClockBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent alarmIntent = new Intent();
        int napRanTimes = intent.getIntExtra(WeacConstants.NAP_RAN_TIMES, 0);
        alarmIntent.putExtra("alarmid", intent.getIntExtra("alarmid", 0));
        alarmIntent.putExtra(WeacConstants.NAP_RAN_TIMES, napRanTimes);
        alarmIntent.setAction("io.paperdb.SHOW_ALARM");
        alarmIntent.setClass(context, AlarmReceiver.class);
        context.sendBroadcast(alarmIntent);
    }
}
