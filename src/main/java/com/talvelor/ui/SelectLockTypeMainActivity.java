/*
 * Lets the user pick a lock type from seven rows whose view ids in ROW_IDS pair by index with the
 * constants in TYPES, and turn biometric unlock on or off. A row click normally calls
 * onSelectedType, which starts LockSetLockActivity with the chosen "type" extra. While no
 * secondary password is stored, the click instead shows the dialog, which reports back through the
 * SelectTypeCallBack methods. Both started screens answer in onActivityResult. The
 * ENABLE_USE_BIOMETRIC flag in Paper is the state shared by the fingerprint click handler, the
 * result handler and showFingerState, which labels the fingerprint row.
 */
package com.talvelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.lock.lockscreen.patternlock.R;

import com.talvelor.manager.Constant;
import com.talvelor.view.SelectTypeCallBack;

import io.paperdb.Paper;

/**
 * Lock type chooser: PIN or one of the patterns, set in LockSetLockActivity. Before the first
 * type is chosen, LockSecondaryPasswordDialog asks for the secondary e-mail. The fingerprint row
 * turns biometric unlock on (through LockScanFingerActivity) or off.
 */
public class SelectLockTypeMainActivity extends AppCompatActivity implements SelectTypeCallBack {
    private static final int REQUEST_SET_LOCK = 1;
    private static final int REQUEST_FINGER = 2;
    /**
     * ROW_IDS and TYPES must keep the same order, and TYPES must be at least as long as ROW_IDS,
     * because the loop in onCreate reads TYPES with each ROW_IDS index.
     */
    static final int[] ROW_IDS = {R.id.type_pin, R.id.type_pattern_0, R.id.type_pattern_1,
            R.id.type_pattern_2, R.id.type_pattern_3, R.id.type_pattern_4, R.id.type_pattern_5};
    static final int[] TYPES = {Constant.PIN_CODE, Constant.PATTERN_0, Constant.PATTERN_1,
            Constant.PATTERN_2, Constant.PATTERN_3, Constant.PATTERN_4, Constant.PATTERN_5};
    private TextView tvFinger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_lock_type_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.patternlock1_select_lock_type);
        for (int i = 0; i < ROW_IDS.length; i++) {
            // A final copy per pass, so each row's listener keeps its own type rather than the
            // loop index.
            final int type = TYPES[i];
            findViewById(ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When nothing is stored under SECONDARY_PASSWORD the read returns its
                    // default, the comparison matches, and the dialog asks for the secondary
                    // e-mail before any type is set.
                    if ("".equals(Paper.book().read(Constant.SECONDARY_PASSWORD, ""))) {
                        LockSecondaryPasswordDialog.newInstance(type).show(getFragmentManager(), "LockSecondaryPasswordDialog");
                    } else {
                        onSelectedType(type);
                    }
                }
            });
        }
        tvFinger = findViewById(R.id.type_finger);
        tvFinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the flag off takes effect at once; turning it on needs a scan first, and
                // the flag is then written only when the scan result comes back.
                if (Paper.book().read(Constant.ENABLE_USE_BIOMETRIC, false)) {
                    Paper.book().write(Constant.ENABLE_USE_BIOMETRIC, false);
                    showFingerState();
                } else {
                    startActivityForResult(new Intent(SelectLockTypeMainActivity.this, LockScanFingerActivity.class), REQUEST_FINGER);
                }
            }
        });
        // Labels the row from the stored flag as soon as the screen opens.
        showFingerState();
    }

    private void showFingerState() {
        boolean on = Paper.book().read(Constant.ENABLE_USE_BIOMETRIC, false);
        tvFinger.setText(on ? R.string.patternlock1_fingerprint_on : R.string.patternlock1_fingerprint_off);
    }

    @Override
    public void onSelectedType(int type) {
        Intent intent = new Intent(this, LockSetLockActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, REQUEST_SET_LOCK);
    }

    /**
     * Cancelling the dialog leaves the chooser open as it was.
     */
    @Override
    public void cancelSelectType() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ok needs all three: RESULT_OK, a data intent, and its "result" extra set to true; a back
        // press gives RESULT_CANCELED with no data, so ok is false.
        boolean ok = resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("result", false);
        if (requestCode == REQUEST_FINGER) {
            // Written whatever the outcome, so a failed or cancelled scan leaves biometric unlock
            // off.
            Paper.book().write(Constant.ENABLE_USE_BIOMETRIC, ok);
            showFingerState();
        } else if (requestCode == REQUEST_SET_LOCK && ok) {
            // A lock that was set closes the chooser and passes RESULT_OK to whoever opened it; a
            // failed one keeps the chooser open.
            setResult(Activity.RESULT_OK);
            finish();
        }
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
