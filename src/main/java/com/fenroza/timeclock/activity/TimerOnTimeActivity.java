/*
 * Runs the screen shown when a countdown ends. It forces the music stream to a fixed volume, loops
 * the ring chosen in shared preferences, and starts a repeating timer that blinks the timer view
 * and counts up how long the countdown is overdue. Adding one minute rewrites the stored
 * countdown, schedules a new alarm and closes the screen. Stop closes it and opens a success
 * screen. Both buttons and onDestroy stop the sound, put back the volume read before it was
 * forced, and pause and cancel the blink timer.
 */
package com.fenroza.timeclock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.timeclock.service.TimerCustom;
import com.fenroza.util.AudioPlayer;
import com.fenroza.util.MyUtil;
import com.fenroza.view.MyTimer;
import com.common.BaseAppCompatActivity;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.success.SuccessInfoActivity;

public class TimerOnTimeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Music-stream volume read just before it is set to 6; every exit writes it back.
     */
    private int mCurrentVolume;
    private AudioManager mAudioManager;
    private TextView btnStop;
    private TextView btnAdd1Minute;
    private TextView timerDelay;
    private TimerCustom customTimer;
    private MyTimer myTimer;
    /**
     * Milliseconds past the end of the countdown, grown by 500 on each tick.
     */
    private int currentDelay = 0;
    private AdManagerAdView mAdView;
    public AdManagerAdRequest adRequest;
    /**
     * Static, so it counts onCreate calls across all instances of this screen; it is only logged.
     */
    static int dem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_on_time);
        dem++;
        Log.d("calledhear","TimerOnTimeActivity + "+dem);
        playRing();

        initViews();
        mAdView =  findViewById(R.id.adView);
        adRequest = new AdManagerAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void playRing() {
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // save volume user before set
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 6 is an absolute step on the music stream, not a share of its maximum, so loudness
        // depends on the device's step count; flag 0 shows no volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        // play ring
        SharedPreferences sharedPref = getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        // With no stored choice the key falls back to "default_ring_url", so the first bundled
        // ring plays.
        String uRingUrl = sharedPref.getString("ring_url_timer", "default_ring_url");
        // Known keys pick bundled raw sounds and "no_ring_url" only stops playback; any other
        // stored value goes to play() as the sound's location.
        switch (uRingUrl) {
            case "default_ring_url":
                AudioPlayer.getInstance(this).playRaw(R.raw.ring_weac_alarm_clock_default, true, false);
                break;
            case "default_ring_url2":
                AudioPlayer.getInstance(this).playRaw(R.raw.alarm_activation_countdown, true, false);
                break;
            case "default_ring_url3":
                AudioPlayer.getInstance(this).playRaw(R.raw.alarm_clock, true, false);
                break;
            case "default_ring_url4":
                AudioPlayer.getInstance(this).playRaw(R.raw.alarm_cluster, true, false);
                break;
            case "default_ring_url5":
                AudioPlayer.getInstance(this).playRaw(R.raw.alarm_octa, true, false);
                break;
            case "default_ring_url6":
                AudioPlayer.getInstance(this).playRaw(R.raw.alarm_state, true, false);
                break;
            case "default_ring_url7":
                AudioPlayer.getInstance(this).playRaw(R.raw.chill_and_grill, true, false);
                break;
            case "default_ring_url8":
                AudioPlayer.getInstance(this).playRaw(R.raw.gentle_rain, true, false);
                break;
            case "default_ring_url9":
                AudioPlayer.getInstance(this).playRaw(R.raw.gold_morning, true, false);
                break;
            case "no_ring_url":
                AudioPlayer.getInstance(this).stop();
                break;
            default:
                AudioPlayer.getInstance(this).play(uRingUrl, true, false);
                break;
        }

    }

    private void initViews() {
        btnAdd1Minute = findViewById(R.id.btn_add_1_minute);
        btnStop = findViewById(R.id.btn_stop);
        timerDelay = findViewById(R.id.timer_delay);
        myTimer = findViewById(R.id.my_timer);
        myTimer.setDrawText(false);
        btnStop.setOnClickListener(this);
        btnAdd1Minute.setOnClickListener(this);
        // blink the timer and show how long it has been overdue
        customTimer = new TimerCustom(500, -1) {
            @Override
            protected void onTick() {
                Log.e("dev.tracer","onTick");
                currentDelay += 500;
                TimerOnTimeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Flipping visibility once per tick means one full blink, hidden then
                        // shown, spans two ticks.
                        if (myTimer.getVisibility() == View.VISIBLE)
                            myTimer.setVisibility(View.GONE);
                        else
                            myTimer.setVisibility(View.VISIBLE);
                        timerDelay.setText("-" + MyUtil.formatTime(currentDelay));
                    }
                });

            }

            @Override
            protected void onFinish() {

            }
        };
        customTimer.start();
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_add_1_minute) {// them 1 phut
            SharedPreferences sharedPreferences = getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // countdown_time_max is the full length of the new countdown and countdown_time its
            // end on the elapsedRealtime clock: now 1,000,000 gives 1,060,000. is_stop false marks
            // it running. commit() writes synchronously, so the values are saved before the alarm
            // is scheduled and the screen closes.
            edit.putLong("countdown_time_max", 60000L);
            edit.putLong("countdown_time", SystemClock.elapsedRealtime() + 60000L);
            edit.putBoolean("is_stop", false);
            edit.commit();

            // Schedules the next ring 60000 ms ahead, matching the stored end time.
            MyUtil.startAlarmTimer(this, 60000L);
            // Sound and volume are put back before finish(), so the next screen does not start at
            // the forced level.
            AudioPlayer.getInstance(this).stop();
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
            customTimer.pause();
            customTimer.cancel();
            finish();

            // No enter animation (0) and the zoomout exit animation for this screen.
            overridePendingTransition(0, R.anim.zoomout);
        } else if (i == R.id.btn_stop) {// stop timer
            AudioPlayer.getInstance(this).stop();
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
            customTimer.pause();
            customTimer.cancel();
            finish();

            overridePendingTransition(0, R.anim.zoomout);
            // The success screen receives the timer description string as activity_name.
            Intent next = new Intent(this, SuccessInfoActivity.class);
            next.putExtra("activity_name", getString(R.string.patternlock1_set_timer_desc));
            startActivity(next);

        }
    }

    @Override
    protected void onDestroy() {
        // Left with Back or rebuilt on rotation: the ring and the blink stop and the user's volume
        // comes back, so a new screen saves that volume, not the forced 6.
        AudioPlayer.getInstance(this).stop();
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
        customTimer.pause();
        customTimer.cancel();
        super.onDestroy();
    }

}
