/*
 * Edits one alarm record received from the hosting activity's intent, binding it to a time picker,
 * weekday toggles, a label dialog, ring, mission, nap, volume and vibrate controls. Each control
 * writes straight into the shared mAlarmClock, and the countdown text above the picker is
 * recomputed from its hour, minute and weeks whenever the time or a weekday changes. Ring, mission
 * and nap settings are chosen in separate activities started for a result, and onActivityResult
 * copies the returned extras back into the alarm. Accept persists the alarm and returns it in the
 * result intent, delete removes it and cancels its scheduled alarm and notification, and cancel,
 * accept and delete all finish the activity. onCreate must run before onCreateView because every
 * init step reads mAlarmClock.
 */
package com.fenroza.createalarm.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import app.lock.lockscreen.patternlock.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenroza.createalarm.activity.MissonSelectActivity;
import com.fenroza.createalarm.activity.NapEditActivity;
import com.fenroza.createalarm.activity.RingSelectActivity;
import com.fenroza.createalarm.db.AlarmClockOperate;
import com.fenroza.createalarm.model.AlarmClock;
import com.fenroza.util.MyUtil;
import com.common.BaseFragment;
import com.google.android.gms.ads.AdView;
import com.rey.material.widget.LinearLayout;

import java.util.Calendar;
import java.util.TreeMap;

public class AlarmClockEditFragment extends BaseFragment implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

  private static final String LOG_TAG = AlarmClockEditFragment.class.getSimpleName();
  /**
   * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
   * which extras to read back.
   */
  private static final int REQUEST_RING_SELECT = 1;
  private static final int REQUEST_NAP_EDIT = 2;
  private static final int REQUEST_TYPE_MISSON = 3;
  /**
   * The alarm being edited, shared by every handler; all edits change this one object, which
   * accept then saves and puts into the result intent.
   */
  protected AlarmClock mAlarmClock;
  private TextView mTimePickerTv;
  private ToggleButton monday;
  private ToggleButton tuesday;
  private ToggleButton wednesday;
  private ToggleButton thursday;
  private ToggleButton friday;
  private ToggleButton saturday;
  private ToggleButton sunday;
  private TextView tag;
  private TextView mRingDescribe;
  private Button btnPlus1Hour;
  private Button btnPlus10Mi;
  private Button btnMinus1Hour;
  private Button btnMinus10Mi;
  private AdView mAdView;

  private LinearLayout selectMisson;
  private TextView tvNameMisson;
  private ImageView imageTypeMisson;
  /**
   * These flags mirror the seven weekday toggles and are only changed in onCheckedChanged;
   * setRepeatDescribe reads all seven to pick a preset or build a custom weeks string.
   */
  private Boolean isMondayChecked = false;
  private Boolean isTuesdayChecked = false;
  private Boolean isWednesdayChecked = false;
  private Boolean isThursdayChecked = false;
  private Boolean isFridayChecked = false;
  private Boolean isSaturdayChecked = false;
  private Boolean isSundayChecked = false;
  /**
   * Reused scratch buffer: setRepeatDescribe first builds the display label in it, clears it, then
   * builds the weeks string in it.
   */
  private StringBuilder mRepeatStr;
  /**
   * Holds the display names of the checked weekdays keyed 1 to 7 from Monday; being a TreeMap, its
   * values come back in that key order when the label is built.
   */
  private TreeMap<Integer, String> mMap;
  private TextView textRepeat;
  private TimePicker timePicker;
  final Calendar myCalendar = Calendar.getInstance();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Activity activity = getActivity();
    Intent intent = activity.getIntent();
    // Requires the launching intent to carry an AlarmClock under "alarm_clock"; the alarm is
    // switched on whatever its stored state was.
    mAlarmClock = (AlarmClock) intent.getSerializableExtra("alarm_clock");
    mAlarmClock.setOnOff(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View addAlarmLayout = inflater.inflate(R.layout.fm_alarm_clock_new_edit, container, false);
    // The init order matters: initTimeSelect sets mTimePickerTv before initRepeat, whose
    // setChecked calls fire onCheckedChanged, which calls displayCountDown and writes into that
    // view.
    setBackground(addAlarmLayout);
    initActionBar(addAlarmLayout);
    initMisson(addAlarmLayout);
    initTimeSelect(addAlarmLayout);
    initRepeat(addAlarmLayout);
    initTag(addAlarmLayout);
    initRing(addAlarmLayout);
    initVolume(addAlarmLayout);
    initToggleButton(addAlarmLayout);
    return addAlarmLayout;
  }

  private void setBounce(View view) {
    ScrollView scrollView = view.findViewById(R.id.scrollView1);

  }

  /**
   * init volume
   */
  private void initVolume(View addAlarmLayout) {
    SeekBar sk = addAlarmLayout.findViewById(R.id.volumn_sk);
    sk.setProgress(mAlarmClock.getVolume());
    sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // The value is only taken when the drag ends, so intermediate progress changes leave the
        // alarm untouched.
        mAlarmClock.setVolume(seekBar.getProgress());
        // Besides the alarm itself, the chosen volume is also written to this private preferences
        // file under "alarm_volume"; commit writes synchronously on the UI thread.
        SharedPreferences sharedPreferences = getActivity()
            .getSharedPreferences("extra_weac_shared_preferences_file", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("alarm_volume", seekBar.getProgress());
        editor.commit();
      }
    });
  }

  private void initActionBar(View view) {
    Button BCacncel = view.findViewById(R.id.action_cancel);
    // All three action buttons share this fragment's onClick, which tells them apart by view id.
    BCacncel.setOnClickListener(this);//button cancel
    Button BAccept = view.findViewById(R.id.action_accept);
    BAccept.setOnClickListener(this);
    Button BDelete = view.findViewById(R.id.action_delete);
    BDelete.setOnClickListener(this);
  }

  private void initMisson(View addAlarmLayout) {
    selectMisson = addAlarmLayout.findViewById(R.id.select_misson);
    selectMisson.setOnClickListener(this);
    tvNameMisson = addAlarmLayout.findViewById(R.id.tv_name_misson);
    imageTypeMisson = addAlarmLayout.findViewById(R.id.type_misson);
    setMisson();
  }

  private void setMisson() {
    int countMisson = mAlarmClock.getTypeMisson();
    // Only mission types 0 and 1 are mapped to a name and icon; any other value leaves both views
    // as they were.
    switch (countMisson) {
      case 0: {
        tvNameMisson.setText(getContext().getResources().getString(R.string.default_text));
        imageTypeMisson.setImageDrawable(
            getContext().getResources().getDrawable(R.drawable.ic_alarm_white_48dp));
        break;
      }
      case 1: {
        tvNameMisson.setText(getContext().getResources().getString(R.string.do_math));
        imageTypeMisson
            .setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_math_36));
        break;
      }
    }
  }

  /**
   * init time select layout
   */
  private void initTimeSelect(View addAlarmLayout) {
    mTimePickerTv = addAlarmLayout.findViewById(R.id.time_picker_tv);
    displayCountDown();
    timePicker = addAlarmLayout.findViewById(R.id.time_picker);
    // Listener is attached after the initial hour and minute are set, so loading the stored time
    // does not run the change handler.
    timePicker.setIs24HourView(true);
    timePicker.setCurrentHour(mAlarmClock.getHour());
    timePicker.setCurrentMinute(mAlarmClock.getMinute());
    timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
      @Override
      public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Each change writes the new time into mAlarmClock before displayCountDown, which reads
        // hour and minute back from the alarm rather than from the picker.
        myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        myCalendar.set(Calendar.MINUTE, minute);
        mAlarmClock.setHour(hourOfDay);
        mAlarmClock.setMinute(minute);
        displayCountDown();
      }
    });
  }

  /**
   * init repeat layout
   */
  private void initRepeat(View addAlarmLayout) {
    monday = addAlarmLayout.findViewById(R.id.tog_btn_monday);
    tuesday = addAlarmLayout.findViewById(R.id.tog_btn_tuesday);
    wednesday = addAlarmLayout.findViewById(R.id.tog_btn_wednesday);
    thursday = addAlarmLayout.findViewById(R.id.tog_btn_thursday);
    friday = addAlarmLayout.findViewById(R.id.tog_btn_friday);
    saturday = addAlarmLayout.findViewById(R.id.tog_btn_saturday);
    sunday = addAlarmLayout.findViewById(R.id.tog_btn_sunday);
    textRepeat = addAlarmLayout.findViewById(R.id.text_repeat);
    // The nap line shows the interval in minutes when nap is on, otherwise the turn-off text;
    // onActivityResult updates the same view after the nap editor returns.
    if (mAlarmClock.isNap()) {
      textRepeat.setText(
          mAlarmClock.getNapInterval() + " " + getContext().getResources().getString(R.string.minutes));
    } else {
      textRepeat.setText(getContext().getResources().getString(R.string.turn_off));
    }
    // Listeners are attached before the stored weeks are applied, so each setChecked below runs
    // onCheckedChanged and fills the flags, mMap and the repeat label as if the user had tapped
    // the day.
    monday.setOnCheckedChangeListener(this);
    tuesday.setOnCheckedChangeListener(this);
    wednesday.setOnCheckedChangeListener(this);
    thursday.setOnCheckedChangeListener(this);
    friday.setOnCheckedChangeListener(this);
    saturday.setOnCheckedChangeListener(this);
    sunday.setOnCheckedChangeListener(this);
    // Both must exist before the setChecked calls below, because the callbacks they trigger write
    // into mMap and mRepeatStr.
    mRepeatStr = new StringBuilder();
    mMap = new TreeMap<>();
    // Weeks are stored as comma-separated Calendar day numbers, 1 for Sunday through 7 for
    // Saturday; null means no repeat days, so no toggle is checked.
    String weeks = mAlarmClock.getWeeks();
    if (weeks != null) {
      // String.split drops trailing empty strings, so a stored value such as "2,4," from the
      // custom branch of setRepeatDescribe parses to just 2 and 4.
      String[] strings = weeks.split(",");
      for (String string : strings) {
        int week = Integer.parseInt(string);
        switch (week) {
          case 1:
            sunday.setChecked(true);
            break;
          case 2:
            monday.setChecked(true);
            break;
          case 3:
            tuesday.setChecked(true);
            break;
          case 4:
            wednesday.setChecked(true);
            break;
          case 5:
            thursday.setChecked(true);
            break;
          case 6:
            friday.setChecked(true);
            break;
          case 7:
            saturday.setChecked(true);
            break;
        }
      }
    }
  }

  /**
   * init tag layout
   */
  private void initTag(View addAlarmLayout) {
    LinearLayout tag_lable = addAlarmLayout.findViewById(R.id.id_lable);
    // Tapping either the label row or the label text opens the same input dialog.
    tag_lable.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showLabel();
      }
    });
    tag = addAlarmLayout.findViewById(R.id.tag_edit_text);
    tag.setText(mAlarmClock.getTag());
    tag.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showLabel();
      }
    });

  }

  private void showLabel() {
    final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
        .title("Label")
        .input("Alarm", mAlarmClock.getTag(), new MaterialDialog.InputCallback() {
          @Override
          public void onInput(MaterialDialog dialog, CharSequence input) {
          }
        })
        .positiveText("Ok")
        .negativeText("Cancel")
        .build();
    // This listener handles clicks on the positive button, so the dialog is dismissed explicitly
    // at the end.
    dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String newtag = dialog.getInputEditText().getText().toString();
            // An empty entry resets the tag to "Alarm" rather than storing an empty string.
            if (newtag.equals("")) {
              mAlarmClock.setTag("Alarm");
            } else {
              mAlarmClock.setTag(newtag);
            }
            tag.setText(mAlarmClock.getTag());

            dialog.dismiss();
          }
        });
    dialog.show();
  }

  /**
   * init ring layout
   */
  private void initRing(View addAlarmLayout) {
    ViewGroup ringLlyt = addAlarmLayout.findViewById(R.id.ring_llyt);
    ringLlyt.setOnClickListener(this);
    mRingDescribe = addAlarmLayout.findViewById(R.id.ring_describe);
    mRingDescribe.setText(mAlarmClock.getRingName());
  }

  /**
   * init ToggleButton
   */
  private void initToggleButton(View addAlarmLayout) {
    ToggleButton vibrateBtn = addAlarmLayout.findViewById(R.id.vibrate_btn);
    LinearLayout napLlyt = addAlarmLayout.findViewById(R.id.nap_llyt);
    napLlyt.setOnClickListener(this);
    vibrateBtn.setOnCheckedChangeListener(this);
    // The listener is set first, so a stored true value runs the checked branch of
    // onCheckedChanged, which also calls MyUtil.vibrate.
    vibrateBtn.setChecked(mAlarmClock.isVibrate());
  }

  @Override
  public void onClick(View view) {
    Intent intent;
    switch (view.getId()) {
      case R.id.ring_llyt:
        // MyUtil.isFastDoubleClick guards the three entries that start another activity, so a
        // quick second tap does not launch a duplicate screen.
        if (MyUtil.isFastDoubleClick()) {
          return;
        }
        intent = new Intent(getActivity(), RingSelectActivity.class);
        intent.putExtra("ring_name", mAlarmClock.getRingName());
        intent.putExtra("ring_url", mAlarmClock.getRingUrl());
        intent.putExtra("ring_pager_position", mAlarmClock.getRingPager());
        // Request type 0 is passed to RingSelectActivity along with the current ring name, url and
        // pager position.
        intent.putExtra("ring_request_type", 0);
        startActivityForResult(intent, REQUEST_RING_SELECT);
        break;
      case R.id.select_misson:
        if (MyUtil.isFastDoubleClick()) {
          return;
        }
        intent = new Intent(getActivity(), MissonSelectActivity.class);
        intent.putExtra("type_misson", mAlarmClock.getTypeMisson());
        intent.putExtra("count_misson_math", mAlarmClock.getCountMath());
        intent.putExtra("level_misson_math", mAlarmClock.getLevelMath());
        startActivityForResult(intent, REQUEST_TYPE_MISSON);
        break;
      case R.id.action_cancel:
        drawAnimation();
        break;
      case R.id.action_accept:
        // Accept saves the alarm, remembers its hour and minute as preferences, then returns the
        // edited alarm to the calling activity with RESULT_OK.
        AlarmClockOperate.getInstance()
            .updateAlarmClock(mAlarmClock, getActivity().getApplicationContext());
        saveDefaultAlarmTime();
        intent = new Intent();
        intent.putExtra("alarm_clock", mAlarmClock);
        getActivity().setResult(Activity.RESULT_OK, intent);
        drawAnimation();
        break;
      case R.id.action_delete:
        // Delete removes the stored record, cancels the scheduled alarm through MyUtil, and
        // cancels the notification whose id is the alarm id.
        AlarmClockOperate.getInstance().deleteAlarmClock(mAlarmClock, getContext());
        MyUtil.cancelAlarmClock(getContext(), mAlarmClock);
        MyUtil.cancelAlarmClock(getContext(), mAlarmClock);
        NotificationManager notificationManager = (NotificationManager) getContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(mAlarmClock.getId());
        intent = new Intent();
        // The result intent carries no extras here, only RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK, intent);
        drawAnimation();
        break;
      case R.id.nap_llyt:
        if (MyUtil.isFastDoubleClick()) {
          return;
        }
        intent = new Intent(getActivity(), NapEditActivity.class);
        intent.putExtra("nap_times", mAlarmClock.getNapTimes());
        // When nap is off the editor receives interval 0, which is the same value onActivityResult
        // reads back as turning nap off.
        if (mAlarmClock.isNap()) {
          intent.putExtra("nap_interval", mAlarmClock.getNapInterval());
        } else {
          intent.putExtra("nap_interval", 0);
        }
        startActivityForResult(intent, REQUEST_NAP_EDIT);
        break;
    }
  }

  /**
   * save default hour and minute
   */
  private void saveDefaultAlarmTime() {
    // Writes to the same private preferences file as the volume handler, under separate hour and
    // minute keys.
    SharedPreferences sharedPreferences =
        getActivity().getSharedPreferences("extra_weac_shared_preferences_file",
            Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt("default_alarm_hour", mAlarmClock.getHour());
    editor.putInt("default_alarm_minute", mAlarmClock.getMinute());
    editor.commit();
  }

  private void drawAnimation() {
    // Finishes the activity and replaces its exit animation: 0 means no enter animation and
    // move_out_bottom is played as the exit.
    getActivity().finish();
    getActivity()
        .overridePendingTransition(0, R.anim.move_out_bottom);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK, such as backing out of a chooser, returns here and leaves
    // the alarm unchanged.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    switch (requestCode) {
      case REQUEST_RING_SELECT:
        String TempRingName = data.getStringExtra("ring_name");
        String TempRingUri = data.getStringExtra("ring_url");
        int Temppos = data.getIntExtra("ring_pager_position", 0);
        mRingDescribe.setText(TempRingName);
        mAlarmClock.setRingName(TempRingName);
        mAlarmClock.setRingUrl(TempRingUri);
        mAlarmClock.setRingPager(Temppos);
        break;
      case REQUEST_NAP_EDIT:
        // Defaults 10 and 3 only apply if the returned intent lacks these extras; an interval of 0
        // turns nap off but the returned count is still stored.
        int napInterval = data.getIntExtra("nap_interval", 10);
        int napTimes = data.getIntExtra("nap_times", 3);
        if (napInterval == 0) {
          mAlarmClock.setNap(false);
          mAlarmClock.setNapTimes(napTimes);
          mAlarmClock.setNapInterval(0);
          textRepeat.setText(getContext().getResources().getString(R.string.turn_off));
        } else {
          mAlarmClock.setNap(true);
          mAlarmClock.setNapInterval(napInterval);
          mAlarmClock.setNapTimes(napTimes);
          textRepeat
              .setText(
                  napInterval + " " + getContext().getResources().getString(R.string.minutes));
        }
        break;
      case REQUEST_TYPE_MISSON:
        // Despite its name this holds the mission type; setMisson is called afterwards so the row
        // shows the new type's name and icon.
        int countMission = data.getIntExtra("type_misson", 0);
        int countMath = data.getIntExtra("count_misson_math", 3);
        int levelMath = data.getIntExtra("level_misson_math", 0);
        mAlarmClock.setCountMath(countMath);
        mAlarmClock.setLevelMath(levelMath);
        mAlarmClock.setTypeMisson(countMission);
        Log.d("alarmclockdemo",
            "2 id: " + mAlarmClock.getId() + " type: " + mAlarmClock.getTypeMisson() + " name: "
                + mAlarmClock.getRingName());
        setMisson();
        break;
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    // Map keys order the days Monday (1) through Sunday (7) for the repeat description
    switch (compoundButton.getId()) {
      case R.id.tog_btn_monday:
        if (b) {
          isMondayChecked = true;
          mMap.put(1, getString(R.string.monday));
          setRepeatDescribe();
          displayCountDown();
        } else {
          isMondayChecked = false;
          mMap.remove(1);
          setRepeatDescribe();
          displayCountDown();
        }
        break;
      case R.id.tog_btn_tuesday:
        if (b) {
          isTuesdayChecked = true;
          mMap.put(2, getString(R.string.tuesday));
          setRepeatDescribe();
          displayCountDown();
        } else {
          isTuesdayChecked = false;
          mMap.remove(2);
          setRepeatDescribe();
          displayCountDown();
        }
        break;
      case R.id.tog_btn_wednesday:
        if (b) {
          isWednesdayChecked = true;
          mMap.put(3, getString(R.string.wednesday));
          setRepeatDescribe();
          displayCountDown();
        } else {
          isWednesdayChecked = false;
          mMap.remove(3);
          setRepeatDescribe();
          displayCountDown();
        }
        break;
      case R.id.tog_btn_thursday:
        if (b) {
          isThursdayChecked = true;
          mMap.put(4, getString(R.string.thursday));
          setRepeatDescribe();
          displayCountDown();
        } else {
          isThursdayChecked = false;
          mMap.remove(4);
          setRepeatDescribe();
          displayCountDown();
        }
        break;
      case R.id.tog_btn_friday:
        if (b) {
          isFridayChecked = true;
          mMap.put(5, getString(R.string.friday));
          setRepeatDescribe();
          displayCountDown();
        } else {
          isFridayChecked = false;
          mMap.remove(5);
          setRepeatDescribe();
          displayCountDown();
        }
        break;
      case R.id.tog_btn_saturday:
        if (b) {
          isSaturdayChecked = true;
          mMap.put(6, getString(R.string.saturday));
          setRepeatDescribe();
          displayCountDown();
        } else {
          isSaturdayChecked = false;
          mMap.remove(6);
          setRepeatDescribe();
          displayCountDown();
        }
        break;
      case R.id.tog_btn_sunday:
        if (b) {
          isSundayChecked = true;
          mMap.put(7, getString(R.string.sunday));
          setRepeatDescribe();
          displayCountDown();
        } else {
          isSundayChecked = false;
          mMap.remove(7);
          setRepeatDescribe();
          displayCountDown();
        }
        break;
      case R.id.vibrate_btn:
        if (b) {
          MyUtil.vibrate(getActivity());
          mAlarmClock.setVibrate(true);
        } else {
          mAlarmClock.setVibrate(false);
        }
        break;
    }
  }

  /**
   * Chooses between four fixed patterns and a custom one; the weeks strings list days in Calendar
   * numbering, Monday (2) first and Sunday (1) last.
   */
  private void setRepeatDescribe() {
    if ((isMondayChecked & isTuesdayChecked & isWednesdayChecked & isThursdayChecked & isFridayChecked
        & isSaturdayChecked & isSundayChecked)) {
      mAlarmClock.setRepeat(getString(R.string.every_day));
      mAlarmClock.setWeeks("2,3,4,5,6,7,1");
    } else if ((isMondayChecked & isTuesdayChecked & isWednesdayChecked & isThursdayChecked & isFridayChecked
        & !isSaturdayChecked & !isSundayChecked)) {
      mAlarmClock.setRepeat(getString(R.string.week_day));
      mAlarmClock.setWeeks("2,3,4,5,6");
    } else if ((!isMondayChecked & !isTuesdayChecked & !isWednesdayChecked & !isThursdayChecked
        & !isFridayChecked & isSaturdayChecked & isSundayChecked)) {
      mAlarmClock.setRepeat(getString(R.string.week_end));
      mAlarmClock.setWeeks("7,1");
    } else if ((!isMondayChecked & !isTuesdayChecked & !isWednesdayChecked & !isThursdayChecked
        & !isFridayChecked & !isSaturdayChecked & !isSundayChecked)) {
      mAlarmClock.setRepeat(getResources().getString(R.string.repeat_once));
      mAlarmClock.setWeeks(null);
    } else {
      // Custom label: the week prefix, then each checked day name in Monday-first order followed
      // by the caesura separator, then one trailing character is cut; for Monday and Wednesday
      // this is prefix, Monday, separator, Wednesday.
      mRepeatStr.setLength(0);
      mRepeatStr.append(getString(R.string.week));
      for (String value : mMap.values()) {
        mRepeatStr.append(value).append(getResources().getString(R.string.caesura));
      }
      mRepeatStr.setLength(mRepeatStr.length() - 1);
      mAlarmClock.setRepeat(mRepeatStr.toString());
      mRepeatStr.setLength(0);
      // Custom weeks string keeps a trailing comma; Monday and Wednesday checked give "2,4,".
      if (isMondayChecked) {
        mRepeatStr.append("2,");
      }
      if (isTuesdayChecked) {
        mRepeatStr.append("3,");
      }
      if (isWednesdayChecked) {
        mRepeatStr.append("4,");
      }
      if (isThursdayChecked) {
        mRepeatStr.append("5,");
      }
      if (isFridayChecked) {
        mRepeatStr.append("6,");
      }
      if (isSaturdayChecked) {
        mRepeatStr.append("7,");
      }
      if (isSundayChecked) {
        mRepeatStr.append("1,");
      }
      mAlarmClock.setWeeks(mRepeatStr.toString());
    }
  }

  private void displayCountDown() {
    long timeAlarm;
    // MyUtil.calculateNextTime turns the alarm's hour, minute and weeks into the next firing time
    // in epoch milliseconds.
    timeAlarm = MyUtil.calculateNextTime(mAlarmClock.getHour(), mAlarmClock.getMinute(), mAlarmClock.getWeeks());
    long timeCurrent = System.currentTimeMillis();
    // One minute is added before the divisions below, which truncate; a gap of 2 h 30 min 20 s
    // becomes 2 h 31 min 20 s and shows 2 hours 31 minutes.
    long timeRemaining = timeAlarm - timeCurrent + 60000;
    // Day, hour and minute are peeled off in turn; 90,000,000 ms gives day 1, hour 1 and minute 0
    // from the 3,600,000 ms left after the day.
    long day = timeRemaining / (1000 * 60 * 60 * 24);
    long hour = (timeRemaining - day * (1000 * 60 * 60 * 24)) / (60 * 60 * 1000);
    long minute = (timeRemaining - day * (1000 * 60 * 60 * 24) - hour * (60 * 60 * 1000))
        / (60 * 1000);
    // The largest nonzero unit picks the format: days show all three parts, hours show hours and
    // minutes, otherwise minutes alone.
    if (day > 0) {
      String countDownDHM = getString(R.string.countdown_day_hour_minute);
      mTimePickerTv.setText(String.format(countDownDHM, day, hour, minute));
    } else if (hour > 0) {
      String countDownHM = getResources().getString(R.string.countdown_hour_minute);
      mTimePickerTv.setText(String.format(countDownHM, hour, minute));
    } else if (minute != 0) {
      String countDownM = getString(R.string.countdown_minute);
      mTimePickerTv.setText(String.format(countDownM, minute));
    } else {
      String countDownDHM = getString(R.string.countdown_day_hour_minute);
      mTimePickerTv.setText(String.format(countDownDHM, 1, 0, 0));
    }
  }

  private void setBackground(View addAlarmLayout) {
  }
}
