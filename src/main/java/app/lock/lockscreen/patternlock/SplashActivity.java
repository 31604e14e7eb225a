/*
 * Shows a splash layout for two seconds, then picks the first real screen. The delayed call to
 * goToHome is posted from onCreate on the same Handler that onDestroy clears. goToHome first seeds
 * four stored alarms, once per install, guarded by a Paper flag. It then routes to lock setup or
 * to MainActivity, depending on the lock type saved in Paper.
 */
package app.lock.lockscreen.patternlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.fenroza.createalarm.common.WeacConstants;
import com.fenroza.createalarm.db.AlarmClockOperate;
import com.fenroza.createalarm.model.AlarmClock;
import com.talvelor.manager.Constant;
import com.talvelor.ui.LockSetLockActivity;

import io.paperdb.Paper;

public class SplashActivity extends AppCompatActivity {
    /**
     * Duration of wait
     **/
    private int TIME = 2000;

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Created on the main thread with the activity, so the Handler posts to the main looper
        // and goToHome runs on the UI thread.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                goToHome();
            }
        }, TIME);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends opens no next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs once from the delayed post. Alarms are seeded before the lock type is read. Both
     * branches call finish(), so Back from the next screen does not return to the splash.
     */
    public void goToHome() {
        setupDefaultAlarm();
        // A missing "type" key reads as 0, so a fresh install takes whichever branch 0 selects.
        int type = Paper.book().read("type", 0);
        // no lock has been set up yet
        if (type == Constant.NONE) {
            // This flag is written only on the no-lock branch, so it is set before setup runs for
            // the first time.
            Paper.book().write("enable_show_proverbs", true);
            Intent homeIntent = new Intent(SplashActivity.this, LockSetLockActivity.class);
            // The setup screen is opened with PATTERN_5 as its type and FIRSTSTART true. The other
            // branch sends FIRSTSTART false to MainActivity.
            homeIntent.putExtra("type", Constant.PATTERN_5);
            homeIntent.putExtra("FIRSTSTART", true);
            SplashActivity.this.startActivity(homeIntent);
            finish();
        }else{
            Intent homeIntent = new Intent(SplashActivity.this, MainActivity.class);
            homeIntent.putExtra("FIRSTSTART", false);
            SplashActivity.this.startActivity(homeIntent);
            finish();
        }
    }

    /**
     * The flag is written only after all four saves return. If any save throws first, the flag
     * stays false and a later launch saves all four again, including those already stored.
     */
    private void setupDefaultAlarm(){
        boolean default_alarm = Paper.book().read("SETUPED_ALARM_DEFAULT", false);
        if(!default_alarm){
            setGoodMorningWeekend();
            setWorkAfterNoon();
            setDoExercise();
            setGoodMorning();
            Paper.book().write("SETUPED_ALARM_DEFAULT", true);
        }
    }

    /**
     * Saves a 06:00 alarm tagged "Good morning" with repeat "Weekday" and weeks "2,3,4,5,6". It is
     * stored with onOff false, so the user must switch it on. The other three builders differ only
     * in hour, minute, tag, repeat and weeks.
     */
    private void setGoodMorning(){
        AlarmClock alarmClock = new AlarmClock();
        alarmClock.setHour(6);
        alarmClock.setMinute(0);
        alarmClock.setNap(true);
        alarmClock.setRepeat("Weekday");
        alarmClock.setNapInterval(5);
        alarmClock.setNapTimes(5);
        alarmClock.setOnOff(false);
        alarmClock.setRingName("System Default");
        alarmClock.setRingPager(0);
        alarmClock.setRingUrl("default_ring_url");
        alarmClock.setTag("Good morning");
        alarmClock.setVibrate(true);
        alarmClock.setVolume(8);
        alarmClock.setWeaPrompt(true);
        alarmClock.setWeeks("2,3,4,5,6");
        // The mission type is the default, with math level 0 and count 3, but setMission(false) is
        // also set.
        alarmClock.setTypeMisson(WeacConstants.TYPE_MISSON_DEFAULT);
        alarmClock.setLevelMath(0);
        alarmClock.setCountMath(3);
        alarmClock.setMission(false);
        AlarmClockOperate.getInstance().saveAlarmClock(alarmClock, getApplicationContext());
    }

    /**
     * Same settings as setGoodMorning, except 06:15 and the tag "Do Exercise".
     */
    private void setDoExercise(){
        AlarmClock alarmClock = new AlarmClock();
        alarmClock.setHour(6);
        alarmClock.setMinute(15);
        alarmClock.setNap(true);
        alarmClock.setRepeat("Weekday");
        alarmClock.setNapInterval(5);
        alarmClock.setNapTimes(5);
        alarmClock.setOnOff(false);
        alarmClock.setRingName("System Default");
        alarmClock.setRingPager(0);
        alarmClock.setRingUrl("default_ring_url");
        alarmClock.setTag("Do Exercise");
        alarmClock.setVibrate(true);
        alarmClock.setVolume(8);
        alarmClock.setWeaPrompt(true);
        alarmClock.setWeeks("2,3,4,5,6");
        alarmClock.setTypeMisson(WeacConstants.TYPE_MISSON_DEFAULT);
        alarmClock.setLevelMath(0);
        alarmClock.setCountMath(3);
        alarmClock.setMission(false);
        AlarmClockOperate.getInstance().saveAlarmClock(alarmClock, getApplicationContext());
    }

    /**
     * Same settings as setGoodMorning, except 13:00 and the tag "Work Afternoon".
     */
    private void setWorkAfterNoon(){
        AlarmClock alarmClock = new AlarmClock();
        alarmClock.setHour(13);
        alarmClock.setMinute(0);
        alarmClock.setNap(true);
        alarmClock.setRepeat("Weekday");
        alarmClock.setNapInterval(5);
        alarmClock.setNapTimes(5);
        alarmClock.setOnOff(false);
        alarmClock.setRingName("System Default");
        alarmClock.setRingPager(0);
        alarmClock.setRingUrl("default_ring_url");
        alarmClock.setTag("Work Afternoon");
        alarmClock.setVibrate(true);
        alarmClock.setVolume(8);
        alarmClock.setWeaPrompt(true);
        alarmClock.setWeeks("2,3,4,5,6");
        alarmClock.setTypeMisson(WeacConstants.TYPE_MISSON_DEFAULT);
        alarmClock.setLevelMath(0);
        alarmClock.setCountMath(3);
        alarmClock.setMission(false);
        AlarmClockOperate.getInstance().saveAlarmClock(alarmClock, getApplicationContext());
    }

    /**
     * An 08:00 alarm with repeat "Weekend" and weeks "7,1". It shares the tag "Good morning" with
     * the weekday alarm, so the two differ only in time and days.
     */
    private void setGoodMorningWeekend(){
        AlarmClock alarmClock = new AlarmClock();
        alarmClock.setHour(8);
        alarmClock.setMinute(0);
        alarmClock.setNap(true);
        alarmClock.setRepeat("Weekend");
        alarmClock.setNapInterval(5);
        alarmClock.setNapTimes(5);
        alarmClock.setOnOff(false);
        alarmClock.setRingName("System Default");
        alarmClock.setRingPager(0);
        alarmClock.setRingUrl("default_ring_url");
        alarmClock.setTag("Good morning");
        alarmClock.setVibrate(true);
        alarmClock.setVolume(8);
        alarmClock.setWeaPrompt(true);
        alarmClock.setWeeks("7,1");
        alarmClock.setTypeMisson(WeacConstants.TYPE_MISSON_DEFAULT);
        alarmClock.setLevelMath(0);
        alarmClock.setCountMath(3);
        alarmClock.setMission(false);
        AlarmClockOperate.getInstance().saveAlarmClock(alarmClock, getApplicationContext());
    }
}
