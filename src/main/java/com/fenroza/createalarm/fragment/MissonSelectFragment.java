/*
 * Lets the user choose between the default mission (type 0) and a math mission (type 1), and
 * returns that choice to the calling activity. The type, problem count and level arrive as intent
 * extras in onCreate. Picking the math option opens MissonMathActivity with the current count and
 * level, and an accepted result comes back through onActivityResult to update the fields.
 * setTypeAction redraws the highlight and problem count after each change. Accept sends the type,
 * plus the count and level for math, as a RESULT_OK intent.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.createalarm.activity.MissonMathActivity;
import com.fenroza.util.MyUtil;
import com.common.BaseFragment;
import com.google.android.gms.ads.AdView;

public class MissonSelectFragment extends BaseFragment implements View.OnClickListener {

    private Button btnCancel;
    private Button btnOk;
    private ImageView ringSelectCancel;
    private LinearLayout actionDefault, actionMath;
    private TextView tvMath;
    private AdView mAdView;

    /**
     * Mission type, where 0 is default and 1 is math; onClick and setTypeAction handle no other
     * values.
     */
    private int typeAction = 0;
    private int levelMissonMath = 0;
    private int countMissonMath = 3;
    /**
     * Request code that onActivityResult matches to recognize the math settings screen.
     */
    private static final int REQUEST_TYPE_MISSON_MATH = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        // Intent values replace the field initializers; without extras type is 0, count 3 and
        // level 0, as the initializers give.
        typeAction = intent.getIntExtra("type_misson", 0);
        countMissonMath = intent.getIntExtra("count_misson_math", 3);
        levelMissonMath = intent.getIntExtra("level_misson_math", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_misson_select, container, false);

        btnCancel = view.findViewById(R.id.action_cancel);
        btnOk = view.findViewById(R.id.action_accept);
        actionDefault = view.findViewById(R.id.action_default);
        actionMath = view.findViewById(R.id.action_math);
        tvMath = view.findViewById(R.id.tv_math);
        ringSelectCancel = view.findViewById(R.id.ring_select_cancel);

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        actionDefault.setOnClickListener(this);
        actionMath.setOnClickListener(this);
        ringSelectCancel.setOnClickListener(this);

        // Paints the initial selection; it needs the views found above, so it cannot run in
        // onCreate.
        setTypeAction();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled math screen returns here without extras, so the earlier count and level are
        // kept.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TYPE_MISSON_MATH:
                // These defaults mirror the field initializers in case the result lacks an extra.
                countMissonMath = data.getIntExtra("count_misson_math", 3);
                levelMissonMath = data.getIntExtra("level_misson_math", 0);
                // typeAction is already 1 from the click that opened the math screen, so this
                // refreshes tvMath with the new count.
                setTypeAction();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_accept:
                Intent intent = new Intent();
                // For a type other than 0 or 1, neither case runs and the screen stays open.
                switch (typeAction) {
                    // The default type carries no math settings, so only the type is returned.
                    case 0:
                        intent.putExtra("type_misson", typeAction);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        break;
                    case 1:
                        intent.putExtra("count_misson_math", countMissonMath);
                        intent.putExtra("level_misson_math", levelMissonMath);
                        intent.putExtra("type_misson", typeAction);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        break;

                }
                break;
            case R.id.action_cancel:
                getActivity().finish();
                break;
            case R.id.action_default:
                typeAction = 0;
                setTypeAction();
                break;
            case R.id.action_math:
                // The type and highlight change before the check below, so the math option stays
                // selected even when MyUtil.isFastDoubleClick() returns true; only opening the
                // settings screen is skipped.
                typeAction = 1;
                setTypeAction();
                if (MyUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intentToMath = new Intent(getActivity(), MissonMathActivity.class);
                intentToMath.putExtra("count_misson_math", countMissonMath);
                intentToMath.putExtra("level_misson_math", levelMissonMath);
                // Started from the fragment so that the result arrives in this fragment's
                // onActivityResult under REQUEST_TYPE_MISSON_MATH.
                startActivityForResult(intentToMath, REQUEST_TYPE_MISSON_MATH);
                break;
            case R.id.ring_select_cancel:
                getActivity().finish();
                break;
        }
    }

    // Highlights the selected mission type and shows the math problem count when relevant
    private void setTypeAction() {
        // Both rows are reset first so that only the selected one ends up highlighted.
        actionDefault.setBackgroundColor(getContext().getResources().getColor(R.color.black_trans25));
        actionMath.setBackgroundColor(getContext().getResources().getColor(R.color.black_trans25));
        switch (typeAction) {
            case 0:
                actionDefault.setBackgroundColor(getContext().getResources().getColor(R.color.blue_repeat));
                tvMath.setVisibility(View.GONE);
                break;
            case 1:
                actionMath.setBackgroundColor(getContext().getResources().getColor(R.color.blue_repeat));
                tvMath.setVisibility(View.VISIBLE);
                // For example, a count of 5 shows "5 " followed by the problem string.
                tvMath.setText(countMissonMath + " " + getContext().getResources().getString(R.string.problem));
                break;
        }
    }
}
