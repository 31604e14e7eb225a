/*
 * Lets the user past a forgotten lock by answering the security question stored in Paper under
 * KEY_QUESTION, with its answer under KEY_ANSWER. onCreate shows that question with either a date
 * picker (for key0) or a text field. Finish builds the answer the same way and compares it with
 * the stored one. A match stores 0 under type and opens SelectLockTypeMainActivity. Leaving by
 * back or pause without a match writes the show-lock flags and broadcasts SHOWLOCK to
 * LockScreenViewService, so the lock screen comes back.
 */
package com.talvelor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.lock.lockscreen.patternlock.R;

import com.talvelor.manager.Constant;
import com.talvelor.manager.ItemQuestion;
import com.talvelor.service.LockScreenViewService;
import com.talvelor.utils.TimeUtils;

import io.paperdb.Paper;

public class CheckSecondPassActivity extends AppCompatActivity {
    private static final int REQUEST_SET_PASS = 182;
    Context mcontext;
    AppCompatActivity mActivity;
    TextView tv_question;
    DatePicker dpBirthday;
    EditText etAnswer;
    Button btnFinish;
    private int iPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_security_question);
        tv_question = findViewById(R.id.tv_question);
        dpBirthday = findViewById(R.id.dp_answer);
        etAnswer = findViewById(R.id.et_answer);
        btnFinish = findViewById(R.id.btnFinish);
        // Both inputs start hidden; only the one for the stored question is shown below, and if no
        // key matches, neither appears.
        dpBirthday.setVisibility(View.GONE);
        etAnswer.setVisibility(View.GONE);
        mcontext = this;
        mActivity = this;

        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        setTitle(getString(R.string.patternlock1_reset_password));

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strAnswer = "";
                // An empty default means no question was saved, which falls through to the text
                // field branch.
                String key = Paper.book().read("KEY_QUESTION", "");
                if (key.equals("key0")) {
                    int day = dpBirthday.getDayOfMonth();
                    int month = dpBirthday.getMonth();
                    int year = dpBirthday.getYear();
                    // The date becomes a string so it can be compared with the stored answer as
                    // text; DatePicker months are zero-based, so March arrives as 2.
                    strAnswer = TimeUtils.getConvertTime2String(year, month, day);
                } else {
                    strAnswer = etAnswer.getText().toString();
                }

                String valueAnswer = Paper.book().read("KEY_ANSWER", "");
                // String.equals is exact and case-sensitive, so "Rex" and "rex" do not match.
                if (valueAnswer.equals(strAnswer)) {
                    // Set before finish, so the onPause that follows skips processBack and the
                    // lock is not shown again.
                    isCorrectAnswer = true;
                    Paper.book().write("type", 0);
                    Intent intent = new Intent(mcontext, SelectLockTypeMainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(mcontext, getString(R.string.patternlock1_authen_failed), Toast.LENGTH_SHORT).show();

                }
            }
        });

        String key = Paper.book().read("KEY_QUESTION", "");

        // With no stored question, the screen shows no question text and no input.
        if (!"".equals(key)) {
            for (ItemQuestion item : Constant.getArrQuestions(mcontext)) {
                if (item.key.equals(key)) {
                    tv_question.setText(item.value);
                    if (item.key.equals("key0")) {
                        dpBirthday.setVisibility(View.VISIBLE);
                    } else {
                        etAnswer.setVisibility(View.VISIBLE);
                    }
                    // Stops at the first question whose key matches.
                    return;
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        // Runs on every pause, including a switch to another app, so leaving before a correct
        // answer always brings the lock back.
        processBack();
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Read in processBack, which runs from both onBackPressed and onPause.
     */
    boolean isCorrectAnswer = false;

    @Override
    public void onBackPressed() {
        processBack();
        super.onBackPressed();
    }

    private void processBack() {
        if (!isCorrectAnswer) {
            // These two flags are written before the broadcast, so the service can read them when
            // the SHOWLOCK request arrives.
            Paper.book().write("is_allow_showlock", true);
            Paper.book().write("display", false);
            Intent startAgain = new Intent();
            startAgain.setAction(LockScreenViewService.BROADCAST_ACTION);
            startAgain.putExtra("SHOWLOCK", true);
            sendBroadcast(startAgain);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
