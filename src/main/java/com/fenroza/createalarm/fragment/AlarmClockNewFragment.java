/*
 * Reuses the alarm editor for a new alarm, hiding Delete and inserting the edited alarm into the
 * database before the parent handles Accept.
 */
package com.fenroza.createalarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.createalarm.db.AlarmClockOperate;

/**
 * The editor for a new alarm: no Delete, and Accept saves the alarm before handing it back.
 */
public class AlarmClockNewFragment extends AlarmClockEditFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    view.findViewById(R.id.action_delete).setVisibility(View.GONE);
    return view;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.action_accept) {
      // The insert runs before super.onClick, so the alarm already carries its new database id
      // when the editor hands it back.
      AlarmClockOperate.getInstance().saveAlarmClock(mAlarmClock, getActivity().getApplicationContext());
    }
    super.onClick(view);
  }
}
