/*
 * Shows the name from extra activity_name twice, as a heading and inside the success_message
 * format string; done finishes the screen and returns to whatever started it.
 */
package com.success;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.lock.lockscreen.patternlock.R;

/** The "done" screen: names what was just done (extra "activity_name") and offers a way out. */
public class SuccessInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_info);
        // There is no default: a caller that omits the extra passes a null name to both views.
        String name = getIntent().getStringExtra("activity_name");
        ((TextView) findViewById(R.id.tv_success_name)).setText(name);
        ((TextView) findViewById(R.id.tv_success_message)).setText(getString(R.string.success_message, name));
        findViewById(R.id.btn_success_done).setOnClickListener(v -> finish());
    }
}
