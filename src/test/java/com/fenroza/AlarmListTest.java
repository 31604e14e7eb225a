/*
 * Exercises the alarm clock list screen and the editors it opens. Stored alarms are checked
 * through AlarmClockOperate and scheduled ones through the shadow AlarmManager. Each test stores
 * alarms with AlarmTests.alarm before opening the list, since the list reads them when it is set
 * up. Views are tapped with AlarmTests.click so the screens' double-tap guard lets each tap
 * through. Results of child screens are passed back by hand with receiveResult, because
 * Robolectric does not run a started activity on its own.
 */
package com.fenroza;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenroza.createalarm.activity.AlarmClockEditActivity;
import com.fenroza.createalarm.activity.AlarmClockListActivity;
import com.fenroza.createalarm.activity.AlarmClockNewActivity;
import com.fenroza.createalarm.db.AlarmClockOperate;
import com.fenroza.createalarm.model.AlarmClock;
import com.fenroza.util.MyUtil;
import com.success.SuccessInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import app.lock.lockscreen.patternlock.R;

import static com.fenroza.AlarmTests.alarm;
import static com.fenroza.AlarmTests.app;
import static com.fenroza.AlarmTests.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm list, new, edit, on/off, copy, delete and shake to restore. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    @Before
    public void setUp() throws Exception {
        // Deletes every stored alarm and resets the static tap and status counters, so the counts
        // below start from the alarms each test stores.
        AlarmTests.setUp();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Made visible and idled 10 ms so work the list posts on start, such as loading rows and
     * scheduling alarms, has run.
     */
    private static Activity list() {
        Activity a = Robolectric.buildActivity(AlarmClockListActivity.class).setup().visible().get();
        AlarmTests.idle(10);
        return a;
    }

    private static RecyclerView rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.list_view);
        // A RecyclerView creates no child views until it is measured and laid out; without this,
        // getChildAt(0) would return null.
        rv.measure(1000, 2000);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void listShowsAlarmsOrEmptyViewAndSchedulesTheOnesThatAreOn() {
        Activity empty = list();
        // With no alarms, the empty view shows and the next-alarm text is the no_next_alarm
        // string.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.alarm_clock_empty).getVisibility());
        assertEquals(app().getString(R.string.no_next_alarm), ((TextView) empty.findViewById(R.id.next_alarm)).getText().toString());

        // One repeating alarm that is off and one one-time alarm that is on: both are listed, but
        // only the one that is on is scheduled, at the time calculateNextTime gives for 7:30 with
        // no week days.
        alarm(6, 0, "2,3,4,5,6", false);
        AlarmClock on = alarm(7, 30, null, true);
        Activity a = list();
        assertEquals(2, rows(a).getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.alarm_clock_empty).getVisibility());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(MyUtil.calculateNextTime(7, 30, null), alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertTrue(((TextView) a.findViewById(R.id.next_alarm)).getText().toString().startsWith("Next alarm in"));
    }

    @Test
    public void newAlarmIsSavedListedAndSuccessShown() {
        Activity a = list();
        // The new-alarm button starts the editor for a result; its intent is replayed to build the
        // editor.
        click(a.findViewById(R.id.action_new));
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AlarmClockNewActivity.class.getName(), open.getComponent().getClassName());

        Activity editor = Robolectric.buildActivity(AlarmClockNewActivity.class, open).setup().get();
        // A new alarm has nothing to delete, so the delete action is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.action_delete).getVisibility());
        ((ToggleButton) editor.findViewById(R.id.tog_btn_monday)).setChecked(true);
        ((ToggleButton) editor.findViewById(R.id.tog_btn_wednesday)).setChecked(true);
        click(editor.findViewById(R.id.action_accept));
        assertTrue(editor.isFinishing());
        Intent data = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        List<AlarmClock> saved = AlarmClockOperate.getInstance().loadAlarmClocks(app());
        assertEquals(1, saved.size());
        // Monday and Wednesday are stored as Calendar day numbers 2 and 4, each followed by a
        // comma, and the repeat text names both days.
        assertEquals("2,4,", saved.get(0).getWeeks());
        assertEquals("Every Mon,Wed", saved.get(0).getRepeat());
        // The saved alarm is on, though no switch was touched in the editor.
        assertTrue(saved.get(0).isOnOff());

        // Handing the editor's result back makes the list show one row and opens the explain
        // dialog.
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, data);
        AlarmTests.idle(10);
        assertEquals(1, rows(a).getAdapter().getItemCount());
        MaterialDialog explain = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.alarm_ok), explain.getActionButton(DialogAction.POSITIVE).getText().toString());
        // Pressing the negative button records alarm_clock_explain as false in the app's
        // preferences file, and the success screen follows with the alarm clock name.
        explain.getActionButton(DialogAction.NEGATIVE).performClick();
        AlarmTests.idle(10);
        assertFalse(app().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE)
                .getBoolean("alarm_clock_explain", true));
        Intent success = shadowOf(a).getNextStartedActivity();
        assertEquals(SuccessInfoActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(app().getString(R.string.patternlock1_alarm_clock), success.getStringExtra("activity_name"));
    }

    @Test
    public void editSavesDeleteRemovesAndSwitchSchedulesOrCancels() {
        AlarmClock ac = alarm(8, 0, null, false);
        Activity a = list();
        RecyclerView rv = rows(a);
        // Tapping a row opens the edit screen, not the new-alarm one.
        click(rv.getChildAt(0));
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AlarmClockEditActivity.class.getName(), open.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(AlarmClockEditActivity.class, open).setup().get();
        ((ToggleButton) editor.findViewById(R.id.tog_btn_saturday)).setChecked(true);
        ((ToggleButton) editor.findViewById(R.id.tog_btn_sunday)).setChecked(true);
        // The label row opens an input dialog; its positive button keeps the typed text as the
        // tag.
        click(editor.findViewById(R.id.id_lable));
        MaterialDialog label = (MaterialDialog) ShadowDialog.getLatestDialog();
        label.getInputEditText().setText("Gym");
        label.getActionButton(DialogAction.POSITIVE).performClick();
        click(editor.findViewById(R.id.action_accept));
        AlarmClock edited = AlarmClockOperate.getInstance().loadAlarmClock(app(), ac.getId());
        // Saturday and Sunday become "7,1", with no trailing comma, unlike a new alarm's "2,4,".
        // The repeat text becomes the weekend string, and saving switches on an alarm that was
        // stored off.
        assertEquals("7,1", edited.getWeeks());
        assertEquals("Gym", edited.getTag());
        assertEquals(app().getString(R.string.week_end), edited.getRepeat());
        assertTrue(edited.isOnOff());

        // A fresh list shows the edited alarm switched on. Each tap on its switch updates the
        // stored alarm and schedules or cancels it, going from one scheduled alarm to none and
        // back.
        Activity list2 = list();
        ToggleButton onOff = rows(list2).getChildAt(0).findViewById(R.id.tog_alarm_on_off);
        assertTrue(onOff.isChecked());
        onOff.performClick();
        assertFalse(AlarmClockOperate.getInstance().loadAlarmClock(app(), ac.getId()).isOnOff());
        assertEquals(0, alarms().getScheduledAlarms().size());
        onOff.performClick();
        assertEquals(1, alarms().getScheduledAlarms().size());

        // Built directly from an intent carrying the edited alarm, without going through the list.
        Activity editor2 = Robolectric.buildActivity(AlarmClockEditActivity.class,
                new Intent(app(), AlarmClockEditActivity.class).putExtra("alarm_clock", edited)).setup().get();
        click(editor2.findViewById(R.id.action_delete));
        // Delete removes the stored alarm, cancels its schedule and returns RESULT_OK.
        assertNull(AlarmClockOperate.getInstance().loadAlarmClock(app(), ac.getId()));
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals(Activity.RESULT_OK, shadowOf(editor2).getResultCode());
    }

    @Test
    public void copyDeleteModeDeleteAndShakeRestoresOnce() {
        alarm(9, 15, "2,3", true);
        Activity a = list();
        // Copying the one alarm adds a second stored, listed and scheduled alarm; the copy sits at
        // index 1 and keeps the week days "2,3".
        click(rows(a).getChildAt(0).findViewById(R.id.btn_alarm_copy));
        assertEquals(2, rows(a).getAdapter().getItemCount());
        List<AlarmClock> saved = AlarmClockOperate.getInstance().loadAlarmClocks(app());
        assertEquals(2, saved.size());
        assertEquals("2,3", saved.get(1).getWeeks());
        assertEquals(2, alarms().getScheduledAlarms().size());

        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added to the shadow SensorManager before the delete, so the screen
        // has one to listen to for the shake that follows.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // A long press puts the list in delete mode, which shows the row's delete button.
        rows(a).getChildAt(0).performLongClick();
        View delete = rows(a).getChildAt(0).findViewById(R.id.btn_alarm_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(delete);
        assertEquals(1, AlarmClockOperate.getInstance().loadAlarmClocks(app()).size());
        assertEquals(1, rows(a).getAdapter().getItemCount());
        // Deleting also starts an activity, which is only checked to exist.
        assertNotNull(shadowOf(a).getNextStartedActivity());

        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Two shake events with distinct timestamps and an x reading of 20 are sent. The stored
        // and listed count goes from one back to two, not three, so the deleted alarm is restored
        // once.
        for (int i = 0; i < 2; i++) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                    .setValues(new float[]{20f, 0f, 9.8f}).setTimestamp(i).build());
            AlarmTests.idle(10);
        }
        assertEquals(2, AlarmClockOperate.getInstance().loadAlarmClocks(app()).size());
        assertEquals(2, rows(a).getAdapter().getItemCount());
    }
}
