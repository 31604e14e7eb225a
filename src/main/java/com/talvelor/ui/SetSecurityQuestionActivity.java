/*
 * Lets the user choose a question from Constant.getArrQuestions and answer it, then saves the
 * question's key and the answer to Paper. onCreate fills the spinner with the question texts and
 * preselects the stored question. The selection listener swaps between the date picker and the
 * text field. The questions list is shared by the listener and the save button, and spinner
 * positions index it directly. Save checks the answer, writes both values, opens
 * SuccessInfoActivity and finishes.
 */
package com.talvelor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.lock.lockscreen.patternlock.R;

import com.success.SuccessInfoActivity;
import com.talvelor.manager.Constant;
import com.talvelor.manager.ItemQuestion;
import com.talvelor.utils.TimeUtils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the security question (KEY_QUESTION) and its answer (KEY_ANSWER) that
 * CheckSecondPassActivity asks when the lock is forgotten. The birthday question (key0) is
 * answered with a DatePicker, stored in the form TimeUtils.getConvertTime2String gives.
 */
public class SetSecurityQuestionActivity extends AppCompatActivity {
    Spinner spQuestion;
    DatePicker dpAnswer;
    EditText etAnswer;
    /**
     * Spinner position i shows questions.get(i).value, so the listener and the save button read
     * the question by the same index.
     */
    List<ItemQuestion> questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_security_question);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.patternlock1_security_question);
        spQuestion = findViewById(R.id.sp_question);
        dpAnswer = findViewById(R.id.dp_answer);
        etAnswer = findViewById(R.id.et_answer);
        questions = Constant.getArrQuestions(this);
        List<String> texts = new ArrayList<>();
        // Stays 0, the first question, when no key is stored or the stored key matches no
        // question.
        int selected = 0;
        String storedKey = Paper.book().read(Constant.KEY_QUESTION, "");
        for (ItemQuestion item : questions) {
            if (item.key.equals(storedKey)) {
                // texts.size() taken before the add is this item's index; for example, a match on
                // the third question gives 2. If several keys matched, the last one would win.
                selected = texts.size();
            }
            texts.add(item.value);
        }
        spQuestion.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
        spQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the question keyed "key0" is answered with the date picker; every other
                // question uses free text.
                boolean birthday = "key0".equals(questions.get(position).key);
                dpAnswer.setVisibility(birthday ? View.VISIBLE : View.GONE);
                etAnswer.setVisibility(birthday ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Shows the stored question, and the listener set above then shows the input that question
        // needs.
        spQuestion.setSelection(selected);
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemQuestion item = questions.get(spQuestion.getSelectedItemPosition());
                String answer;
                if ("key0".equals(item.key)) {
                    // The DatePicker month counts from 0 and is passed as it is; for example,
                    // 2000, 0, 5 becomes "05/01/2000".
                    answer = TimeUtils.getConvertTime2String(dpAnswer.getYear(), dpAnswer.getMonth(), dpAnswer.getDayOfMonth());
                } else {
                    answer = etAnswer.getText().toString();
                    // An empty text answer shows an error on the field and writes nothing; a date
                    // answer can never be empty.
                    if (answer.isEmpty()) {
                        etAnswer.setError(getString(R.string.patternlock1_please_answer));
                        return;
                    }
                }
                // Both values are written only after the check, so the stored key and answer
                // always belong together.
                Paper.book().write(Constant.KEY_QUESTION, item.key);
                Paper.book().write(Constant.KEY_ANSWER, answer);
                Intent intent = new Intent(SetSecurityQuestionActivity.this, SuccessInfoActivity.class);
                // The success screen is given this screen's title under "activity_name".
                intent.putExtra("activity_name", getString(R.string.patternlock1_security_question));
                startActivity(intent);
                // Finishing keeps this screen off the back stack behind the success screen.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
