/*
 * Shows the stored alarm clocks in a list with a countdown to the next one, and handles creating,
 * editing, copying and deleting them, plus restoring the last deleted clock by shaking the device.
 * Each change goes through a TaskProcessing task that reloads every clock from the database in the
 * background, refills the shared list that the adapter displays, schedules each clock again and
 * refreshes the empty view and countdown. The task's request code then decides any extra step: the
 * help dialog after a new clock, or scrolling to a clock that was just copied or restored.
 * mDeletedAlarmClock links a delete to a later shake, which saves that clock again.
 */
package com.fenroza.createalarm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.lockscreen.patternlock.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenroza.createalarm.activity.AlarmClockEditActivity;
import com.fenroza.createalarm.activity.AlarmClockNewActivity;
import com.fenroza.createalarm.adapter.AlarmClockAdapter;
import com.fenroza.createalarm.db.AlarmClockOperate;
import com.fenroza.createalarm.event.AlarmClockListItemEvent;
import com.fenroza.createalarm.model.AlarmClock;
import com.fenroza.listener.OnItemClickListener;
import com.fenroza.util.MyUtil;
import com.fenroza.util.ToastUtil;
import com.fenroza.view.ErrorCatchLinearLayoutManager;
import com.common.BaseFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.success.SuccessInfoActivity;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.ScaleInLeftAnimator;

public class AlarmClockFragment extends BaseFragment implements View.OnClickListener, AlarmClockListItemEvent {
    /**
     * REQUEST_LOAD and REQUEST_ALARM_CLOCK_DUPLICATE are passed only to TaskProcessing, while NEW
     * and EDIT are also activity request codes that onActivityResult hands straight on to the
     * task.
     */
    private static final int REQUEST_LOAD = 0;
    private static final int REQUEST_ALARM_CLOCK_NEW = 1;
    private static final int REQUEST_ALARM_CLOCK_EDIT = 2;
    private static final int REQUEST_ALARM_CLOCK_DUPLICATE = 3;

    private RecyclerView mRecyclerView;
    /**
     * The adapter keeps this same list instance, so it is only ever cleared and refilled, never
     * reassigned; a new list would leave the adapter showing stale data.
     */
    private List<AlarmClock> mAlarmClockList;
    private AlarmClockAdapter mAdapter;
    private TextView nextAlarm;
    private LinearLayout mEmptyView;

    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;
    /**
     * Holds the clock from the most recent delete until a shake restores it, after which it is set
     * back to null so one delete is restored at most once.
     */
    private AlarmClock mDeletedAlarmClock;

    private boolean isShowingShakeExplain;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than onCreateView so the list and adapter persist when the view
        // is recreated.
        mAlarmClockList = new ArrayList<AlarmClock>();
        mAdapter = new AlarmClockAdapter(getActivity().getApplicationContext(), mAlarmClockList, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_alarm_clock, container, false);
        mEmptyView = view.findViewById(R.id.alarm_clock_empty);
        mRecyclerView = view.findViewById(R.id.list_view);
        nextAlarm = view.findViewById(R.id.next_alarm);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new ErrorCatchLinearLayoutManager(getActivity(), ErrorCatchLinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new ScaleInLeftAnimator(new OvershootInterpolator(1f)));
        mRecyclerView.getItemAnimator().setAddDuration(300);
        mRecyclerView.getItemAnimator().setRemoveDuration(300);
        mRecyclerView.getItemAnimator().setMoveDuration(300);
        mRecyclerView.getItemAnimator().setChangeDuration(300);
        mRecyclerView.setAdapter(mAdapter);
        OnItemClickListenerImpl impl = new OnItemClickListenerImpl();
        // A tap opens the edit screen and a long press starts listening for the shake-to-restore
        // gesture.
        mAdapter.setOnItemClickListener(impl);

        mAdapter.setOnItemCopyListener(new AlarmClockAdapter.OnItemCopyListener() {
            @Override
            public void onItemCopy(AlarmClock alarmClock) {
                // The copy takes every listed field from the source but not its id, so the
                // database stores it as a separate clock.
                AlarmClock mAlarmClock = new AlarmClock();
                mAlarmClock.setHour(alarmClock.getHour());
                mAlarmClock.setMinute(alarmClock.getMinute());
                mAlarmClock.setNap(alarmClock.isNap());
                mAlarmClock.setNapInterval(alarmClock.getNapInterval());
                mAlarmClock.setNapTimes(alarmClock.getNapTimes());
                mAlarmClock.setOnOff(alarmClock.isOnOff());
                mAlarmClock.setRepeat(alarmClock.getRepeat());
                mAlarmClock.setRingName(alarmClock.getRingName());
                mAlarmClock.setRingPager(alarmClock.getRingPager());
                mAlarmClock.setRingUrl(alarmClock.getRingUrl());
                mAlarmClock.setTag(alarmClock.getTag());
                mAlarmClock.setVibrate(alarmClock.isVibrate());
                mAlarmClock.setVolume(alarmClock.getVolume());
                mAlarmClock.setWeaPrompt(alarmClock.isWeaPrompt());
                mAlarmClock.setWeeks(alarmClock.getWeeks());
                mAlarmClock.setTypeMisson(alarmClock.getTypeMisson());
                mAlarmClock.setLevelMath(alarmClock.getLevelMath());
                mAlarmClock.setCountMath(alarmClock.getCountMath());
                mAlarmClock.setMission(alarmClock.isMission());
                // 数据库存一份
                AlarmClockOperate.getInstance().saveAlarmClock(mAlarmClock, getActivity().getApplicationContext());
                // 闹钟起效
                addList(mAlarmClock);
                // The help dialog appears only while the "don't show" choice has not been stored,
                // as checked in isShow.
                showAlarmExplain();
            }
        });


        FloatingActionButton actionButton = view.findViewById(R.id.action_new);
        actionButton.setOnClickListener(this);
        // Initial load; its code REQUEST_LOAD matches no case in onPostExecute, so the task only
        // fills the list.
        TaskProcessing task = new TaskProcessing(REQUEST_LOAD, getContext(), null);
        task.execute();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_new) {
            // Quick repeated taps are ignored so the new-clock screen is not opened twice.
            if (MyUtil.isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent(getActivity(), AlarmClockNewActivity.class);
            startActivityForResult(intent, REQUEST_ALARM_CLOCK_NEW);
            getActivity().overridePendingTransition(R.anim.zoomin, 0);
        }
    }

    private void displayDeleteAccept() {
        // While delete mode is on, items cannot be clicked; notifyDataSetChanged rebinds every row
        // so the adapter can show that state.
        mAdapter.setIsCanClick(false);
        mAdapter.notifyDataSetChanged();
        // The sensor manager and listener are created once and reused, so the same listener object
        // can be unregistered in hideDeleteAccept and checkIsEmpty.
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            mSensorEventListener = new SensorEventListener() {
                public void onSensorChanged(SensorEvent sensorEvent) {
                    float x = Math.abs(sensorEvent.values[0]);
                    float y = Math.abs(sensorEvent.values[1]);
                    float z = Math.abs(sensorEvent.values[2]);
                    // A shake counts when any axis reads more than 15 m/s² in absolute value; for
                    // example, readings of 3, 16 and 9 trigger it because y exceeds 15.
                    if (x > 15 || y > 15 || z > 15) {
                        // With no clock left from a delete, a shake does nothing, so shaking again
                        // after a restore has no effect.
                        if (mDeletedAlarmClock == null) {
                            // do nothing
                        } else {
                            MyUtil.vibrate(getActivity());
                            AlarmClockOperate.getInstance().saveAlarmClock(mDeletedAlarmClock, getActivity().getApplicationContext());
                            addList(mDeletedAlarmClock);
                            mDeletedAlarmClock = null;
                            ToastUtil.showLongToast(getActivity(), getString(R.string.retrieve_alarm_clock_success));
                        }
                    }
                }

                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
        }
        // Registering happens on every long press, even when the listener already exists.
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void hideDeleteAccept() {
        // Turns clicks back on and stops the accelerometer listener; the null check covers the
        // case where delete mode was never started.
        mAdapter.setIsCanClick(true);
        mAdapter.notifyDataSetChanged();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child activity leaves the list untouched and shows no success
        // screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Both the new and edit screens return the clock under the "alarm_clock" extra; the task
        // uses it only for the duplicate case, so for new and edit it just reloads.
        final AlarmClock alarmClock = (AlarmClock) data.getSerializableExtra("alarm_clock");
        TaskProcessing task = new TaskProcessing(requestCode, getContext(), alarmClock);
        task.execute();
        // 显示闹钟设置成功
        Intent intent = new Intent(getContext(), SuccessInfoActivity.class);
        // The success screen opens after every accepted result, whether it came from the new or
        // the edit screen.
        intent.putExtra("activity_name", getString(R.string.patternlock1_alarm_clock));
        startActivity(intent);
    }

    /**
     * 帮助页面
     */
    private void showAlarmExplain() {
        // Skipped once the user has chosen the negative button, because that stores false under
        // the same key isShow reads.
        if (isShow()) {
            final MaterialDialog deleteDialog = new MaterialDialog.Builder(getActivity())
                    .title(getActivity().getString(R.string.warm_tips_title))
                    .content(getActivity().getString(R.string.warm_tips_detail))
                    .positiveText(R.string.alarm_ok)
                    .negativeText(R.string.alarm_dont_show)
                    .build();
            // The positive callback is empty, so pressing it does nothing beyond the dialog's own
            // handling.
            deleteDialog.getBuilder()
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    });
            deleteDialog.getBuilder()
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The negative button writes false with commit, which writes
                            // synchronously, so the next isShow call already sees it.
                            SharedPreferences managerPreferences = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = managerPreferences.edit();
                            editor.putBoolean("alarm_clock_explain", false);
                            editor.commit();
                        }
                    });
            deleteDialog.show();
        }
    }

    /**
     * Defaults to true, so the help dialog shows until the user turns it off.
     */
    private boolean isShow() {
        return getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE).getBoolean("alarm_clock_explain", true);
    }

    @Override
    public void eventUpdateItem(int position, AlarmClock alarmClock) {

    }

    @Override
    public void eventReviewItem(int position, AlarmClock alarmClock) {

    }

    @Override
    public void eventDeleteItem(int position, AlarmClock alarmClock) {
        // The list is cleared and reloaded from the database, so it reflects whatever the adapter
        // already removed.
        deleteList();
        Log.d("displayDeleteAccept", "delete");
        // Kept so a later shake in delete mode can save and schedule this clock again.
        mDeletedAlarmClock = alarmClock;
        // When showAdsInterstitialAd returns true, the success screen is not opened here.
        if (!showAdsInterstitialAd()) {
            Intent intent = new Intent(getContext(), SuccessInfoActivity.class);
            intent.putExtra("activity_name", getString(R.string.patternlock1_alarm_clock));
            startActivity(intent);
        }
    }

    class OnItemClickListenerImpl implements OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            if (MyUtil.isFastDoubleClick()) {
                return;
            }
            // The position indexes the shared list directly, so it must match the adapter's
            // current data.
            AlarmClock alarmClock = mAlarmClockList.get(position);
            Intent intent = new Intent(getActivity(), AlarmClockEditActivity.class);
            intent.putExtra("alarm_clock", alarmClock);
            startActivityForResult(intent, REQUEST_ALARM_CLOCK_EDIT);
            getActivity().overridePendingTransition(R.anim.move_in_bottom, 0);
        }

        @Override
        public void onItemLongClick(View view, int position) {
            // A long press only turns on delete mode; the delete itself arrives later through
            // eventDeleteItem.
            displayDeleteAccept();
        }
    }


    private void addList(AlarmClock alarmClock) {
        // The clock is scheduled right away, and the reload then schedules every clock again,
        // including this one.
        MyUtil.startAlarmClock(getActivity().getApplicationContext(), alarmClock);
        TaskProcessing task = new TaskProcessing(REQUEST_ALARM_CLOCK_DUPLICATE, getContext(), alarmClock);
        task.execute();
    }

    private void deleteList() {
        // Clearing first empties the shared list before the background load finishes.
        mAlarmClockList.clear();
        TaskProcessing task = new TaskProcessing(REQUEST_LOAD, getContext(), null);
        task.execute();
    }

    private void displayCountDown(List<AlarmClock> acLists) {
        if (acLists == null || acLists.size() == 0) {
            nextAlarm.setText(getString(R.string.no_next_alarm));
        } else {
            // Zero means no clock is enabled yet; the first enabled clock sets the minimum and
            // later ones replace it only when they are earlier.
            long minimunTime = 0;
            for (AlarmClock ac : acLists) {
                if (ac.isOnOff()) {
                    if (minimunTime == 0) {
                        minimunTime = MyUtil.calculateNextTime(ac.getHour(), ac.getMinute(), ac.getWeeks());
                    } else {
                        if (minimunTime > MyUtil.calculateNextTime(ac.getHour(), ac.getMinute(), ac.getWeeks())) {
                            minimunTime = MyUtil.calculateNextTime(ac.getHour(), ac.getMinute(), ac.getWeeks());
                        }
                    }
                }
            }
            if (minimunTime == 0) {
                nextAlarm.setText(getContext().getResources().getString(R.string.no_next_alarm));
            } else {
                // One minute is added before splitting the gap. For example, a gap of 1 h 30 min
                // 30 s (5,430,000 ms) becomes 5,490,000 ms, which gives 0 days, 1 hour and 31
                // minutes.
                long gap = minimunTime - System.currentTimeMillis();
                gap += 60 * 1000;
                // Whole days come first, then hours and minutes from the remainder, so each unit
                // is below the size of the next larger one.
                long time = gap / (24 * 60 * 60 * 1000);
                gap -= time * (24 * 60 * 60 * 1000);
                long hour = gap / (60 * 60 * 1000);
                gap -= hour * (60 * 60 * 1000);
                long minute = gap / (60 * 1000);
                if (time > 0) {
                    String s = getString(R.string.countdown_day_hour_minute2);
                    nextAlarm.setText(String.format(s, time, hour, minute));
                } else {
                    if (hour > 0) {
                        String s = getResources().getString(R.string.countdown_hour_minute2);
                        nextAlarm.setText(String.format(s, hour, minute));
                    } else {
                        // When the gap after adding the minute is under one minute, no unit is
                        // positive, and the day format is filled with 1, 0 and 0.
                        if (minute != 0) {
                            String s = getString(R.string.countdown_minute2);
                            nextAlarm.setText(String.format(s, minute));
                        } else {
                            String s = getString(R.string.countdown_day_hour_minute2);
                            nextAlarm.setText(String.format(s, 1, 0, 0));
                        }
                    }
                }
            }
        }
    }

    private void checkIsEmpty(List<AlarmClock> acList) {
        // A null list, which the task returns when both loads throw, leaves both views as they
        // were.
        if (acList != null) {
            if (acList.size() != 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                // An empty list also stops the shake listener, because no item remains to
                // long-press.
                if (mSensorManager != null) {
                    mSensorManager.unregisterListener(mSensorEventListener);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on resume so the countdown follows the current time, since it is not updated
        // between loads.
        displayCountDown(mAlarmClockList);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Delete mode ends whenever the fragment pauses, unless isShowingShakeExplain is set.
        if (!isShowingShakeExplain) {
            hideDeleteAccept();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each task loads the full list again instead of applying a single change, so the list always
     * matches the database after onPostExecute.
     */
    private class TaskProcessing extends AsyncTask<String, Void, List<AlarmClock>> {

        int index = 0;
        Context mContext = null;
        AlarmClock ac;

        public TaskProcessing(int index, Context context, AlarmClock alarmClock) {
            super();
            this.index = index;
            mContext = context;
            ac = alarmClock;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<AlarmClock> doInBackground(String... params) {
            List<AlarmClock> acList = null;
            try {
                // The activity's application context is tried first; if that call throws, the
                // context given to the constructor is used, and if that throws too, the result
                // stays null.
                acList = AlarmClockOperate.getInstance().loadAlarmClocks(getActivity().getApplicationContext());
            } catch (Exception e) {
                try {
                    acList = AlarmClockOperate.getInstance().loadAlarmClocks(mContext);
                } catch (Exception el) {

                }
            }
            Log.d("AlarmClockList", "size: " + (acList == null ? 0 : acList.size()));
            return acList;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(List<AlarmClock> acList) {
            // The shared list is replaced in full, and each loaded clock is scheduled again, so
            // scheduling after a load covers every stored clock.
            mAlarmClockList.clear();
            if (acList != null) {
                for (AlarmClock ac : acList) {
                    mAlarmClockList.add(ac);
                    MyUtil.startAlarmClock(getActivity().getApplicationContext(), ac);
                }
            }
            // Both calls receive the fresh data: checkIsEmpty gets the raw result, so a null load
            // can be told apart from an empty one.
            checkIsEmpty(acList);
            displayCountDown(mAlarmClockList);
            mAdapter.notifyDataSetChanged();

            // REQUEST_LOAD and REQUEST_ALARM_CLOCK_EDIT match no case and stop after the refresh.
            switch (index) {
                case REQUEST_ALARM_CLOCK_NEW:
                    showAlarmExplain();
                    break;
                case REQUEST_ALARM_CLOCK_DUPLICATE:
                    // The id is read from the task's clock field before the loop, whose own ac
                    // variable hides that field inside it.
                    int alarmId = ac.getId();
                    int index = 0;
                    if (acList != null) {
                        // 未找到时保持在第一个位置
                        int position = 0;
                        for (AlarmClock ac : acList) {
                            if (alarmId == ac.getId()) {
                                index = position;
                                break;
                            }
                            position++;
                        }
                        // If no loaded clock has that id, position 0 is used; for example, with
                        // ids 4, 7 and 9 and a copy with id 9, the list scrolls to index 2.
                        mAdapter.notifyItemInserted(index);
                        mRecyclerView.scrollToPosition(index);
                    }
                    break;
            }
        }

    }

}
