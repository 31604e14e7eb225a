/*
 * Runs a countdown timer screen, taking the time on a digit keypad and showing the countdown while
 * it runs. Each keypress updates `time`, a six-digit HHMMSS number, and setUptime renders it,
 * passes it to MyTimer and saves it as "countdown_time_max". Starting writes is_edit_timer=false,
 * binds CountDownService, whose binder sends ticks to OnUpdateTime, and schedules an alarm through
 * MyUtil. Stop, reset and edit cancel that alarm and unbind. State that must outlive the view is
 * kept in one shared preferences file, and setTimer rebuilds the screen from it on creation and
 * whenever onResume finds the timer started.
 */
package com.fenroza.timeclock.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.createalarm.activity.RingSelectActivity;
import com.fenroza.timeclock.activity.TimerOnTimeActivity;
import com.fenroza.timeclock.event.TimerOnTimeEvent;
import com.fenroza.timeclock.model.TimeModel;
import com.fenroza.timeclock.service.CountDownService;
import com.fenroza.util.LogUtil;
import com.fenroza.util.MyUtil;
import com.fenroza.view.MyTimer;
import com.common.BaseFragment;

/**
 * Listens for clicks, MyTimer start/stop events and CountDownService ticks, all handled by this
 * one instance.
 */
public class TimerFragment extends BaseFragment implements View.OnClickListener, MyTimer.OnTimeChangeListener,
        CountDownService.TimerUpdateListener  {

    private static final String              LOG_TAG = "TimeFragment";
    private        ViewGroup               mStartSettingTime;
    private        ViewGroup               mStartRunningTime;
    private        TextView                mStartStopBtn;
    private        TextView                mStartBtn;
    private        TextView                mStopBtn;
    private        TextView                resetBtn;
    private        TextView                ringBtn;
    private        TextView                mQuickBtn;
    private        TextView                mEditBtn;
    private        MyTimer mTimer;
    private        TextView tvNumber0;
    private        TextView tvNumber1;
    private        TextView tvNumber2;
    private        TextView tvNumber3;
    private        TextView tvNumber4;
    private        TextView tvNumber5;
    private        TextView tvNumber6;
    private        TextView tvNumber7;
    private        TextView tvNumber8;
    private        TextView tvNumber9;
    private        TextView tvHour;
    private        TextView tvMin;
    private        TextView tvSecond;
    private        ImageView                                btnDeleteTime;
    private        LinearLayout                             lnSetupTime;
    /**
     * Entered digits packed as HHMMSS, so 12345 means 1h 23m 45s; digit entry keeps it to at most
     * six digits.
     */
    private        int time  = 0;

    private        TextView                                 btnAdd1Minute;
    /**
     * True only while bindService has reported success and unbindService has not yet run;
     * stopCountDown checks it so the connection is never unbound twice.
     */
    private        boolean                                  mIsBind;
    /**
     * Set once the quick-options popup has been inflated and wired, so later taps reuse
     * mPopupWindow rather than building it again.
     */
    private        boolean                                  isQuickTimerOptionsInitialized;
    /**
     * Null until displayQuickOptions first runs; processQuickTimer dismisses it, which is safe
     * only because its buttons live inside this popup.
     */
    private        PopupWindow                              mPopupWindow;

    /**
     * Each successful bind registers this fragment with the service's binder, so the service's
     * tick callbacks reach OnUpdateTime.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(LOG_TAG, ": onServiceConnected");
            // The cast assumes CountDownService returns its TimerBinder from onBind; any other
            // binder type would throw ClassCastException here.
            CountDownService.TimerBinder timerBinder = (CountDownService.TimerBinder) service;
            timerBinder.setTimerUpdateListener(TimerFragment.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(LOG_TAG, ": onServiceDisconnected");
        }
    };

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View    view;

        view = inflater.inflate( R.layout.timer_fm_layout, container, false );
        assignViews( view );

        return view;
    }

    /**
     * Finds every view and wires its listeners; the keypad, toolbar buttons and MyTimer must all
     * exist in timer_fm_layout or later calls hit null.
     */
    private void assignViews( View view ) {
        mStartSettingTime = view.findViewById( R.id.btn_toolbar_setting_time );
        mStartRunningTime = view.findViewById( R.id.btn_toolbar_running_time );
        mStartBtn = view.findViewById( R.id.btn_start );
        mStartStopBtn = view.findViewById( R.id.btn_start_stop );
        mStopBtn = view.findViewById( R.id.btn_stop );
        resetBtn = view.findViewById( R.id.btn_reset );
        mQuickBtn = view.findViewById( R.id.btn_quick );
        ringBtn = view.findViewById( R.id.btn_ring );
        mEditBtn = view.findViewById( R.id.btn_edit );

        mStartStopBtn.setOnClickListener( this );
        mStopBtn.setOnClickListener( this );
        resetBtn.setOnClickListener( this );
        mQuickBtn.setOnClickListener( this );
        ringBtn.setOnClickListener( this );
        mEditBtn.setOnClickListener( this );

        tvNumber0 = view.findViewById(R.id.tv_number0);
        tvNumber1 = view.findViewById( R.id.tv_number1 );
        tvNumber2 = view.findViewById(R.id.tv_number2);
        tvNumber3 = view.findViewById(R.id.tv_number3);
        tvNumber4 = view.findViewById(R.id.tv_number4);
        tvNumber5 = view.findViewById(R.id.tv_number5);
        tvNumber6 = view.findViewById(R.id.tv_number6);
        tvNumber7 = view.findViewById(R.id.tv_number7);
        tvNumber8 = view.findViewById(R.id.tv_number8);
        tvNumber9 = view.findViewById(R.id.tv_number9);
        tvHour = view.findViewById(R.id.tv_hour);
        tvMin = view.findViewById(R.id.tv_min);
        tvSecond = view.findViewById(R.id.tv_second);
        btnDeleteTime = view.findViewById(R.id.btn_delete_time);

        tvNumber0.setOnClickListener( this );
        tvNumber1.setOnClickListener( this );
        tvNumber2.setOnClickListener( this );
        tvNumber3.setOnClickListener( this );
        tvNumber4.setOnClickListener( this );
        tvNumber5.setOnClickListener( this );
        tvNumber6.setOnClickListener( this );
        tvNumber7.setOnClickListener( this );
        tvNumber8.setOnClickListener( this );
        tvNumber9.setOnClickListener( this );
        btnDeleteTime.setOnClickListener( this );

        mTimer = view.findViewById( R.id.timer );
        btnAdd1Minute = view.findViewById( R.id.btn_add_1_minute );
        lnSetupTime = view.findViewById( R.id.ln_setup_time );

        mTimer.setOnTimeChangeListener( this );
        mTimer.setModel( TimeModel.Timer );
        btnAdd1Minute.setOnClickListener(this);

        // The ad view starts hidden while the time is set up; setStratLlyt2Visible shows it once
        // the running layout appears.
        setUpAdapterAdview(view);
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        // Runs last because it reads and changes the views and MyTimer assigned above.
        setTimer();
    }

    // timer holds the entered digits as HHMMSS
    private void setUptime( int timer )
    {
        // A nonzero entry turns the H/M/S fields white and can enable Start; zero greys them and
        // disables Start, so a zero-length countdown cannot be launched.
        if ( 0 != timer )
        {
            tvHour.setTextColor(( getContext().getResources().getColor( R.color.white)));
            tvMin.setTextColor(( getContext().getResources().getColor( R.color.white)));
            tvSecond.setTextColor(( getContext().getResources().getColor( R.color.white)));

            // An alpha of exactly 0.2f is how setStartBtnNoClickable marks Start as disabled; the
            // exact float compare works because both use the same literal.
            if ( mStartBtn.getAlpha() == 0.2f )
            {
                setStartBtnClickable();
            }
        }
        else
        {
            tvHour.setTextColor(( getContext().getResources().getColor( R.color.gray_divider_line)));
            tvMin.setTextColor(( getContext().getResources().getColor( R.color.gray_divider_line)));
            tvSecond.setTextColor(( getContext().getResources().getColor( R.color.gray_divider_line)));

            setStartBtnNoClickable();
        }
        // Splits the packed value by decimal position, e.g. 12345 gives hour 1, minute
        // (12345-10000)/100 = 23, second 12345-10000-2300 = 45. Each field is used as typed, so 99
        // gives 99 seconds.
        int hour = timer / 10000;
        int minute = (timer - hour * 10000) / 100;
        int second = (timer - hour * 10000- minute * 100);

        // Converts to milliseconds, e.g. 1h23m45s gives 3,600,000 + 1,380,000 + 45,000 = 5,025,000
        // ms; this becomes MyTimer's full duration.
        long l = (hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000);
        mTimer.setMaxMilis( l );
        mTimer.setIsStarted(true);
        mTimer.setStartTime( hour, minute, second, true, false );

        // Saves the duration so setTimer can restore MyTimer's maximum after the fragment is
        // rebuilt.
        SharedPreferences preferences = getContext().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("countdown_time_max", l );
        editor.commit();

        setText(hour < 10 ? "0" + hour : "" + hour, "h", tvHour);
        setText(minute < 10 ? "0" + minute : "" + minute, "m", tvMin);
        setText(second < 10 ? "0" + second : "" + second, "s", tvSecond);
    }

    /**
     * Builds "05m"-style text: the number is followed by a one-character unit suffix.
     */
    private void setText(String text, String sp, TextView textView ) {
        SpannableString ss = new SpannableString(text + sp);
        int fs = getContext().getResources().getDimensionPixelSize( R.dimen.timer_font);
        // Sizes only the unit letter, from index text.length() to one past it (2..3 for "05m"),
        // using the timer_font dimension.
        ss.setSpan(new AbsoluteSizeSpan(fs), text.length(), text.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    /**
     * Rebuilds the screen from saved state: setup mode when is_edit_timer is true or missing,
     * otherwise the running layout, either paused or counting.
     */
    private void setTimer(){
        SharedPreferences preferences = getContext().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE );

        long remainTime = preferences.getLong("countdown_time", 0 );
        // Defaults to true, so a first launch with nothing saved opens the keypad.
        boolean isEditTimer = preferences.getBoolean("is_edit_timer", true );
        if ( !isEditTimer ) {
            setStratLlyt2Visible();

            // A zero "countdown_time" means nothing is pending, so the else branch resets to an
            // idle running layout.
            if ( remainTime != 0 ) {
                mTimer.setVisibility( View.VISIBLE );
                btnAdd1Minute.setVisibility(View.VISIBLE );
                lnSetupTime.setVisibility( View.GONE );

                // When paused, the saved value is taken as milliseconds left; when running, it is
                // taken as an end time on the elapsedRealtime clock, which is why only that branch
                // subtracts the current clock.
                boolean isStop = preferences.getBoolean("is_stop", false );
                if ( isStop ) {
                    setStart2Visible();
                    mTimer.setIsStarted(true);
                }
                else {
                    // E.g. a saved end of 10,000,000 with elapsedRealtime at 6,275,000 leaves
                    // 3,725,000 ms.
                    remainTime -= SystemClock.elapsedRealtime();
                    setStopVisible();
                }
                // Whatever remains is split into days, hours, minutes and seconds, e.g. 3,725,000
                // ms gives 0 d, 1 h, 2 m, 5 s; days are folded into hours when passed to MyTimer.
                if ( remainTime > 0 ) {
                    long  timeMax = preferences.getLong("countdown_time_max", 0 ) ;
                    int day = (int) (remainTime / (1000 * 60 * 60 * 24));
                    int hour = (int) ((remainTime - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
                    int minute = (int) ((remainTime - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60));
                    int second = (int) ((remainTime - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / (1000));
                    mTimer.setMaxMilis(timeMax);
                    mTimer.setStartTime(day * 24 + hour, minute, second, isStop , false);
                }
                else {
                    // The countdown already ran out while the screen was away, so the saved value
                    // is cleared and the screen shows a stopped, idle timer.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("countdown_time", 0 );
                    editor.commit();
                    setStart2Visible();
                    initTimer();
                }
            }
            else {
                // Running layout with no pending time: clear any saved value and show MyTimer in
                // its idle animation with Start disabled.
                mTimer.setVisibility( View.VISIBLE );
                btnAdd1Minute.setVisibility(View.VISIBLE );
                lnSetupTime.setVisibility( View.GONE );

                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("countdown_time", 0 );
                editor.commit();
                initTimer();
                setStart2Visible();
            }
        }
        else {
            // Setup mode shows the keypad fields and re-renders the current `time`, which is 0
            // after a fresh construction.
            mTimer.setVisibility( View.GONE );
            btnAdd1Minute.setVisibility(View.GONE );
            lnSetupTime.setVisibility( View.VISIBLE );
            setUptime(time);
            initTimer();
        }
    }

    /**
     * Disables Start and plays MyTimer's idle animation; setUptime re-enables Start once a nonzero
     * time is typed.
     */
    private void initTimer() {
        setStartBtnNoClickable();
        mTimer.showAnimation();
    }

    @Override
    public void onClick(View v) {
        // Opened for every click although only some branches write preferences; each writing
        // branch commits on its own.
        SharedPreferences preferences = getContext().getSharedPreferences( "extra_weac_shared_preferences_file", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();

        switch (v.getId()){
            case R.id.btn_ring: {
                processRingSelect();
                break;
            }
            case R.id.btn_edit: {
                editTimer();
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.btn_start_stop:
                // Resume from pause: with no milliseconds left in MyTimer, nothing starts and the
                // button stays as it is.
                if (mTimer.getMilis() == 0) {
                    break;
                }
                startCountDown();
                setStopVisible();
                break;
            case R.id.btn_start: {
                // First start after setup: leaving edit mode is saved before switching layouts, so
                // a later setTimer restores the running view.
                mTimer.setIsInDragButton( false );
                editor.putBoolean("is_edit_timer", false );
                editor.commit();
                setStratLlyt2Visible();
                setStopVisible();
                startCountDown();
                break;
            }
            // Pause: cancels the scheduled alarm, stops MyTimer and unbinds the tick service; the
            // remaining time stays in MyTimer for btn_start_stop.
            case R.id.btn_stop: {
                stopAlarmClockTimer();
                mTimer.stop();
                stopCountDown();
                setStart2Visible();
                break;
            }
            // Full reset back to the keypad, also clearing the saved pending time and entered
            // digits so setTimer comes back in setup mode.
            case R.id.btn_reset: {
                stopAlarmClockTimer();
                mTimer.stop();
                mTimer.reset();
                stopCountDown();
                setStratLlytVisible();
                editor.putLong("countdown_time", 0 );
                editor.putBoolean("is_edit_timer", true );
                editor.commit();
                time = 0;
                setUptime(time);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.tv_number0:
                // Appending a digit shifts `time` left one decimal place; the check stops at six
                // digits, so 999999 is the largest entry and further presses only re-render.
                if( time <= 99999 ) {
                    time *= 10;
                }
                setUptime(time);
                break;
            case R.id.tv_number1:
                if( time <= 99999 ) {
                    time = time * 10 + 1;
                }
                setUptime( time );
                break;
            case R.id.tv_number2:
                if( time <= 99999 ) {
                    time = time * 10 + 2;
                }
                setUptime( time );
                break;
            case R.id.tv_number3:
                if( time <= 99999 ) {
                    time = time * 10 + 3;
                }
                setUptime( time );
                break;
            case R.id.tv_number4:
                if( time <= 99999 ) {
                    time = time * 10 + 4;
                }
                setUptime( time );
                break;
            case R.id.tv_number5:
                if( time <= 99999 ) {
                    time = time * 10 + 5;
                }
                setUptime( time );
                break;
            case R.id.tv_number6:
                if( time <= 99999 ) {
                    time = time * 10 + 6;
                }
                setUptime( time );
                break;
            case R.id.tv_number7:
                if( time <= 99999 ) {
                    time = time * 10 + 7;
                }
                setUptime( time );
                break;
            case R.id.tv_number8:
                if( time <= 99999 ) {
                    time = time * 10 + 8;
                }
                setUptime( time );
                break;
            case R.id.tv_number9:
                if( time <= 99999 ) {
                    time = time * 10 + 9;
                }
                setUptime( time );
                break;
            case R.id.btn_delete_time:
                // Backspace drops the last digit, e.g. 12345 becomes 1234; a single digit becomes
                // 0.
                if( time < 10 ) {
                    time = 0;
                }
                else{
                    time /= 10;
                }
                setUptime( time );
                break;
            // The preset buttons below exist only inside the popup that displayQuickOptions
            // inflates.
            case R.id.btn_quick:
                displayQuickOptions();
                break;
            // Presets are passed as hours, minutes, seconds; 45 minutes packs to 4500.
            case R.id.btn_siesta:
                processQuickTimer(0,45,0 );
                break;
            case R.id.btn_facial_mask:
                processQuickTimer(0, 15, 0 );
                break;
            case R.id.btn_instant_noodles:
                processQuickTimer(0, 3, 0 );
                break;
            case R.id.btn_run:
                processQuickTimer(0, 30, 0 );
                break;
            // Extends a countdown that is running or paused and moves the alarm to match.
            case R.id.btn_add_1_minute:
                add1Minute();
                break;
        }
    }

    /**
     * Leaves the running view and returns the time still on MyTimer to the keypad as digits, so it
     * can be adjusted and started again.
     */
    private void editTimer() {
        // Read before stop/reset below, which could change MyTimer's value.
        long time = mTimer.getMilis();
        stopAlarmClockTimer();
        mTimer.stop();
        mTimer.reset();
        stopCountDown();
        setStratLlytVisible();
        SharedPreferences preferences = getContext().getSharedPreferences( "extra_weac_shared_preferences_file", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("countdown_time", 0 );
        editor.putBoolean("is_edit_timer", true );
        editor.commit();

        // Same split as in setTimer, e.g. 5,025,000 ms gives 0 d, 1 h, 23 m, 45 s.
        int day = (int) (time / ( 1000 * 60 * 60 * 24 ));
        int hour = (int) ((time - day * ( 1000 * 60 * 60 * 24 )) / (1000 * 60 * 60 ));
        int minute = (int) ( ( time - day * ( 1000 * 60 * 60 * 24 ) - hour * (1000 * 60 * 60 ) ) / ( 1000 * 60 ));
        int second = (int) ( ( time - day * ( 1000 * 60 * 60 * 24 ) - hour * (1000 * 60 * 60 ) - minute * ( 1000 * 60 ) ) / (1000 ));
        // Packs back into HHMMSS with days folded into hours, e.g. 1h23m45s gives 12345 and 26
        // hours gives 260000.
        this.time = (day * 24 + hour) * 10000 + minute * 100 + second;
        setUptime( this.time );
    }

    /**
     * MyTimer grows its maximum; the new maximum is saved and used to reschedule the alarm.
     */
    private void add1Minute() {
        // Passes whether the tick service is currently unbound.
        mTimer.setAdd1Minute( !mIsBind);
        SharedPreferences preferences = getContext().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        // Keeps the saved duration in step so a rebuilt fragment restores the longer maximum.
        editor.putLong("countdown_time_max", mTimer.getMaxMilis());
        editor.commit();

        // The old alarm is cancelled first, so only the rescheduled one can fire.
        stopAlarmClockTimer();
        MyUtil.startAlarmTimer(getContext(), mTimer.getMaxMilis() );
    }

    /**
     * When the countdown completes, clears MyTimer's saved remaining time, marks it not started
     * and shows the keypad at zero; does nothing before the views exist.
     */
    public void onTimerOnTime( TimerOnTimeEvent event ) {
        MyTimer timer = mTimer;
        if( timer != null ) {
            timer.clearRemainTime();
            timer.setIsStarted( false );
            timer.saveRemainTime(0, false);
            time = 0;
            setUptime(time);
        }
    }

    // Called by CountDownService on each tick; refreshes the display on the UI thread
    @Override
    public void OnUpdateTime() {
        // getActivity() is null once the fragment is detached, so the NullPointerException this
        // can throw is caught and logged rather than crashing the service callback.
        try {
            if( mTimer != null && !getActivity().isFinishing() ) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run(){
                        mTimer.updateDisplayTime();
                    }
                } );
            }
        }
        catch ( Exception e ) {
            LogUtil.e( LOG_TAG, "OnUpdateTime(): " + e.toString() );
        }
    }

    /**
     * Unbinding is done only when mIsBind is set, so pause, reset, onStop and onDestroy can all
     * call this in any order.
     */
    private void stopCountDown() {
        try {
            if ( mIsBind ) {
                getActivity().unbindService( mConnection );
                mIsBind = false;
            }
        } catch ( Exception e ) {
            LogUtil.e( LOG_TAG, "stopCountDown(): " + e.toString() );
        }
    }

    /**
     * MyTimer.start() returning false leaves the service and alarm untouched, so nothing is
     * scheduled for a timer that did not start.
     */
    private void startCountDown() {
        if ( !mTimer.start() ) {
            return;
        }
        startCountDownService();
        MyUtil.startAlarmTimer(getContext(), mTimer.getMaxMilis() );
    }

    /**
     * bindService's result is kept so a failed bind is not later unbound; BIND_AUTO_CREATE creates
     * the service if it is not running.
     */
    private void startCountDownService() {
        if ( !mIsBind ) {
            Intent   intent;

            intent = new Intent( getActivity(), CountDownService.class );
            mIsBind = getActivity().bindService( intent, mConnection, Context.BIND_AUTO_CREATE );
        }
    }

    /**
     * E.g. (0, 15, 0) packs to 1500, shown as 00h 15m 00s.
     */
    private void processQuickTimer(int hour, int minute, int second ) {
        mPopupWindow.dismiss();
        time =   hour * 10000 + minute * 100 + second;
        setUptime( time );
    }

    /**
     * The fast double-click check keeps one tap from opening the ring picker twice.
     */
    private void processRingSelect() {
        if (MyUtil.isFastDoubleClick()){
            return;
        }
        String   ringUrl;
        String   ringName;
        int      pagerPosition;

        // Reads the timer's saved ringtone choice, falling back to "default_ring_url" and the
        // default ring name string.
        SharedPreferences pref = getActivity().getSharedPreferences( "extra_weac_shared_preferences_file", Context.MODE_PRIVATE );
        pagerPosition = pref.getInt( "ring_pager_position_timer", 0 );
        ringUrl = pref.getString( "ring_url_timer", "default_ring_url" );
        ringName = pref.getString( "ring_name_timer", getString( R.string.default_ring ) );

        Intent   intent;
        intent = new Intent( getActivity(), RingSelectActivity.class );
        intent.putExtra( "ring_name", ringName );
        intent.putExtra( "ring_url", ringUrl );
        intent.putExtra( "ring_pager_position", pagerPosition );
        // Request type 1 is passed to RingSelectActivity along with the saved ring data.
        intent.putExtra( "ring_request_type", 1 );

        startActivity( intent );
    }

    /**
     * Shows the preset popup above the Quick button; the vertical offset is half of (screen height
     * minus 100 dp), e.g. 1920 px at density 3 gives -(1920-300)/2 = -810 px.
     */
    private void displayQuickOptions() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics( metrics );
        int height = metrics.heightPixels;

        // The first call inflates, places and wires the popup; later calls only show it again, so
        // its listeners are attached once.
        if ( false == isQuickTimerOptionsInitialized ) {
            View popView = LayoutInflater.from( getActivity() ).inflate( R.layout.ppv_timer, null );
            mPopupWindow = new PopupWindow( popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            mPopupWindow.setOutsideTouchable( true );
            mPopupWindow.setFocusable( true );
            mPopupWindow.setBackgroundDrawable( new ColorDrawable( getResources().getColor( R.color.black_trans50 ) ) );
            // Outside-touchable and focusable are set before showing, so a tap outside or the back
            // key dismisses the popup.
            mPopupWindow.showAsDropDown( mQuickBtn, 0, -( height - Math.round( getResources().getDisplayMetrics().density * 100.0f ) ) / 2  );

            TextView btnSiesta = popView.findViewById( R.id.btn_siesta );
            TextView btnFacialMask = popView.findViewById( R.id.btn_facial_mask );
            TextView btnInstantNoodles = popView.findViewById( R.id.btn_instant_noodles );
            TextView btnRun = popView.findViewById( R.id.btn_run );

            btnSiesta.setOnClickListener( this );
            btnFacialMask.setOnClickListener( this );
            btnInstantNoodles.setOnClickListener( this );
            btnRun.setOnClickListener( this );

            isQuickTimerOptionsInitialized = true;
        }
        else {
            mPopupWindow.showAsDropDown( mQuickBtn, 0, -( height - Math.round( getResources().getDisplayMetrics().density * 100.0f ) ) / 2 );
        }
    }

    /**
     * Cancels the completion alarm by building an equal PendingIntent: same request code 1000 and
     * the same target activity.
     */
    private void stopAlarmClockTimer() {
        Intent   intent = new Intent( getContext(), TimerOnTimeActivity.class );
        PendingIntent pendingIntent = PendingIntent.getActivity( getContext().getApplicationContext(), 1000,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        AlarmManager alarmManager = (AlarmManager)getContext().getSystemService( Context.ALARM_SERVICE );
        // Both the PendingIntent and any AlarmManager entry matching it are cancelled.
        pendingIntent.cancel();
        alarmManager.cancel( pendingIntent );
    }

    private void setStartBtnClickable() {
        mStartBtn.setAlpha( 1.0f );
        mStartBtn.setOnClickListener( this );
    }

    /**
     * Alpha 0.2f doubles as the disabled marker that setUptime checks; removing the listener makes
     * taps do nothing.
     */
    private void setStartBtnNoClickable() {
        mStartBtn.setAlpha( 0.2f );
        mStartBtn.setBackgroundDrawable( null );
        mStartBtn.setOnClickListener( null );
    }

    /**
     * The toggle shows Start/Resume and hides Stop; setStopVisible does the reverse, so only one
     * is visible at a time.
     */
    private void setStart2Visible() {
        mStartStopBtn.setVisibility( View.VISIBLE );
        mStopBtn.setVisibility( View.GONE );
    }

    private void setStopVisible() {
        mStartStopBtn.setVisibility( View.GONE );
        mStopBtn.setVisibility( View.VISIBLE );
    }

    /**
     * Setup layout: keypad and setup toolbar visible, running timer hidden, Start disabled until
     * digits are entered.
     */
    private void setStratLlytVisible() {
        setStartBtnNoClickable();
        lnSetupTime.setVisibility( View.VISIBLE );
        mStartSettingTime.setVisibility( View.VISIBLE );
        mStartRunningTime.setVisibility( View.GONE );
        mTimer.setVisibility( View.GONE );
        btnAdd1Minute.setVisibility( View.GONE );
    }

    /**
     * Running layout: the reverse of setStratLlytVisible, with the ad view shown if present.
     */
    private void setStratLlyt2Visible() {
        lnSetupTime.setVisibility( View.GONE );
        mStartSettingTime.setVisibility( View.GONE );
        mStartRunningTime.setVisibility( View.VISIBLE );
        mTimer.setVisibility( View.VISIBLE );
        btnAdd1Minute.setVisibility( View.VISIBLE );
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * MyTimer reports its maximum on start, and the completion alarm is scheduled for it.
     */
    @Override
    public void onTimerStart( long maxMilis ) {
        MyUtil.startAlarmTimer(getContext(), maxMilis);
    }

    /**
     * MyTimer stopped on its own: unbind the tick service, show Resume and record the pause so
     * setTimer restores the paused state.
     */
    @Override
    public void onTimeStop( long remainMilis, long maxMilis ) {
        stopCountDown();
        setStart2Visible();

        SharedPreferences preferences = getContext().getSharedPreferences( "extra_weac_shared_preferences_file", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();

        // setTimer reads this flag to decide whether "countdown_time" is milliseconds left or an
        // end time.
        editor.putBoolean("is_stop", true );
        editor.commit();
    }

    /**
     * The screen is only rebuilt from preferences when MyTimer is started; otherwise the views
     * keep their current state.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d( LOG_TAG, "onResume" );

        if( mTimer != null ) {
            // setReset(false) is applied before setTimer, and the animation flag after it.
            if( mTimer.isStarted() ) {
                mTimer.setReset( false );
                setTimer();
                mTimer.setShowAnimation( true );
            }
        }

    }

    /**
     * Ticks stop once the fragment is no longer visible; setTimer later recomputes the display
     * from the saved state.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d( LOG_TAG, "onStop" );
        stopCountDown();
    }

    /**
     * Unbinds again in case onStop was skipped; the mIsBind check makes the second call harmless.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountDown();
    }
}
