/*
 * Holds one alarm's settings as plain fields with getters and setters, and is Serializable so Java
 * serialization can write it whole. MyUtil reads its id, hour, minute, weeks and onOff to schedule
 * or cancel its ring with AlarmManager. It reads its ringUrl and vibrate to decide what plays when
 * the alarm goes off.
 */
package com.fenroza.createalarm.model;

import java.io.Serializable;

/**
 * One alarm, as stored by AlarmClockOperate. Weeks holds the repeat days ("2,3,4,5,6",
 * 1 = Sunday ... 7 = Saturday; null or empty rings once); repeat is its display text.
 */
public class AlarmClock implements Serializable {
    /**
     * Used by MyUtil.alarmIntent both as the PendingIntent request code and as the "alarmid"
     * extra. Two alarms with the same id therefore share one scheduled ring, and scheduling one
     * replaces the other.
     */
    private int id;
    /**
     * Set into Calendar.HOUR_OF_DAY and Calendar.MINUTE by calculateNextTime, with seconds and
     * milliseconds zeroed, so a ring always falls on a whole minute.
     */
    private int hour;
    private int minute;
    private String repeat;
    /**
     * Split on commas with each piece trimmed; blank pieces are skipped, and a piece that is not
     * an integer makes Integer.parseInt throw inside calculateNextTime.
     */
    private String weeks;
    private String tag;
    private String ringName;
    /**
     * Resolved by MyUtil.rawOf and playRing: null, empty or a DEFAULT_RING_URL constant plays a
     * bundled raw sound, NO_RING_URL plays nothing, and any other value goes to AudioPlayer.play
     * as a path or uri.
     */
    private String ringUrl;
    private int ringPager;
    private int volume;
    /**
     * Passed to playRing; with a sound the vibration runs alongside it, and with NO_RING_URL it is
     * the only signal.
     */
    private boolean vibrate;
    private boolean nap;
    private int napInterval;
    private int napTimes;
    private boolean weaPrompt;
    /**
     * When false, startAlarmClock cancels the alarm's pending ring instead of scheduling one.
     */
    private boolean onOff;
    private int typeMisson;
    private int levelMath;
    private int countMath;
    private boolean mission;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getHour() { return hour; }
    public void setHour(int hour) { this.hour = hour; }
    public int getMinute() { return minute; }
    public void setMinute(int minute) { this.minute = minute; }
    public String getRepeat() { return repeat; }
    public void setRepeat(String repeat) { this.repeat = repeat; }
    public String getWeeks() { return weeks; }
    public void setWeeks(String weeks) { this.weeks = weeks; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getRingName() { return ringName; }
    public void setRingName(String ringName) { this.ringName = ringName; }
    public String getRingUrl() { return ringUrl; }
    public void setRingUrl(String ringUrl) { this.ringUrl = ringUrl; }
    public int getRingPager() { return ringPager; }
    public void setRingPager(int ringPager) { this.ringPager = ringPager; }
    public int getVolume() { return volume; }
    public void setVolume(int volume) { this.volume = volume; }
    public boolean isVibrate() { return vibrate; }
    public void setVibrate(boolean vibrate) { this.vibrate = vibrate; }
    public boolean isNap() { return nap; }
    public void setNap(boolean nap) { this.nap = nap; }
    public int getNapInterval() { return napInterval; }
    public void setNapInterval(int napInterval) { this.napInterval = napInterval; }
    public int getNapTimes() { return napTimes; }
    public void setNapTimes(int napTimes) { this.napTimes = napTimes; }
    public boolean isWeaPrompt() { return weaPrompt; }
    public void setWeaPrompt(boolean weaPrompt) { this.weaPrompt = weaPrompt; }
    public boolean isOnOff() { return onOff; }
    public void setOnOff(boolean onOff) { this.onOff = onOff; }
    public int getTypeMisson() { return typeMisson; }
    public void setTypeMisson(int typeMisson) { this.typeMisson = typeMisson; }
    public int getLevelMath() { return levelMath; }
    public void setLevelMath(int levelMath) { this.levelMath = levelMath; }
    public int getCountMath() { return countMath; }
    public void setCountMath(int countMath) { this.countMath = countMath; }
    public boolean isMission() { return mission; }
    public void setMission(boolean mission) { this.mission = mission; }
}
