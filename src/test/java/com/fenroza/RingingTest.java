/*
 * Drives what happens when an alarm fires: the broadcast, switching off or rescheduling, the
 * ringing screen, snooze and the math mission. Alarms fire through a direct call to
 * AlarmClockBroadcast.onReceive, using either the intent saved in the scheduled PendingIntent or
 * one built with an "alarmid" extra. The ringing screen is opened either after storing the alarm
 * id with MyUtil.setAlarmId or from the content intent of the AlarmReceiver notification. Sound is
 * checked through AlarmTests.playing against raw resources.
 */
package com.fenroza;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.fenroza.createalarm.activity.AlarmClockListActivity;
import com.fenroza.createalarm.activity.AlarmClockNapNotificationActivity;
import com.fenroza.createalarm.activity.AlarmClockOntimeActivity;
import com.fenroza.createalarm.broadcast.AlarmClockBroadcast;
import com.fenroza.createalarm.broadcast.AlarmReceiver;
import com.fenroza.createalarm.db.AlarmClockOperate;
import com.fenroza.createalarm.model.AlarmClock;
import com.fenroza.createalarm.service.BackgroundSoundService;
import com.fenroza.util.MyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import app.lock.lockscreen.patternlock.R;

import static com.fenroza.AlarmTests.alarm;
import static com.fenroza.AlarmTests.app;
import static com.fenroza.AlarmTests.click;
import static com.fenroza.AlarmTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An alarm fires, rings, is snoozed or solved; one-time vs repeating; wrong answers. */
@RunWith(RobolectricTestRunner.class)
public class RingingTest {

    @Before
    public void setUp() throws Exception {
        // Clears stored alarms and static state, and makes AsyncTasks run inline.
        AlarmTests.setUp();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static NotificationManager notes() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The AlarmManager's broadcast for the alarm, as AlarmClockBroadcast receives it. */
    private static void fire(Intent intent) {
        new AlarmClockBroadcast().onReceive(app(), intent);
        // Lets the work the broadcast posted run before the test checks its effects.
        idle(10);
    }

    @Test
    public void firedOneTimeAlarmRingsSwitchesOffAndPostsItsScreen() throws Exception {
        AlarmClock once = alarm(6, 30, null, true);
        // The list is opened so it schedules the alarm; the scheduled PendingIntent's saved intent
        // is then fired as the system would.
        Activity list = Robolectric.buildActivity(AlarmClockListActivity.class).setup().get();
        idle(10);
        fire(shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent());
        // The first broadcast the fire sends goes to AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(app()).getBroadcastIntents().get(0).getComponent().getClassName());
        // A one-time alarm switches itself off once fired, and the open list then shows no next
        // alarm.
        assertFalse(AlarmClockOperate.getInstance().loadAlarmClock(app(), once.getId()).isOnOff());
        idle(10);
        assertEquals(app().getString(R.string.no_next_alarm), ((TextView) list.findViewById(R.id.next_alarm)).getText().toString());
        // The test alarm's default ring url plays the bundled default ring.
        assertEquals(AlarmTests.raw(R.raw.ring_weac_alarm_clock_default), AlarmTests.playing());
        Notification n = shadowOf(notes()).getNotification(AlarmReceiver.NOTIFY_ID);
        assertEquals(AlarmClockOntimeActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The fired alarm's id is stored for MyUtil.getAlarmId.
        assertEquals(once.getId(), MyUtil.getAlarmId(app()));
    }

    @Test
    public void firedRepeatingAlarmStaysOnAndIsSetForItsNextDay() {
        // A repeating alarm listing all seven days stays on and is scheduled again at
        // calculateNextTime's answer.
        AlarmClock daily = alarm(6, 30, "2,3,4,5,6,7,1", true);
        fire(new Intent(app(), AlarmClockBroadcast.class).putExtra("alarmid", daily.getId()));
        assertTrue(AlarmClockOperate.getInstance().loadAlarmClock(app(), daily.getId()).isOnOff());
        assertEquals(MyUtil.calculateNextTime(6, 30, "2,3,4,5,6,7,1"), alarms().getNextScheduledAlarm().getTriggerAtMs());
    }

    private static ActivityController<AlarmClockOntimeActivity> ringing(AlarmClock ac) {
        // The screen is built without an intent, so the id has to be stored first.
        MyUtil.setAlarmId(app(), ac.getId());
        ActivityController<AlarmClockOntimeActivity> c = Robolectric.buildActivity(AlarmClockOntimeActivity.class).setup();
        idle(10);
        return c;
    }

    private static void type(Activity a, String digits) {
        int[] keys = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9};
        // key_left is pressed six times before each entry, then one key per digit (c - '0' picks
        // the key), then key_right submits; digits must be 0 to 9 only.
        for (int i = 0; i < 6; i++) {
            a.findViewById(R.id.key_left).performClick();
        }
        for (char c : digits.toCharArray()) {
            a.findViewById(keys[c - '0']).performClick();
        }
        a.findViewById(R.id.key_right).performClick();
    }

    private static int answer(Activity a) {
        // Expects the question as two integers joined by one plus sign, as at level 0; the escaped
        // regex matches a literal plus.
        String[] q = ((TextView) a.findViewById(R.id.tv_question_math)).getText().toString().split("\\+");
        return Integer.parseInt(q[0]) + Integer.parseInt(q[1]);
    }

    @Test
    public void mathMissionSaysWrongAnswersAndClosesOnlyWhenAllAreSolved() throws Exception {
        AlarmClock ac = alarm(6, 30, "2", true);
        // Mission type 1 is math; the change is written back so the ringing screen reads it.
        ac.setTypeMisson(1);
        AlarmClockOperate.getInstance().updateAlarmClock(ac, app());
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The music stream starts at 2; ringing raises it to the alarm's volume of 5, and
        // destroying the screen puts it back to 2.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        ActivityController<AlarmClockOntimeActivity> ring = ringing(ac);
        Activity a = ring.get();
        assertNotNull(AlarmTests.playing());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Close opens the math panel instead of finishing and silences the ring; the counter
        // starts at 1 of the alarm's 2 problems.
        click(a.findViewById(R.id.ontime_close));
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_do_math).getVisibility());
        assertNull(AlarmTests.playing());
        assertEquals("1/2", ((TextView) a.findViewById(R.id.tv_count_math)).getText().toString());

        // Submitting with nothing typed counts as wrong; the toast is reset so the next check sees
        // a fresh one.
        a.findViewById(R.id.key_right).performClick();
        assertEquals(app().getString(R.string.you_answered_incorrectly), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A wrong number only shows the toast; the screen stays open.
        type(a, String.valueOf(answer(a) + 1));
        assertEquals(app().getString(R.string.you_answered_incorrectly), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Each right answer moves the counter on, and only the second one finishes the screen.
        type(a, String.valueOf(answer(a)));
        assertEquals("2/2", ((TextView) a.findViewById(R.id.tv_count_math)).getText().toString());
        type(a, String.valueOf(answer(a)));
        assertTrue(a.isFinishing());
        ring.destroy();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void mathPanelTimesOutAfter30sAndTheRingComesBack() throws Exception {
        AlarmClock ac = alarm(6, 30, "2", true);
        ac.setTypeMisson(1);
        AlarmClockOperate.getInstance().updateAlarmClock(ac, app());
        Activity a = ringing(ac).get();
        click(a.findViewById(R.id.ontime_close));
        // Thirty seconds with the panel open and no answer hide it and start the ring again.
        idle(30000);
        assertEquals(View.GONE, a.findViewById(R.id.view_do_math).getVisibility());
        assertNotNull(AlarmTests.playing());
    }

    /** The ring screen as the alarm notification opens it. */
    private static Activity fromNotification() {
        Notification n = shadowOf(notes()).getNotification(AlarmReceiver.NOTIFY_ID);
        Activity a = Robolectric.buildActivity(AlarmClockOntimeActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        idle(10);
        return a;
    }

    @Test
    public void snoozeOfAOneTimeAlarmRingsAgainCountedUntilTheSnoozesAreUsedUpAndTheNextAlarmRingsUncounted() throws Exception {
        // One snooze is allowed. Snoozing the first ring finishes the screen and schedules a ring
        // more than four minutes ahead for the 5-minute interval. A notification keyed by the
        // alarm id opens the snooze screen.
        AlarmClock ac = alarm(6, 30, null, true);
        ac.setNapTimes(1);
        AlarmClockOperate.getInstance().updateAlarmClock(ac, app());
        fire(new Intent(app(), AlarmClockBroadcast.class).putExtra("alarmid", ac.getId()));
        Activity a = fromNotification();
        click(a.findViewById(R.id.ontime_nap));
        assertTrue(a.isFinishing());
        ShadowAlarmManager.ScheduledAlarm nap = alarms().getNextScheduledAlarm();
        assertTrue(nap.getTriggerAtMs() - System.currentTimeMillis() > 4 * 60000);
        Intent napRing = shadowOf(nap.operation).getSavedIntent();
        Intent napScreen = shadowOf(shadowOf(notes()).getNotification(ac.getId()).contentIntent).getSavedIntent();
        assertEquals(AlarmClockNapNotificationActivity.class.getName(), napScreen.getComponent().getClassName());
        // Cancelling from the snooze screen removes both the scheduled ring and that notification.
        click(Robolectric.buildActivity(AlarmClockNapNotificationActivity.class, napScreen).setup().get()
                .findViewById(R.id.btn_cancel_nap));
        assertNull(alarms().getNextScheduledAlarm());
        assertNull(shadowOf(notes()).getNotification(ac.getId()));

        // The saved snooze intent is fired anyway. The ring it brings is marked with one snooze
        // used, so the snooze button is hidden, and close finishes and stops the sound because
        // this alarm has no mission.
        fire(napRing);
        Activity again = fromNotification();
        assertEquals(1, again.getIntent().getIntExtra("nap_ran_times", 0));
        assertEquals(View.GONE, again.findViewById(R.id.ontime_nap).getVisibility());
        click(again.findViewById(R.id.ontime_close));
        assertTrue(again.isFinishing());
        assertNull(AlarmTests.playing());

        // A different one-time alarm fired normally carries no snooze count and can still be
        // snoozed, so the count does not carry over.
        AlarmClock tea = alarm(7, 0, null, true);
        fire(new Intent(app(), AlarmClockBroadcast.class).putExtra("alarmid", tea.getId()));
        Activity first = fromNotification();
        assertFalse(first.getIntent().hasExtra("nap_ran_times"));
        click(first.findViewById(R.id.ontime_nap));
        assertNotNull(alarms().getNextScheduledAlarm());
        assertNotNull(shadowOf(notes()).getNotification(tea.getId()));
    }

    @Test
    public void leavingAnUnsolvedAlarmKeepsItRingingInTheBackground() throws Exception {
        AlarmClock ac = alarm(6, 30, "2", true);
        ActivityController<AlarmClockOntimeActivity> c = ringing(ac);
        // Pausing the ringing screen before the alarm is dismissed starts BackgroundSoundService;
        // running its start command plays the default ring again.
        c.pause();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(BackgroundSoundService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BackgroundSoundService.class, service).create().startCommand(0, 1);
        assertEquals(AlarmTests.raw(R.raw.ring_weac_alarm_clock_default), AlarmTests.playing());
    }
}
