/*
 * Lets the user pick how many math problems (1 to 100) and which difficulty level (0 to 5) a
 * mission uses, then hands both back to the calling activity. Starting values come from the host
 * activity's intent extras in onCreate and are pushed into the picker and seek bar in
 * onCreateView. The widgets' change listeners then keep the two fields in step with them. Accept
 * returns the fields as a RESULT_OK intent under the same keys it reads, and either cancel control
 * just finishes.
 */
package com.fenroza.createalarm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseFragment;
import com.google.android.gms.ads.AdView;

public class MissonMathFragment extends BaseFragment implements View.OnClickListener {

    private Button btnCancel;
    private Button btnOk;
    private ImageView ringSelectCancel;
    private NumberPicker numberPicker;
    private SeekBar seekBar;
    private TextView tvCountMath, tvLevelMath;
    private AdView mAdView;

    /**
     * Difficulty level, kept within 0 to 5 by the seek bar once the user moves it; it selects the
     * sample problem shown.
     */
    private int  levelMissonMath = 0;
    /**
     * Number of problems, kept within the picker's 1 to 100 range once the user turns the wheel.
     */
    private int  countMissonMath = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Caller values replace the field initializers; without extras count stays 3 and level
        // 0. These keys must match the extras MissonSelectFragment sends and reads back.
        Intent intent = getActivity().getIntent();
        countMissonMath = intent.getIntExtra("count_misson_math", 3);
        levelMissonMath = intent.getIntExtra("level_misson_math", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_misson_math, container, false);

        btnCancel = view.findViewById(R.id.action_cancel);
        btnOk = view.findViewById(R.id.action_accept);
        ringSelectCancel = view.findViewById(R.id.ring_select_cancel);
        tvCountMath = view.findViewById(R.id.tv_count_math);
        tvLevelMath = view.findViewById(R.id.tv_level_math);
        numberPicker = view.findViewById(R.id.number_math);
        seekBar = view.findViewById(R.id.progress_level_math);

        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(100);
        // The range is set first because the picker limits its value to its current bounds.
        numberPicker.setValue(countMissonMath);
        seekBar.setMax(5);
        seekBar.setProgress(levelMissonMath);
        numberPicker.setWrapSelectorWheel(true);
        // The listeners are attached only further down, so the setValue and setProgress calls
        // above do not reach them; these two calls fill both labels for the starting values
        // instead.
        setCountMath();
        setLevelMath();
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        ringSelectCancel.setOnClickListener(this);

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Keeps the field in step with the wheel so that Accept returns the count that is
                // shown.
                countMissonMath = newVal;
                setCountMath();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // i is the new progress, from 0 to 5; for example, dragging to 3 shows
                // "(66x7)+33=?".
                levelMissonMath = i;
                setLevelMath();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return view;
    }

    private void setCountMath() {
        // For example, a count of 3 shows "3 " followed by the localized problem string.
        tvCountMath.setText(countMissonMath + " " + getContext().getResources().getString(R.string.problem));
    }

    // Shows a sample problem for the selected difficulty level
    private void setLevelMath() {
        // Only 0 to 5 have cases, matching the seek bar's max of 5; any other value leaves the
        // label as it was.
        switch (levelMissonMath) {
            case 0:
                tvLevelMath.setText("4+8=?");
                break;
            case 1:
                tvLevelMath.setText("25+12=?");
                break;
            case 2:
                tvLevelMath.setText("25+35+27=?");
                break;
            case 3:
                tvLevelMath.setText("(66x7)+33=?");
                break;
            case 4:
                tvLevelMath.setText("(66x17)+321=?");
                break;
            case 5:
                tvLevelMath.setText("(158x57)+1659=?");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_accept:
                // These keys must match the ones read in onCreate and in
                // MissonSelectFragment.onActivityResult.
                Intent intent = new Intent();
                intent.putExtra("count_misson_math", countMissonMath);
                intent.putExtra("level_misson_math", levelMissonMath);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            case R.id.action_cancel:
                // Finishing without setResult returns no extras, and the caller ignores any result
                // other than RESULT_OK.
                getActivity().finish();
                break;
            case R.id.ring_select_cancel:
                getActivity().finish();
                break;
        }
    }
}
