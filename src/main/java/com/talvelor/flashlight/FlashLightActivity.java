package com.talvelor.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.lock.lockscreen.patternlock.R;

/**
 * Torch opened from the lock-screen overlay: the light goes on when the screen opens, the button
 * switches it off and on, and it goes off when the screen closes.
 */
public class FlashLightActivity extends AppCompatActivity {

    private CameraManager mCameraManager;
    private String mCameraId;
    private boolean isOn;
    private Button btnFlash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_light);
        setTitle(R.string.patternlock1_flashlight);
        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : mCameraManager.getCameraIdList()) {
                Boolean hasFlash = mCameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (hasFlash != null && hasFlash) {
                    mCameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        btnFlash = findViewById(R.id.btn_flash);
        btnFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTorch(!isOn);
            }
        });
        setTorch(true);
    }

    private void setTorch(boolean on) {
        if (mCameraId == null) {
            btnFlash.setEnabled(false);
            return;
        }
        try {
            mCameraManager.setTorchMode(mCameraId, on);
            isOn = on;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        btnFlash.setText(isOn ? R.string.patternlock1_flash_off : R.string.patternlock1_flash_on);
        btnFlash.setSelected(isOn);
    }

    @Override
    protected void onDestroy() {
        if (isOn) {
            setTorch(false);
        }
        super.onDestroy();
    }
}
