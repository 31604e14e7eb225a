/*
 * Picks which alarm screen to show and replaces this fragment with it. onCreate keeps the screen
 * on, shows the window over the lock screen and turns the screen on. It then reads the alarm and
 * review flag from the activity intent and starts TaskProcessing. The task falls back first to
 * fragment arguments, then to the last alarm due at the current time, then to the last switched-on
 * alarm that is inside a nap window. onPostExecute replaces the container with the math-mission
 * screen or the plain on-time screen.
 */
package com.fenroza.createalarm.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.createalarm.common.WeacConstants;
import com.fenroza.createalarm.db.AlarmClockOperate;
import com.fenroza.createalarm.model.AlarmClock;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *  选择类型的misson
 */
public class TypeMissonFragment extends Fragment {
	/**
	 * The arguments stored here are read only when the activity intent carries no alarm.
	 */
	public static TypeMissonFragment getInstance(AlarmClock alarmClock,boolean isReview){
		TypeMissonFragment typeMissonFragment = new TypeMissonFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("alarm_clock",alarmClock);
		bundle.putBoolean("is_review",isReview);
		typeMissonFragment.setArguments(bundle);
		return typeMissonFragment;
	}

	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute.
	 */
	private AlarmClock mAlarmClock;
	private boolean isReview = false;
	private AdView mAdView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		mAlarmClock = (AlarmClock) getActivity().getIntent().getSerializableExtra("alarm_clock");
		isReview = getActivity().getIntent().getBooleanExtra("is_review", false);
		new TaskProcessing(0,getContext(),mAlarmClock).execute();
	}

	/**
	 * 加载mAlarmClock操作
	 */
	private class TaskProcessing extends AsyncTask<String, Void,AlarmClock> {
		int index = 0;
		Context mContext = null;
		AlarmClock ac;
		public TaskProcessing(int index,Context context,AlarmClock alarmClock) {
			this.index = index;
			this.mContext = context;
			this.ac = alarmClock;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected AlarmClock doInBackground(String... params) {
			// Lookup order: intent (set in onCreate), then arguments, then alarms due now, then
			// alarms in a nap window. Each later step runs only while the alarm is still null.
			if (mAlarmClock == null) {
				if(getArguments()!=null) {
					mAlarmClock = (AlarmClock) getArguments().getSerializable("alarm_clock");
					isReview = getArguments().getBoolean("is_review", false);
				}
				if (mAlarmClock == null) {
					// When several alarms are due now, the last one in the list is used.
					List<AlarmClock> list = AlarmClockOperate.getInstance().loadAlarmClockForCurrentTime(getActivity().getApplicationContext());
					if(list.size()>0)
                    	mAlarmClock = list.get(list.size()-1);
					else{
						List<AlarmClock> alarmsOn = AlarmClockOperate.getInstance().loadAlarmClockOn(getActivity().getApplicationContext());
						List<AlarmClock> alarmsInNap = checkNap(alarmsOn);
						if(alarmsInNap.size()>0)
                    		mAlarmClock = alarmsInNap.get(alarmsInNap.size()-1);
					}
				}
			}
			return mAlarmClock;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(AlarmClock result) {
			// If no alarm was found, nothing replaces this fragment.
			if(mAlarmClock!=null) {
				Log.d("mAlarmClock1", mAlarmClock.isMission() + ": " + mAlarmClock.getTypeMisson() + ": " + mAlarmClock.getMinute());
				// Any mission type other than the default opens the math-mission screen. The
				// default type opens the on-time screen. Both transactions are added to the back
				// stack.
				if(mAlarmClock.getTypeMisson() != WeacConstants.TYPE_MISSON_DEFAULT) {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(com.example.selectimage.R.id.container, ShowMathMissonFragment.getInstance(mAlarmClock,isReview));
					ft.addToBackStack(null);
					ft.commit();
				}else {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(com.example.selectimage.R.id.container, ShowAlarmClockOntimeFragment.getInstance(mAlarmClock,isReview));
					ft.addToBackStack(null);
					ft.commit();
				}
			}

		}

	}

	/**
	 * nap mode
	 * return 处于nap mode的闹钟列表
	 */
	private List<AlarmClock> checkNap(List<AlarmClock> list){
		List<AlarmClock> napList = new ArrayList<>();
		// Current hour and minute are read from the device clock.
		SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
		int h = Integer.valueOf(sdf.format(new Date()));
		sdf = new SimpleDateFormat("mm", Locale.getDefault());
		int minute = Integer.valueOf(sdf.format(new Date()));
		for(AlarmClock alarmClock:list){
			// m becomes the minutes since the alarm's hour began, so m - alarm minute is the
			// minutes since the alarm time. An interval of 0 or 1 counts as in nap whatever the
			// time.
			int m = minute;
			if(h==alarmClock.getHour()){
				if(alarmClock.getNapInterval()==0 || alarmClock.getNapInterval()==1){
					napList.add(alarmClock);
				}else if(((m - alarmClock.getMinute()) % alarmClock.getNapInterval()==0)&&
						(m - alarmClock.getMinute()) / alarmClock.getNapInterval()<alarmClock.getNapTimes()
						&&m>alarmClock.getMinute()){
					napList.add(alarmClock);
				}
			}else if(h>alarmClock.getHour()){
				// Later hour on the same day: for alarm 6:50 and now 7:05, m = 65 and the gap is
				// 15.
				m += (h-alarmClock.getHour())*60;
				if(alarmClock.getNapInterval()==0 || alarmClock.getNapInterval()==1){
					napList.add(alarmClock);
				}else if(((m - alarmClock.getMinute()) % alarmClock.getNapInterval()==0)&&
						(m - alarmClock.getMinute()) / alarmClock.getNapInterval()<alarmClock.getNapTimes()
						&&m>alarmClock.getMinute()){
					napList.add(alarmClock);
				}
			}else if(h<alarmClock.getHour()){
				// An earlier hour is read as the next day: for alarm 23:55 and now 0:05, m = 5 +
				// 60 = 65 and the gap is 10.
				m += (h+24-alarmClock.getHour())*60;
				if(alarmClock.getNapInterval()==0 || alarmClock.getNapInterval()==1){
					napList.add(alarmClock);
				}else if(((m - alarmClock.getMinute()) % alarmClock.getNapInterval()==0)&&
						(m - alarmClock.getMinute()) / alarmClock.getNapInterval()<alarmClock.getNapTimes()
						&&m>alarmClock.getMinute()){
					napList.add(alarmClock);
				}
			}
		}
		return napList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This layout is shown only until onPostExecute replaces the fragment.
		return inflater.inflate(R.layout.fm_type_misson, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
