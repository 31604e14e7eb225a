/*
 * Screen-off target launched by the home-screen shortcut. On API 23 and later it locks the device
 * at once when DeviceAdmin is an active admin, and otherwise opens SplashActivity; in every case
 * it then finishes, so no screen of its own stays open.
 */
package com.velverex;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.lock.lockscreen.patternlock.R;
import app.lock.lockscreen.patternlock.SplashActivity;

public class ScreenOffActivity extends AppCompatActivity {

    DevicePolicyManager deviceManger;
    ComponentName compName;
    AppCompatActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_setting_general_layout);
        mActivity = this;
        // Below API 23 it neither locks nor redirects, it only finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                previewLock();
            } else {
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }
    private Boolean checkPermission() {
        deviceManger = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        compName = new ComponentName(this, DeviceAdmin.class);

        return deviceManger.isAdminActive(compName);
    }

    /**
     * Relies on checkPermission having just set deviceManger and compName.
     */
    public void previewLock(){
        boolean active = deviceManger.isAdminActive(compName);
        if (active) {
            deviceManger.lockNow();
        }
    }
}
