/*
 * Asks the user to touch the fingerprint sensor and returns the outcome to the calling activity as
 * a boolean "result" extra, always with RESULT_OK. Setup requests USE_FINGERPRINT if it is
 * missing. On API 23 and up, it either shows a prompt when no fingerprint is enrolled or has
 * FingerHandler create a key, set up a cipher and start scanning. FingerHandler reports back
 * through VerifyFingerCallBack: success vibrates lightly and returns true, while an error only
 * vibrates and keeps the screen open. Back and the back arrow return false.
 */
package com.talvelor.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.lock.lockscreen.patternlock.R;

import com.talvelor.manager.FingerHandler;
import com.talvelor.utils.CommonUtils;
import com.talvelor.view.VerifyFingerCallBack;

import io.paperdb.Paper;

public class LockScanFingerActivity extends AppCompatActivity implements VerifyFingerCallBack {
    private static final int PERMISSION_FINGER = 145;
    TextView tvError;
    ImageView imgFinger;
    ImageView imgBackground;
    private FingerHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_activity_scan_finger);
        imgBackground = findViewById(R.id.imgBackground);
        tvError = findViewById(R.id.tv_error);
        imgFinger = findViewById(R.id.img_finger);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("result", false);
                // The code is RESULT_OK even on cancel, so callers must read the "result" extra,
                // not the result code.
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
        initData();
        initView();
    }

    private void initData() {
        // Ask for the fingerprint permission if it is not granted yet
        if (!checkPermission()) {
            // The request is asynchronous; setup below goes on without waiting, and
            // onRequestPermissionsResult only forwards to the superclass.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.USE_FINGERPRINT},
                    PERMISSION_FINGER);
        }
        FingerprintManager finger = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        // If you’ve set your app’s minSdkVersion to anything lower than 23, then you’ll need to verify that the device is running Marshmallow
        // or higher before executing any security-sensitive actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Verify that the user has enrolled a fingerprint
            if (!finger.hasEnrolledFingerprints()) {
                tvError.setText(R.string.patternlock1_create_finger);
                imgFinger.setImageResource(R.drawable.no_finger);
            } else {
                // The activity is passed both as the context and as the callback that receives
                // onSucceeded and onError.
                handler = new FingerHandler(this, this);
                handler.generateKey();
                // Scanning starts only if the cipher is set up; if not, the screen stays open with
                // no scan running.
                if (handler.cipherInit()) {
                    FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(handler.getCipher());
                    handler.startAuth(finger, cryptoObject);
                }
            }
        }
    }

    private void initView() {
        String file_name = Paper.book().read("background_new", "background");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean checkPermission() {
        // Below API 23 the permission counts as granted, since runtime permission checks begin at
        // Marshmallow.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onDestroy() {
        // A scan still running when the screen goes is cancelled, so the sensor stops.
        if (handler != null) {
            handler.stopAuth();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("result", false);
        setResult(Activity.RESULT_OK, result);
        super.onBackPressed();
    }

    @Override
    public void onSucceeded(FingerprintManager.AuthenticationResult result) {
        CommonUtils.lightVibration(this);
        Toast.makeText(this, "Turned on fingerprints", Toast.LENGTH_SHORT).show();
        Intent res = new Intent();
        res.putExtra("result", true);
        setResult(Activity.RESULT_OK, res);
        // Returns true to the caller and closes; this is the only path in this screen that reports
        // success.
        finish();
    }

    @Override
    public void onError(int errorCode, CharSequence errString) {
        // Only vibrates; the screen stays open, so no result is set here.
        CommonUtils.normalVibration(this);
    }
}
