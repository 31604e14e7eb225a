/*
 * Settings screen for the pattern lock. It loads three boolean preferences from the Paper store
 * and lets the user toggle them with checkboxes. Vibrate is saved when its button is pressed, and
 * intruder selfie is saved once camera and storage permissions are granted. Screen-off is tied to
 * device admin: its button either opens the system add-admin screen or removes admin, and
 * onActivityResult rechecks the admin state, stores IS_SCREENOFF and requests a home-screen
 * shortcut to ScreenOffActivity. check() refreshes the button labels and also sets the
 * DevicePolicyManager and ComponentName fields that enablePhone and previewLock read.
 */
package com.velverex;

import android.Manifest;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.success.SuccessInfoActivity;

import io.paperdb.Paper;

public class GeneralSettingActivity extends BaseAppCompatActivity {

    CheckBox cbvibrate, cbScreenOff, cbIntruder;
    Button btnScreenOff, btnPreview, btnIntruder;
    /**
     * In-memory copies of the three preferences; checkbox clicks change only these, and they reach
     * storage only through the button handlers.
     */
    boolean isVibrate, isScreenOff, isIntruder;
    AppCompatActivity mActivity;

    /**
     * Both are set only in checkPermission; enablePhone and previewLock read them without setting
     * them.
     */
    DevicePolicyManager deviceManger;
    ComponentName compName;
    /**
     * Request code for the add-device-admin screen, matched in onActivityResult.
     */
    static final int RESULT_ENABLE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_setting_general_layout);
        mActivity = this;

        cbvibrate = findViewById(R.id.checkbox_vibrate);
        cbScreenOff = findViewById(R.id.checkbox_screen_off);
        cbIntruder = findViewById(R.id.checkbox_intruder_selfie);

        Button btnVibrate = findViewById(R.id.btnVibrate);
        btnVibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the current checkbox value, whatever it is, then shows the shared success
                // screen titled with the settings string.
                Paper.book().write("IS_VIBRATE", isVibrate);
                Intent intent = new Intent(mActivity, SuccessInfoActivity.class);
                intent.putExtra("activity_name", getString(R.string.patternlock1_setting));
                startActivity(intent);
            }
        });

        btnScreenOff = findViewById(R.id.btnScreenOff);
        btnScreenOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Device admin handling runs only on API 23 and later; older versions just get a
                // toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    enablePhone();
                }else{
                    Toast.makeText(mActivity, getString(R.string.patternlock1_bluetooth), Toast.LENGTH_LONG).show();
                }
            }
        });

        btnPreview = findViewById(R.id.btnPreviewScreenOff);
        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewLock();
            }
        });

        btnIntruder = findViewById(R.id.btnIntruderSelfie);
        btnIntruder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The helper returns true when a permission is missing, so this branch asks for
                // them and the save happens later in onRequestPermissionsResult; when both are
                // already granted it saves at once.
                if(checkPermissionWRITEAndCamera()){
                    requestPermission();
                }else{
                    Paper.book().write("IS_INTRUDER_SELFIE", isIntruder);
                    Intent intent = new Intent(mActivity, SuccessInfoActivity.class);
                    intent.putExtra("activity_name", getString(R.string.patternlock1_setting));
                    startActivity(intent);
                }
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(getString(R.string.patternlock1_setting));


        // Defaults when nothing is stored yet: vibrate on, screen-off and intruder selfie off.
        isVibrate = Paper.book().read("IS_VIBRATE", true);
        cbvibrate.setChecked(isVibrate);

        isScreenOff = Paper.book().read("IS_SCREENOFF", false);
        cbScreenOff.setChecked(isScreenOff);

        isIntruder = Paper.book().read("IS_INTRUDER_SELFIE", false);
        cbIntruder.setChecked(isIntruder);

        // INVISIBLE keeps the buttons' layout space; on API 23 and later, check() below overrides
        // this from the live admin state rather than the stored flag.
        if (isScreenOff) {
            btnScreenOff.setVisibility(View.VISIBLE);
            btnPreview.setVisibility(View.VISIBLE);
        } else {
            btnScreenOff.setVisibility(View.INVISIBLE);
            btnPreview.setVisibility(View.INVISIBLE);
        }
        // Besides refreshing the labels, this fills deviceManger and compName, which the
        // screen-off and preview handlers need.
        check();

        ImageButton btnHelp = findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ShowHelpActivity.class);
                startActivity(intent);
            }
        });
    }


    // True when camera or storage permission is still missing
    private boolean checkPermissionWRITEAndCamera() {
        int camera = ContextCompat.checkSelfPermission(GeneralSettingActivity.this, Manifest.permission.CAMERA);
        int write = ContextCompat.checkSelfPermission(GeneralSettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return camera == PackageManager.PERMISSION_DENIED || write == PackageManager.PERMISSION_DENIED;
    }

    private void requestPermission() {
        // Request code 101 is the case handled in onRequestPermissionsResult, and the order of
        // this array fixes the order of grantResults there.
        ActivityCompat.requestPermissions(GeneralSettingActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    /**
     * Shows the UI for the current admin state. With admin active, both buttons show and the main
     * one offers to disable admin; without it, the preview button is removed with GONE and the
     * main one offers to create the shortcut. Below API 23 it changes nothing.
     */
    private void check(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                btnPreview.setVisibility(View.VISIBLE);
                btnScreenOff.setVisibility(View.VISIBLE);
                btnScreenOff.setText(getString(R.string.patternlock1_disable_device_admin));
            } else {
                btnPreview.setVisibility(View.GONE);
                btnScreenOff.setVisibility(View.VISIBLE);
                btnScreenOff.setText(getString(R.string.patternlock1_create_shortcut));
            }
        }
    }

    @Override
    public void onAdClosed() {
        finish();
    }

    /**
     * Shared click handler for the three checkboxes, keyed by view id; it only updates the fields
     * and, for screen-off, button visibility, without writing to storage. Checking screen-off also
     * calls check() so the label matches the admin state.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        switch (view.getId()) {
            case R.id.checkbox_vibrate:
                isVibrate = checked;
                break;
            case R.id.checkbox_screen_off:
                isScreenOff = checked;
                if (checked) {
                    btnScreenOff.setVisibility(View.VISIBLE);
                    btnPreview.setVisibility(View.VISIBLE);
                    check();
                } else {
                    btnScreenOff.setVisibility(View.INVISIBLE);
                    btnPreview.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.checkbox_intruder_selfie:
                isIntruder = checked;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        processBack();
        overridePendingTransition(0, R.anim.move_out_bottom);
    }
    /**
     * If showAdsInterstitialAd returns false, the activity finishes here; otherwise finishing is
     * left to onAdClosed.
     */
    public void processBack(){
        if(!showAdsInterstitialAd()){
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow goes through the same ad-then-finish path as the back key.
        if (id == android.R.id.home) {
            processBack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("activity_result", "requestCode 2: " + requestCode + " resultCode: " + resultCode);
        switch(requestCode){
            case RESULT_ENABLE:
                // resultCode is ignored and the admin state is read again, so a cancelled
                // add-admin screen changes nothing. After a grant, the flag is stored, the
                // shortcut is requested and the labels switch to the disable text.
                if(checkPermission()) {
                    Paper.book().write("IS_SCREENOFF", true);
                    addShourcut();
                    check();
                }
                break;
        }
    }

    /**
     * Fetches the service and builds the component again on each call, then reports whether
     * DeviceAdmin is an active admin.
     */
    private Boolean checkPermission() {
        deviceManger = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        compName = new ComponentName(this, DeviceAdmin.class);

        return deviceManger.isAdminActive(compName);
    }

    private void addShourcut(){
        // Before API 26 the launcher install-shortcut broadcast is sent with duplicate set to
        // false. From API 26 on, ShortcutManager's pin request is used, and nothing happens when
        // the launcher does not support pinning.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent shortcutOff = new Intent(getApplicationContext(), ScreenOffActivity.class);
            shortcutOff.setAction(Intent.ACTION_MAIN);

            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutOff);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.patternlock1_screen_off));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_turn_off));
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra("duplicate", false);
            getApplicationContext().sendBroadcast(addIntent);
        } else{
            ShortcutManager shortcutManager = mActivity.getSystemService(ShortcutManager.class);

            if( shortcutManager.isRequestPinShortcutSupported()) {
                Intent intent = new Intent(mActivity.getApplicationContext(), ScreenOffActivity.class);
                intent.setAction(Intent.ACTION_MAIN);

                // The fixed id "11111" identifies the pinned shortcut, which launches
                // ScreenOffActivity with ACTION_MAIN.
                ShortcutInfo shortcuts = new ShortcutInfo.Builder(mActivity, "11111")
                        .setIcon(Icon.createWithResource(mActivity, R.mipmap.ic_turn_off))
                        .setIntent(intent)
                        .setShortLabel(mActivity.getString(R.string.patternlock1_screen_off))
                        .build();
                Intent pinShortcutIntent = shortcutManager.createShortcutResultIntent(shortcuts);
                // The result intent is wrapped in a broadcast PendingIntent that serves as the
                // callback for a successful pin.
                PendingIntent successCallback = PendingIntent.getBroadcast(mActivity, 0, pinShortcutIntent, PendingIntent.FLAG_IMMUTABLE);
                shortcutManager.requestPinShortcut(shortcuts, successCallback.getIntentSender());
            }
        }
    }

    /**
     * Works as a toggle. With admin active it removes admin, clears IS_SCREENOFF and resets the UI
     * to the create-shortcut state; otherwise it opens the system add-admin screen, whose result
     * reaches onActivityResult under RESULT_ENABLE.
     */
    public void enablePhone(){
        boolean admin = deviceManger.isAdminActive(compName);
        Log.d("enablePhoen", "admib: " + admin);
        if(admin) {
            deviceManger.removeActiveAdmin(compName);
            Paper.book().write("IS_SCREENOFF", false);
            btnScreenOff.setText(getString(R.string.patternlock1_create_shortcut));
            btnPreview.setVisibility(View.INVISIBLE);
        } else{
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,"Please, enable the app!");
            startActivityForResult(intent, RESULT_ENABLE);
        }
    }

    /**
     * Locks the device at once when admin is active, so the user can try the screen-off action;
     * otherwise it asks for admin the same way enablePhone does.
     */
    public void previewLock(){
        boolean active = deviceManger.isAdminActive(compName);
        if (active) {
            deviceManger.lockNow();
        } else {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Please, enable the app!");
            startActivityForResult(intent, RESULT_ENABLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Index 0 is camera and index 1 is storage, following the request array; if either
                // is denied, nothing is saved and no message is shown.
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Paper.book().write("IS_INTRUDER_SELFIE", isIntruder);
                    Intent intent = new Intent(mActivity, SuccessInfoActivity.class);
                    intent.putExtra("activity_name", getString(R.string.patternlock1_setting));
                    startActivity(intent);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
