/*
 * Walks the user through creating a lock: a PIN, password or pattern is entered once, then again
 * to confirm, while a two-step StepView shows progress. CusViewLockScreen calls checkPassword with
 * each entry. The first entry is kept in passwordValue; a matching second entry saves password and
 * type to Paper, and a mismatch goes back to step one. When launched with FIRSTSTART true, success
 * opens MainActivity; otherwise a boolean "result" extra goes back with RESULT_OK. While the
 * stored type is still Constant.NONE, the back key and back arrow do nothing.
 */
package com.talvelor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.lock.lockscreen.patternlock.MainActivity;
import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.talvelor.manager.Constant;
import com.talvelor.utils.CommonUtils;
import com.talvelor.view.CusViewLockScreen;
import com.shuhart.stepview.StepView;

import io.paperdb.Paper;

import java.util.ArrayList;

public class LockSetLockActivity extends BaseAppCompatActivity implements CusViewLockScreen.OnLockViewChange {
    private CusViewLockScreen cusLockView;
    private int type;
    TextView tvTitle;
    RelativeLayout id_layout_lockview;
    private String passwordValue;
    /**
     * True while waiting for the first entry; false while waiting for the confirming one.
     */
    private boolean isFirst = true;
    StepView stepView;
    /**
     * Chooses where success leads: MainActivity when true, a result back to the caller when false.
     */
    boolean isFirstStart = false;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_activity_set_lock);
        mContext = this;

        cusLockView = findViewById(R.id.id_lockview);
        cusLockView.setListenerLockViewChange(this);
        tvTitle = findViewById(R.id.tv_title);
        id_layout_lockview = findViewById(R.id.id_layout_lockview);
        ImageView back = findViewById(R.id.img_back);
        int iType = Paper.book().read("type", 0);
        // With no lock stored yet, the back arrow is hidden, so the user has to finish setup.
        if (iType == Constant.NONE) {
            back.setVisibility(View.GONE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time instead of reusing the value read in onCreate.
                int iType = Paper.book().read("type", 0);
                if (iType != Constant.NONE) {
                    Intent result = new Intent();
                    result.putExtra("result", false);
                    setResult(Activity.RESULT_OK, result);
                    // When an ad is shown, finish is left to onAdClosed; the result set above
                    // stays in place.
                    if (!showAdsInterstitialAd()) {
                        finish();
                    }
                }
            }
        });

        initStepView();
        initData();
    }

    @Override
    public void onAdClosed() {
        // Completes the back-arrow exit once the ad closes, returning the false result already
        // set.
        finish();
    }

    private void initStepView() {

        stepView = findViewById(R.id.step_view);

        stepView.setStepsNumber(2);
        // Labels for step 0 and step 1, in order; their count matches setStepsNumber(2).
        stepView.setSteps(new ArrayList<String>() {{
            add(getString(R.string.lock_set_pattern));
            add(getString(R.string.lock_redraw_pattern));
        }});

        stepView.setOnStepClickListener(new StepView.OnStepClickListener() {
            @Override
            public void onStepClick(int step) {
            }
        });
    }

    private void initData() {

        if (getIntent().hasExtra("type")) {
            // Without this extra, type keeps its field default of 0.
            type = getIntent().getIntExtra("type", 0);
        }
        if (getIntent().hasExtra("FIRSTSTART")) {
            isFirstStart = getIntent().getBooleanExtra("FIRSTSTART", false);
        }
        if (type == Constant.NONE) {
            // finish only schedules closing, so the title and lock view below are still set up.
            finish();
        }
        showTitleFirst(type);
        showType(type);


    }

    private void showTitleFirst(int type) {
        // A type outside these cases leaves the title from the layout unchanged.
        switch (type) {
            case Constant.PIN_CODE:
                tvTitle.setText(R.string.patternlock1_title_pincode);
                break;
            case Constant.PASSWORD:
                tvTitle.setText(R.string.patternlock1_title_pass);
                break;
            case Constant.PATTERN_0:
            case Constant.PATTERN_1:
            case Constant.PATTERN_2:
            case Constant.PATTERN_3:
            case Constant.PATTERN_4:
            case Constant.PATTERN_5:
                tvTitle.setText(R.string.patternlock1_title_pattern);
                break;
        }
    }

    private void showTitleSecond(int type) {
        switch (type) {
            case Constant.PIN_CODE:
                tvTitle.setText(R.string.patternlock1_title_re_pincode);
                break;
            case Constant.PASSWORD:
                tvTitle.setText(R.string.patternlock1_title_re_pass);
                break;
            case Constant.PATTERN_0:
            case Constant.PATTERN_1:
            case Constant.PATTERN_2:
            case Constant.PATTERN_3:
            case Constant.PATTERN_4:
            case Constant.PATTERN_5:
                tvTitle.setText(R.string.patternlock1_title_re_pattern);
                break;

        }
    }

    private void showType(int type) {
        // PIN pad wraps its content instead of using the fixed lock view height
        if (type == Constant.PIN_CODE) {
            ViewGroup.LayoutParams layoutParams = id_layout_lockview.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            id_layout_lockview.setLayoutParams(layoutParams);
        }
        // CusViewLockScreen builds the PIN pad, password field or pattern grid that matches type.
        cusLockView.setTypeLockView(type);
    }


    @Override
    public void checkPassword(String password) {
        // Example: a first entry of "1234" is stored and the step moves to 1; a second "1234"
        // saves it, while "1243" vibrates, clears the stored value and starts over at the first
        // entry.
        if (isFirst) {
            passwordValue = password;
            showTitleSecond(type);
            cusLockView.reset();
            isFirst = false;
            stepView.go(1, true);
        } else if (password.equals(passwordValue)) {
            stepView.done(true);
            showToast(getString(R.string.patternlock1_setup_success));
            // Written only after both entries agree, and before leaving by either path.
            Paper.book().write("password", passwordValue);
            Paper.book().write("type", type);
            if (!isFirstStart) {
                Intent result = new Intent();
                result.putExtra("result", true);
                setResult(Activity.RESULT_OK, result);
                finish();
            } else {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("FIRSTSTART", isFirstStart);
                startActivity(intent);
                finish();

            }

        } else {
            CommonUtils.normalVibration(this);
            showToast(getString(R.string.patternlock1_not_match));
            showTitleFirst(type);
            // Cleared so the next entry counts as a new first entry, not a comparison with the
            // rejected one.
            passwordValue = null;
            isFirst = true;
            cusLockView.reset();
        }
    }

    @Override
    public void onBackPressed() {
        int iType = Paper.book().read("type", 0);
        // When no lock is stored, super is not called and the back key does nothing.
        if (iType != Constant.NONE) {
            Intent result = new Intent();
            result.putExtra("result", false);
            setResult(Activity.RESULT_OK, result);
            super.onBackPressed();
        }
    }

    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }


}
