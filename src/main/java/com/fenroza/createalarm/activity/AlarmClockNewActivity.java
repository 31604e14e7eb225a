/*
 * Opens the alarm editor on a new alarm when no alarm extra is given. The alarm's ring, volume and
 * time defaults come from the shared preferences file, with set values for everything else.
 */
package com.fenroza.createalarm.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.fenroza.createalarm.common.WeacConstants;
import com.fenroza.createalarm.fragment.AlarmClockNewFragment;
import com.fenroza.createalarm.model.AlarmClock;

import java.util.Calendar;

/**
 * A new alarm: the editor, started on an alarm built from the last used settings.
 */
public class AlarmClockNewActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate because fragments restored there may read the intent's alarm.
        if (getIntent().getSerializableExtra(WeacConstants.ALARM_CLOCK) == null) {
            getIntent().putExtra(WeacConstants.ALARM_CLOCK, newAlarmClock());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AlarmClockNewFragment()).commit();
        }
    }

    private AlarmClock newAlarmClock() {
        SharedPreferences p = getSharedPreferences(WeacConstants.EXTRA_WEAC_SHARE, Context.MODE_PRIVATE);
        Calendar now = Calendar.getInstance();
        AlarmClock ac = new AlarmClock();
        // A stored default time wins; otherwise the current hour and minute are used, for example
        // 14 and 05 at 14:05.
        ac.setHour(p.getInt(WeacConstants.DEFAULT_ALARM_HOUR, now.get(Calendar.HOUR_OF_DAY)));
        ac.setMinute(p.getInt(WeacConstants.DEFAULT_ALARM_MINUTE, now.get(Calendar.MINUTE)));
        ac.setRepeat(getString(R.string.repeat_once));
        ac.setTag("Alarm");
        ac.setRingName(p.getString(WeacConstants.RING_NAME, getString(R.string.default_ring)));
        ac.setRingUrl(p.getString(WeacConstants.RING_URL, WeacConstants.DEFAULT_RING_URL));
        ac.setRingPager(p.getInt(WeacConstants.RING_PAGER, 0));
        // Volume 8 when no volume is stored.
        ac.setVolume(p.getInt(WeacConstants.AlARM_VOLUME, 8));
        ac.setVibrate(true);
        ac.setNap(true);
        // A nap of 10 minutes, repeated 3 times, the same defaults NapEditActivity falls back to.
        ac.setNapInterval(10);
        ac.setNapTimes(3);
        ac.setOnOff(true);
        // Math mission problem count starts at 3.
        ac.setCountMath(3);
        return ac;
    }
}
