/*
 * Shows a ringing alarm that can be dismissed only by solving arithmetic questions, and can also
 * start a nap. The ring plays from view creation; pressing the close button stops it and opens a
 * keypad panel that setQuestion fills with a question at the alarm's level. Digits typed build the
 * answer string, and the submit key checks it against the stored operands, counting totalMath down
 * until it reaches zero and the activity finishes. A TimerCustom countdown, restarted for each
 * question, brings the ring back near its end and, when it finishes, hides the panel and resets
 * all progress. The lifecycle methods share a static screen counter, the saved music volume, and a
 * background sound service that is started when the screen is left unfinished.
 */
package com.fenroza.createalarm.fragment;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.createalarm.activity.AlarmClockNapNotificationActivity;
import com.fenroza.createalarm.broadcast.AlarmClockBroadcast;
import com.fenroza.createalarm.common.WeacConstants;
import com.fenroza.createalarm.common.WeacStatus;
import com.fenroza.createalarm.model.AlarmClock;
import com.fenroza.createalarm.service.BackgroundSoundService;
import com.fenroza.timeclock.service.TimerCustom;
import com.fenroza.util.AudioPlayer;
import com.fenroza.util.MyUtil;
import com.common.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Keypad digits, backspace, submit, close and nap all send their clicks to this one onClick, which
 * tells them apart by view id.
 */
public class ShowMathMissonFragment extends BaseFragment implements View.OnClickListener {

    private Button ontimeClose,ontimeNap;
    private AlarmClock mAlarmClock;
    private RelativeLayout viewDoMath;
    private AudioManager mAudioManager;
    private TextView tvQuestionMath;
    /**
     * The answer typed so far; "?" is the placeholder for no digits, and the keypad and backspace
     * logic treat it as empty.
     */
    private String answer = "?";
    /**
     * Text of the current question as shown on screen.
     */
    private String quesion = "";
    /**
     * Operands of the current question; submit recomputes the expected answer from them, so they
     * must stay unchanged until a new question is set.
     */
    private int number1 = 0;
    private int number2 = 0;
    private int number3 = 0;
    private NotificationManagerCompat mNotificationManager;
    /**
     * Questions still to be answered before the alarm is dismissed; it starts at the alarm's
     * question count and drops by one per correct answer.
     */
    private int totalMath = 0;
    private int mNapInterval;
    /**
     * Number of naps the alarm allows; the nap button is hidden and nap() does nothing once
     * mNapTimesRan equals it.
     */
    private int mNapTimes;
    /**
     * Naps already taken for this ring, passed between rings through the "nap_ran_times" extra.
     */
    private int mNapTimesRan;
    private ImageView imageTrue;
    private ImageView imageFalse;

    private TextView key1;
    private TextView key2;
    private TextView key3;
    private TextView key4;
    private TextView key5;
    private TextView key6;
    private TextView key7;
    private TextView key8;
    private TextView key9;
    private TextView key0;
    private TextView tvCountMath;
    private TextView tvAnswer;
    private TextView mTimeTv;
    private ProgressBar progressBar;
    /**
     * Milliseconds left for the current question; setQuestion sets it to 30000 and each timer tick
     * removes 500.
     */
    private int countTimer = 0;
    private FrameLayout viewWeather;
    private ViewGroup mWeatherInfoGroup;


    private TimerCustom customTimer;
    /**
     * In review mode a nap schedules nothing, and leaving the screen does not start the background
     * sound service.
     */
    private boolean isReview = false;
    /**
     * Set by finishActivity so that onPause knows the screen is closing on purpose and does not
     * start the background sound service.
     */
    private boolean isFinish = false;
    private ImageView keyleft, keyright;
    private ProgressBar mWeatherPbar;
    private TextView mWeatherTypeTv;
    /**
     * Music stream volume saved before the first ring, restored in onDestroy.
     */
    private int mCurrentVolume;

    /**
     * Builds the fragment with the alarm and the review flag under the "alarm_clock" and
     * "is_review" keys, which onCreate reads back.
     */
    public static ShowMathMissonFragment getInstance(AlarmClock alarmClock, boolean isReview) {
        ShowMathMissonFragment fragment = new ShowMathMissonFragment();
        Bundle args = new Bundle();
        args.putSerializable("alarm_clock", alarmClock);
        args.putBoolean("is_review", isReview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared count of open alarm screens; onDestroy decrements it and stops the player only
        // when this is the last one.
        WeacStatus.sActivityNumber++;

        // These window flags let the alarm show over the lock screen, turn the screen on and keep
        // it on while ringing.
        getActivity().getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Fetch arguments from bundle
        if (getArguments() != null) {
            mAlarmClock = (AlarmClock) getArguments().getSerializable("alarm_clock");
            isReview = getArguments().getBoolean("is_review");
        }
        mNotificationManager = NotificationManagerCompat.from(getActivity());
        if (mAlarmClock != null) {
            // Removes any notification posted under this alarm's id, such as the one nap() posts
            // for a pending nap.
            mNotificationManager.cancel(mAlarmClock.getId());
           // Sets the number of questions to solve; for a count of 3 the counter reads 1/3 at the
           // first question.
           totalMath = 0 + mAlarmClock.getCountMath();
            mNapInterval = mAlarmClock.getNapInterval();
            mNapTimes = mAlarmClock.getNapTimes();
        }
        // The hosting activity's intent carries the naps already used; with no extra the count
        // starts at 0.
        mNapTimesRan = getActivity().getIntent().getIntExtra("nap_ran_times", 0);

        // TimerCustom receives 500 and 30000; onTick removes 500 from countTimer on each call,
        // matching the 30000 that setQuestion starts from.
        customTimer = new TimerCustom(500, 30000) {
            @Override
            protected void onTick() {
                countTimer -= 500;
                progressBar.setProgress(countTimer);
                // From 30000, 58 ticks of 500 bring the count to 1000, and the ring starts again
                // shortly before the question runs out.
                if (countTimer == 1000) {
                    playRing();
                }
            }

            @Override
            protected void onFinish() {
                // When the countdown ends, the panel closes, and the question count, operands and
                // typed answer all reset, so the user must press close and start again from the
                // first question.
                viewDoMath.setVisibility(View.GONE);
                countTimer = 30000;
                totalMath = 0 + mAlarmClock.getCountMath();
                number1 = 0;
                number2 = 0;
                number3 = 0;
                answer = "?";
                quesion = "";
                tvAnswer.setText(answer);
                tvQuestionMath.setText(quesion);
            }
        };

    }
    /**
     * Draws random operands for the alarm's math level, builds the question text, restarts the
     * countdown at 30000 and clears the typed answer; it is called on close and after each correct
     * answer that is not the last.
     */
    private void setQuestion() {
        switch (mAlarmClock.getLevelMath()) {
        // Level 0: two one-digit numbers from 1 to 8 added, for example 3+5, so answers run from 2
        // to 16.
        case 0:
            number1 = new Random().nextInt(8) + 1;
            number2 = 0 + new Random().nextInt(8) + 1;
            quesion = number1 + "+" + number2;
            break;
        case 1:
            // Level 1: nextInt(89) gives 0 to 88, so both terms run from 10 to 98 and the sum from
            // 20 to 196.
            number1 = 10 + new Random().nextInt(89);
            number2 = 10 + new Random().nextInt(89);
            quesion = number1 + "+" + number2;
            break;
        case 2:
            // Level 2: three two-digit terms from 10 to 98 added; the sum runs from 30 to 294.
            number1 = 10 + new Random().nextInt(89);
            number2 = 10 + new Random().nextInt(89);
            number3 = 10 + new Random().nextInt(89);
            quesion = number1 + "+" + number2 + "+" + number3;
            break;
        case 3:
            // Level 3: a two-digit number times a digit from 1 to 8, plus a two-digit number, for
            // example (12x3)+40 with answer 76.
            number1 = 10 + new Random().nextInt(89);
            number2 = 0 + new Random().nextInt(8) + 1;
            number3 = 10 + new Random().nextInt(89);
            quesion = "(" + number1 + "x" + number2 + ")+" + number3;
            break;
        case 4:
            // Level 4: all three terms from 10 to 98; the largest answer is 98*98+98 = 9702.
            number1 = 10 + new Random().nextInt(89);
            number2 = 10 + new Random().nextInt(89);
            number3 = 10 + new Random().nextInt(89);
            quesion = "(" + number1 + "x" + number2 + ")+" + number3;
            break;
        case 5:
            // Level 5: 100 to 998 times 10 to 98, plus 1000 to 9998; the largest answer is
            // 998*98+9998 = 107802, so no answer is longer than six digits.
            number1 = 100 + new Random().nextInt(899);
            number2 = 10 + new Random().nextInt(89);
            number3 = 1000 + new Random().nextInt(8999);
            quesion = "(" + number1 + "x" + number2 + ")+" + number3;
            break;
    }
    // Stops and cancels any running countdown before resetting countTimer, so the new question
    // starts from a full 30000.
    customTimer.pause();
    customTimer.cancel();
    countTimer = 30000;
    progressBar.setMax(30000);
    // The bar's maximum is 30000 to match countTimer; each onTick then writes the remaining
    // milliseconds into it.
    progressBar.setProgress(0);
    customTimer.pause();
    customTimer.cancel();
    customTimer.start();
    answer = "?";
    // Shows the position of the current question; with a count of 3 and totalMath at 2 this reads
    // 2/3.
    tvCountMath.setText((mAlarmClock.getCountMath() - totalMath + 1) + "/" + mAlarmClock.getCountMath());
    tvAnswer.setText(answer);
    tvQuestionMath.setText(quesion);
}

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_math_misson, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // All views are looked up here and kept in fields; onClick, onResume and onPause read them
        // later.
        ontimeClose = rootView.findViewById(R.id.ontime_close);
        ontimeNap = rootView.findViewById(R.id.ontime_nap);
        viewDoMath = rootView.findViewById(R.id.view_do_math);
        imageFalse = rootView.findViewById(R.id.image_false);
        imageTrue = rootView.findViewById(R.id.image_true);
        mTimeTv = rootView.findViewById(R.id.ontime_time);
        tvQuestionMath = rootView.findViewById(R.id.tv_question_math);
        tvAnswer = rootView.findViewById(R.id.tv_answer);
        tvCountMath = rootView.findViewById(R.id.tv_count_math);

        key0 = rootView.findViewById(R.id.key0);
        key1 = rootView.findViewById(R.id.key1);
        key2 = rootView.findViewById(R.id.key2);
        key3 = rootView.findViewById(R.id.key3);
        key4 = rootView.findViewById(R.id.key4);
        key5 = rootView.findViewById(R.id.key5);
        key6 = rootView.findViewById(R.id.key6);
        key7 = rootView.findViewById(R.id.key7);
        key8 = rootView.findViewById(R.id.key8);
        key9 = rootView.findViewById(R.id.key9);
        progressBar = rootView.findViewById(R.id.progress_bar);
        viewWeather = rootView.findViewById(R.id.view_weather);
        keyleft = rootView.findViewById(R.id.key_left);
        keyright = rootView.findViewById(R.id.key_right);
        // Set text mTimeTv with format
        mTimeTv.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        // Set on nap button
        if ((mAlarmClock != null) && mAlarmClock.isNap()) {
            // The nap button shows only while naps remain; for example, with 3 allowed naps it
            // disappears after the third.
            if (mNapTimesRan != mNapTimes) {
                ontimeNap.setVisibility(View.VISIBLE);
                ontimeNap.setOnClickListener(this);
                // The button text includes the nap interval in minutes.
                ontimeNap.setText(String.format(getString(R.string.touch_here_nap), mNapInterval));
            }else {
                ontimeNap.setVisibility(View.GONE);
            }
        } else {
            ontimeNap.setVisibility(View.GONE);
        }
        ontimeClose.setOnClickListener(this);
        ontimeNap.setOnClickListener(this);

        key0.setOnClickListener(this);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);

        keyleft.setOnClickListener(this);
        keyright.setOnClickListener(this);

        // The ring starts as soon as the view exists, before any button is pressed.
        playRing();


        // The weather views are looked up only when the alarm's weather prompt is on, so these
        // fields stay null otherwise.
        if (mAlarmClock != null && mAlarmClock.isWeaPrompt()) {
            mWeatherInfoGroup = rootView.findViewById(R.id.weather_info_group);
            mWeatherPbar = rootView.findViewById(R.id.progress_bar_weather);
            mWeatherTypeTv = rootView.findViewById(R.id.weather_type_tv);
        }

        setUpAdapterAdview(rootView);
    }

    /**
     * Parses the value as a double; with the Celsius setting on it subtracts 273.15, the
     * Kelvin-to-Celsius offset, otherwise it keeps the number as given, and the cast then
     * truncates toward zero, so "300.15" gives 27 in Celsius mode.
     */
    private int convertTemp(String temp) {
        if (MyUtil.getIsTemperatureC((getContext()))) {
            // A string that is not a number makes Double.valueOf throw NumberFormatException.
            return (int) (Double.valueOf(temp) - 273.15);
        }
        return (int) Double.valueOf(temp).doubleValue();
    }

        private String getTypeTemp() {
        // Uses the same Celsius setting as convertTemp, so the unit matches the converted number.
        if (MyUtil.getIsTemperatureC((getContext()))) {
            return "°C";
        }
        return "°F";
    }
        /**
         * Sets the music stream to the alarm's volume and plays its ring. The user's volume is
         * saved on the first call only, before any ring raised it, and onDestroy puts it back.
         */
        private void playRing() {
        // The audio manager is created lazily, and the volume read here is the user's own, since
        // no ring has changed it yet.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        if (mAlarmClock != null) {
            // Flags of 0 set the alarm's volume without showing the system volume UI.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAlarmClock.getVolume(), 0);
            // Each built-in ring key from "default_ring_url" to "default_ring_url9" maps to one
            // raw resource; the third playRaw argument follows the alarm's vibrate setting, and
            // the second is always true.
            if (mAlarmClock.getRingUrl().equals("default_ring_url") || TextUtils.isEmpty(mAlarmClock.getRingUrl())) {
                if (mAlarmClock.isVibrate()) {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.ring_weac_alarm_clock_default, true, true);
                } else {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.ring_weac_alarm_clock_default, true, false);
                }
            } else if (mAlarmClock.getRingUrl().equals("default_ring_url2") || TextUtils.isEmpty(mAlarmClock.getRingUrl())) {
                if (mAlarmClock.isVibrate()) {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_activation_countdown, true, true);
                } else {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_activation_countdown, true, false);
                }
            } else if (mAlarmClock.getRingUrl().equals("default_ring_url3") || TextUtils.isEmpty(mAlarmClock.getRingUrl())) {
                if (mAlarmClock.isVibrate()) {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_clock, true, true);
                } else {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_clock, true, false);
                }
            } else if (mAlarmClock.getRingUrl().equals("default_ring_url4") || TextUtils.isEmpty(mAlarmClock.getRingUrl())) {
                if (mAlarmClock.isVibrate()) {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_cluster, true, true);
                } else {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_cluster, true, false);
                }
            } else if (mAlarmClock.getRingUrl().equals("default_ring_url5") || TextUtils.isEmpty(mAlarmClock.getRingUrl())) {
                if (mAlarmClock.isVibrate()) {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_octa, true, true);
                } else {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_octa, true, false);
                }
            } else if (mAlarmClock.getRingUrl().equals("default_ring_url6") || TextUtils.isEmpty(mAlarmClock.getRingUrl())) {
                if (mAlarmClock.isVibrate()) {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_state, true, true);
                } else {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_state, true, false);
                }
            } else if (mAlarmClock.getRingUrl().equals("default_ring_url7") || TextUtils.isEmpty(mAlarmClock.getRingUrl())) {
                if (mAlarmClock.isVibrate()) {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.chill_and_grill, true, true);
                } else {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.chill_and_grill, true, false);
                }
            } else if (mAlarmClock.getRingUrl().equals("default_ring_url8") || TextUtils.isEmpty(mAlarmClock.getRingUrl())) {
                if (mAlarmClock.isVibrate()) {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.gentle_rain, true, true);
                } else {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.gentle_rain, true, false);
                }
            } else if (mAlarmClock.getRingUrl().equals("default_ring_url9") || TextUtils.isEmpty(mAlarmClock.getRingUrl())){
                if (mAlarmClock.isVibrate()) {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.gold_morning, true, true);
                } else {
                    AudioPlayer.getInstance(getActivity()).playRaw(R.raw.gold_morning, true, false);
                }
            } else if (mAlarmClock.getRingUrl().equals("no_ring_url")) {
                if (mAlarmClock.isVibrate()) {
                    AudioPlayer.getInstance(getActivity()).stop();
                    AudioPlayer.getInstance(getActivity()).vibrate();
                } else {
                    AudioPlayer.getInstance(getActivity()).stop();
                }
            } else {
                if (mAlarmClock.isVibrate()) {
                    AudioPlayer.getInstance(getActivity()).play(mAlarmClock.getRingUrl(), true, true);
                } else {
                    AudioPlayer.getInstance(getActivity()).play(mAlarmClock.getRingUrl(), true, false);
                }
            }
        }else {
            // With no alarm, the default ring plays with vibration on.
            AudioPlayer.getInstance(getActivity()).playRaw(R.raw.ring_weac_alarm_clock_default, true, true);
        }
    }

        @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ontime_nap:
                onClickNapButton();
                break;
            case R.id.ontime_close:
                // Pressing close does not dismiss the alarm: it silences the ring and opens the
                // math panel with the first question.
                viewDoMath.setVisibility(View.VISIBLE);
                AudioPlayer.getInstance(getActivity()).stop();
                setQuestion();
                break;
            case R.id.key_right:
                // Submitting with no digits typed counts as a wrong answer.
                if(tvAnswer.getText().toString().equals("?")){
                    // Wrong-answer feedback: the device vibrates, a cross replaces the answer for
                    // 1 second, the player is stopped after 3 seconds, and a toast is shown.
                    AudioPlayer.getInstance(getActivity()).vibrate();
                    imageFalse.setVisibility(View.VISIBLE);
                    tvAnswer.setVisibility(View.GONE);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageFalse.setVisibility(View.GONE);
                            tvAnswer.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AudioPlayer.getInstance(getActivity()).stop();
                        }
                    }, 3000);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.you_answered_incorrectly), Toast.LENGTH_LONG).show();
                }else {
                    // The text holds only digits typed on the keypad. More than nine of them may
                    // not fit an int and are above every answer, so they count as -1, a wrong one.
                    int answersym = tvAnswer.getText().length() > 9 ? -1 : Integer.valueOf(tvAnswer.getText().toString());
                    // Each level recomputes its expected answer from the same formula setQuestion
                    // used to build the question text; the six branches differ only in that
                    // formula.
                    if(mAlarmClock.getLevelMath() == 0){
                        if(answersym == number1+number2){
                            // A correct answer decrements the remaining count first; at zero the
                            // alarm is dismissed, otherwise a tick shows for 500 ms and the next
                            // question starts.
                            if (--totalMath == 0) {
                                finishActivity();
                            } else {
                                imageTrue.setVisibility(View.VISIBLE);
                                tvAnswer.setVisibility(View.GONE);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageTrue.setVisibility(View.GONE);
                                        tvAnswer.setVisibility(View.VISIBLE);
                                    }
                                }, 500);
                                // setQuestion also resets the answer to "?" and restarts the
                                // 30-second countdown for the new question.
                                setQuestion();
                            }
                        }else {
                            AudioPlayer.getInstance(getActivity()).vibrate();
                            imageFalse.setVisibility(View.VISIBLE);
                            tvAnswer.setVisibility(View.GONE);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageFalse.setVisibility(View.GONE);
                                    tvAnswer.setVisibility(View.VISIBLE);
                                }
                            }, 1000);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlayer.getInstance(getActivity()).stop();
                                }
                            }, 3000);
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.you_answered_incorrectly), Toast.LENGTH_LONG).show();
                        }
                    }else if(mAlarmClock.getLevelMath() == 1){
                        // Level 1 checks the sum of two two-digit terms, for example 45+37 = 82.
                        if(answersym == number1+number2){
                            if (--totalMath == 0) {
                                finishActivity();
                            } else {
                                imageTrue.setVisibility(View.VISIBLE);
                                tvAnswer.setVisibility(View.GONE);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageTrue.setVisibility(View.GONE);
                                        tvAnswer.setVisibility(View.VISIBLE);
                                    }
                                }, 500);
                                setQuestion();
                            }
                        }else {
                            AudioPlayer.getInstance(getActivity()).vibrate();
                            imageFalse.setVisibility(View.VISIBLE);
                            tvAnswer.setVisibility(View.GONE);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageFalse.setVisibility(View.GONE);
                                    tvAnswer.setVisibility(View.VISIBLE);
                                }
                            }, 1000);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlayer.getInstance(getActivity()).stop();
                                }
                            }, 3000);
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.you_answered_incorrectly), Toast.LENGTH_LONG).show();
                        }
                    }else if(mAlarmClock.getLevelMath() == 2){
                        // Level 2 checks the sum of all three operands.
                        if(answersym == number1+number2+number3){
                            if (--totalMath == 0) {
                                finishActivity();
                            } else {
                                imageTrue.setVisibility(View.VISIBLE);
                                tvAnswer.setVisibility(View.GONE);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageTrue.setVisibility(View.GONE);
                                        tvAnswer.setVisibility(View.VISIBLE);
                                    }
                                }, 500);
                                setQuestion();
                            }
                        }else {
                            AudioPlayer.getInstance(getActivity()).vibrate();
                            imageFalse.setVisibility(View.VISIBLE);
                            tvAnswer.setVisibility(View.GONE);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageFalse.setVisibility(View.GONE);
                                    tvAnswer.setVisibility(View.VISIBLE);
                                }
                            }, 1000);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlayer.getInstance(getActivity()).stop();
                                }
                            }, 3000);
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.you_answered_incorrectly), Toast.LENGTH_LONG).show();
                        }
                    }else if(mAlarmClock.getLevelMath() == 3){
                        // Levels 3 to 5 share the shape (number1 x number2) + number3; for
                        // example, (12x3)+40 = 76.
                        if(answersym == (number1*number2)+number3){
                            if (--totalMath == 0) {
                                finishActivity();
                            } else {
                                imageTrue.setVisibility(View.VISIBLE);
                                tvAnswer.setVisibility(View.GONE);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageTrue.setVisibility(View.GONE);
                                        tvAnswer.setVisibility(View.VISIBLE);
                                    }
                                }, 500);
                                setQuestion();
                            }
                        }else {
                            AudioPlayer.getInstance(getActivity()).vibrate();
                            imageFalse.setVisibility(View.VISIBLE);
                            tvAnswer.setVisibility(View.GONE);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageFalse.setVisibility(View.GONE);
                                    tvAnswer.setVisibility(View.VISIBLE);
                                }
                            }, 1000);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlayer.getInstance(getActivity()).stop();
                                }
                            }, 3000);
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.you_answered_incorrectly), Toast.LENGTH_LONG).show();
                        }
                    }else if(mAlarmClock.getLevelMath() == 4){
                        if(answersym == (number1*number2)+number3){
                            if (--totalMath == 0) {
                                finishActivity();
                            } else {
                                imageTrue.setVisibility(View.VISIBLE);
                                tvAnswer.setVisibility(View.GONE);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageTrue.setVisibility(View.GONE);
                                        tvAnswer.setVisibility(View.VISIBLE);
                                    }
                                }, 500);
                                setQuestion();
                            }
                        }else {
                            AudioPlayer.getInstance(getActivity()).vibrate();
                            imageFalse.setVisibility(View.VISIBLE);
                            tvAnswer.setVisibility(View.GONE);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageFalse.setVisibility(View.GONE);
                                    tvAnswer.setVisibility(View.VISIBLE);
                                }
                            }, 1000);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlayer.getInstance(getActivity()).stop();
                                }
                            }, 3000);
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.you_answered_incorrectly), Toast.LENGTH_LONG).show();
                        }
                    }else if(mAlarmClock.getLevelMath() == 5){
                        if(answersym == (number1*number2)+number3){
                            if (--totalMath == 0) {
                                finishActivity();
                            } else {
                                imageTrue.setVisibility(View.VISIBLE);
                                tvAnswer.setVisibility(View.GONE);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageTrue.setVisibility(View.GONE);
                                        tvAnswer.setVisibility(View.VISIBLE);
                                    }
                                }, 500);
                                setQuestion();
                            }
                        }else {
                            AudioPlayer.getInstance(getActivity()).vibrate();
                            imageFalse.setVisibility(View.VISIBLE);
                            tvAnswer.setVisibility(View.GONE);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageFalse.setVisibility(View.GONE);
                                    tvAnswer.setVisibility(View.VISIBLE);
                                }
                            }, 1000);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioPlayer.getInstance(getActivity()).stop();
                                }
                            }, 3000);
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.you_answered_incorrectly), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case R.id.key_left:
                // Backspace does nothing when nothing is typed; removing the last digit of "7"
                // leaves an empty string, which goes back to "?".
                if (answer.equals("?")) {
                } else {
                    answer = answer.substring(0, answer.length() - 1);
                    if(answer.equals("")){
                        answer = "?";
                    }
                    tvAnswer.setText(answer);
                }
                break;
            case R.id.key0:
                // A zero cannot be the first digit, so the answer never has a leading zero; this
                // is fine because every possible answer is at least 2.
                if (answer.equals("?")) {
                } else {
                    answer = answer + "0";
                    tvAnswer.setText(answer);
                }
                break;
            case R.id.key1:
                // The first digit replaces the "?" placeholder; later digits are appended.
                if (answer.equals("?")) {
                    answer = "1";
                } else {
                    answer = answer + "1";
                }
                tvAnswer.setText(answer);
                break;
            case R.id.key2:
                if (answer.equals("?")) {
                    answer = "2";
                } else {
                    answer = answer + "2";
                }
                tvAnswer.setText(answer);
                break;
            case R.id.key3:
                if (answer.equals("?")) {
                    answer = "3";
                } else {
                    answer = answer + "3";
                }
                tvAnswer.setText(answer);
                break;
            case R.id.key4:
                if (answer.equals("?")) {
                    answer = "4";
                } else {
                    answer = answer + "4";
                }
                tvAnswer.setText(answer);
                break;
            case R.id.key5:
                if (answer.equals("?")) {
                    answer = "5";
                } else {
                    answer = answer + "5";
                }
                tvAnswer.setText(answer);
                break;
            case R.id.key6:
                if (answer.equals("?")) {
                    answer = "6";
                } else {
                    answer = answer + "6";
                }
                tvAnswer.setText(answer);
                break;
            case R.id.key7:
                if (answer.equals("?")) {
                    answer = "7";
                } else {
                    answer = answer + "7";
                }
                tvAnswer.setText(answer);
                break;
            case R.id.key8:
                if (answer.equals("?")) {
                    answer = "8";
                } else {
                    answer = answer + "8";
                }
                tvAnswer.setText(answer);
                break;
            case R.id.key9:
                if (answer.equals("?")) {
                    answer = "9";
                } else {
                    answer = answer + "9";
                }
                tvAnswer.setText(answer);
                break;
        }
    }

    /**
     * Pressing nap always closes the screen; a wake-up is scheduled only if naps remain and this
     * is not a review.
     */
    private void onClickNapButton() {
        if (mNapTimesRan != mNapTimes) {
            if(!isReview) {
                nap();
            }
        }
        finishActivity();
    }

    private void nap() {
        // Takes one nap: it counts it, sets a wake-up broadcast after mNapInterval minutes, and
        // posts a notification naming the time of the next ring.
        if (mNapTimesRan != mNapTimes && mAlarmClock != null) {
            mNapTimesRan++;
            Intent AlarmClockIntent = new Intent(getActivity(), AlarmClockBroadcast.class);
            AlarmClockIntent.putExtra("alarmid", mAlarmClock.getId());
            // The broadcast carries the raised nap count, which the next ring screen reads back as
            // "nap_ran_times" to limit further naps.
            AlarmClockIntent.putExtra("nap_ran_times", mNapTimesRan);
            // The request code is the negated alarm id; FLAG_UPDATE_CURRENT replaces the extras of
            // an existing broadcast with the same code, so a later nap of the same alarm
            // overwrites the earlier one.
            PendingIntent alarmIntentRun =
                    PendingIntent.getBroadcast(getActivity(), -mAlarmClock.getId(), AlarmClockIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Update alarm manager
            AlarmManager alarmMgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // The interval is in minutes, so a 10-minute nap adds 10*60*1000 = 600000 ms to the
            // current time.
            long nextRang = System.currentTimeMillis() + mNapInterval * 60 * 1000;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // setExact is used from KITKAT on so the nap rings at the set time; older versions
                // use set.
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, nextRang, alarmIntentRun);
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, nextRang, alarmIntentRun);
            }

            Intent notificationIntent = new Intent(getActivity(), AlarmClockNapNotificationActivity.class);
            notificationIntent.putExtra("alarm_clock", mAlarmClock);
            // Tapping or swiping away the notification opens AlarmClockNapNotificationActivity
            // with the alarm.
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getActivity(), mAlarmClock.getId(),
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String nextRangStr = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(nextRang);
            Notification note = new NotificationCompat.Builder(getActivity()).setContentIntent(pendingNotificationIntent)
                    .setDeleteIntent(pendingNotificationIntent)
                    .setContentTitle(String.format(getString(R.string.xx_naping), mAlarmClock.getTag()))
                    .setContentText(String.format(getString(R.string.nap_to), nextRangStr))
                    .setTicker(String.format(getString(R.string.nap_time), mNapInterval))
                    .setSmallIcon(R.drawable.ic_nap_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .build();
            // The notification uses the alarm id, the same id onCreate cancels when the alarm
            // rings again.
            mNotificationManager.notify(mAlarmClock.getId(), note);
        }
    }

    protected void finishActivity() {
        // Must be set before finish, because finishing triggers onPause, which checks this flag to
        // skip the background sound service.
        isFinish = true;
        getActivity().finish();
        // Passing 0, 0 turns off the closing animation.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override public void onResume() {
        super.onResume();
        // Coming back while the panel is hidden means the alarm should still be ringing, so the
        // ring starts again and the background service is stopped so that only one sound plays.
        if(viewDoMath.getVisibility() == View.GONE) {
            if(getContext() != null) {
                playRing();
                getContext().stopService(new Intent(getContext(), BackgroundSoundService.class));
            }
        }
        // When the panel is open the ring was stopped by the close button, so only the background
        // service is stopped.
        if(viewDoMath.getVisibility() == View.VISIBLE) {
            if(getContext() != null) {
                getContext().stopService(new Intent(getContext(), BackgroundSoundService.class));
            }
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Leaving the screen while the ring plays stops the in-app player.
        if(viewDoMath.getVisibility() == View.GONE) {
            AudioPlayer.getInstance(getContext()).stop();
        }
        // Leaving the screen without dismissing, outside review mode, starts
        // BackgroundSoundService with the foreground action, and onResume stops it again on
        // return.
        if(!isReview) {
            if(getContext() != null && !isFinish) {
                Intent startIntent = new Intent(getContext(), BackgroundSoundService.class);
                startIntent.setAction(WeacConstants.STARTFOREGROUND_ACTION);
                getContext().startService(startIntent);
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The countdown is stopped so its callbacks no longer touch this fragment's views.
        customTimer.pause();
        customTimer.cancel();
        // The player is stopped only if no other alarm screen is still counted as open.
        if (WeacStatus.sActivityNumber <= 1) {
            AudioPlayer.getInstance(getActivity()).stop();
        }
        WeacStatus.sActivityNumber--;
        // Puts back the music volume saved by the first playRing call, which onViewCreated makes.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
    }
}
