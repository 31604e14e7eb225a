package com.fenroza.createalarm.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenroza.createalarm.common.WeacConstants;

public class AlarmClockBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent1 = new Intent();
        int nap_ran_times = intent.getIntExtra(WeacConstants.NAP_RAN_TIMES, 0);
        intent1.putExtra("alarmid", intent.getIntExtra("alarmid", 0));
        intent1.putExtra(WeacConstants.NAP_RAN_TIMES, nap_ran_times);
        intent1.setAction("io.paperdb.SHOW_ALARM");
        intent1.setClass(context, AlarmReceiver.class);
        context.sendBroadcast(intent1);
    }
}
