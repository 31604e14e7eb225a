package com.velverex;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.lock.lockscreen.patternlock.R;

/**
 * Explains the general settings: vibrate, the screen-off shortcut (device admin) and the
 * intruder selfie.
 */
public class ShowHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_show_help_layout);
        setTitle(R.string.patternlock1_help);
    }
}
