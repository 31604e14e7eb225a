package com.fenroza.createalarm.fragment;

import android.os.Bundle;
import android.view.View;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.createalarm.model.AlarmClock;
import com.fenroza.util.AudioPlayer;

/**
 * The ringing screen of an alarm with the default mission: close stops it at once (no sums);
 * nap works as on the math screen.
 */
public class ShowAlarmClockOntimeFragment extends ShowMathMissonFragment {

    public static ShowAlarmClockOntimeFragment getInstance(AlarmClock alarmClock, boolean isReview) {
        ShowAlarmClockOntimeFragment fragment = new ShowAlarmClockOntimeFragment();
        Bundle args = new Bundle();
        args.putSerializable("alarm_clock", alarmClock);
        args.putBoolean("is_review", isReview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ontime_close) {
            AudioPlayer.getInstance(getActivity()).stop();
            finishActivity();
        } else {
            super.onClick(view);
        }
    }
}
