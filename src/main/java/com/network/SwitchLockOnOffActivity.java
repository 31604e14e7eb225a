/*
 * Guards a device switch behind the app lock. It reads the switch key from the launching intent,
 * titles the screen to match, and, when a lock "type" is stored in Paper, starts
 * ShowAppLockProtectedActivity for a result with that key as "PACKAGE". A non-OK result runs
 * processWifi, whose hotspot path depends on the API level. An OK result marks the key false in
 * LockScreenViewService's processing map. The activity finishes after either result. The static
 * isShowing and sKey fields are shared state: onCreate sets them and onDestroy clears them.
 */
package com.network;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseAppCompatActivity;
import com.talvelor.processappslock.ShowAppLockProtectedActivity;
import com.talvelor.service.LockScreenViewService;

import io.paperdb.Paper;

import java.lang.reflect.Method;

public class SwitchLockOnOffActivity extends BaseAppCompatActivity {
    /**
     * True from onCreate until onDestroy. It is static and shared by every instance, so the
     * onDestroy of any instance clears it for all.
     */
    public static boolean isShowing=false;
    private static final int REQUEST_APPLOCK=5555;
    /**
     * Holds the switch key for the current instance. A later instance overwrites it, and onDestroy
     * resets it to "".
     */
    public static String sKey="";
    Context mcontext;
    AppCompatActivity mActivity;

    private WifiManager.LocalOnlyHotspotReservation mReservation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_activity_layout);
        isShowing=true;
        mcontext=this;
        mActivity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle extras=getIntent().getExtras();
        // The launching intent must carry extras with a "KEY" string, because getExtras() is
        // dereferenced here without a check.
        sKey=extras.getString("KEY");
        // A key other than these three leaves the activity's default title.
        if("WIFI_PROTECTED".equals(sKey)){
            setTitle(R.string.patternlock1_wifi_manager);
        }
        else if("BLUETOOTH_PROTECTED".equals(sKey)){
            setTitle(R.string.patternlock1_menu_bluetooth);
        }
        else if("MOBILEDATA_PROTECTED".equals(sKey)){
            setTitle(R.string.patternlock1_menu_mobile_data);
        }
        showAppLockScreen(REQUEST_APPLOCK);
    }

    private void showAppLockScreen(int requestCode){
        // Paper returns 0 when "type" was never stored. In that case no lock screen starts and no
        // REQUEST_APPLOCK result ever arrives, so within this class only onAdClosed finishes the
        // activity.
        int mType=Paper.book().read("type",0);
        if(mType!=0){
            Intent intent = new Intent(mcontext, ShowAppLockProtectedActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("PACKAGE",sKey);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        }

    }

    @Override
    public void onAdClosed() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        SwitchLockOnOffActivity.isShowing=false;
        sKey="";
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("activity_result","requestCode: "+requestCode+ " resultCode: "+resultCode);
        // Results for other request codes are passed to super and otherwise ignored.
        if(REQUEST_APPLOCK == requestCode){
            if(RESULT_OK != resultCode) {
                processWifi();
            }
            else{
                // With RESULT_OK the key's entry in the shared map is set to false rather than
                // removed.
                LockScreenViewService.getMapProcessingSwitchLock().put(sKey, false);
            }
            // Both branches finish, so the activity closes once the lock screen returns.
            finish();
        }
    }

    public void processWifi(){
        // On API 28 and above nothing happens. API 26–27 takes the local-only hotspot path, and
        // older versions toggle the access point by reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                turnOnHotspot();
            }
            else {
                isApOn(this);
                configApState(this);
            }
        }

    }
    public static boolean isApOn(Context context) {
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            // getDeclaredMethod only searches the runtime class's own methods. Any reflection
            // failure or exception lands in the catch, and the method reports false.
            Method method = wifimanager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifimanager);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    public static boolean configApState(Context context) {
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            WifiConfiguration wificonfiguration = null;
            // When the access point is already on, Wi-Fi is switched off first. isApOn is then
            // queried again for the toggle value below.
            if (isApOn(context)) {
                wifimanager.setWifiEnabled(false);
            }
            Method method = wifimanager.getClass().getMethod(
                    "setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // A null configuration is passed, and the target state is the opposite of the current
            // one. For example, if the access point is off, it is asked to turn on. The method
            // returns true only if the call does not throw.
            method.invoke(wifimanager, wificonfiguration, !isApOn(context));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @SuppressLint("MissingPermission")
    private  void turnOnHotspot(){
        WifiManager manager = (WifiManager)this.getApplicationContext().getSystemService( Context.WIFI_SERVICE);
        // Without fine location permission, the method logs and returns without starting anything.
        if(PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)){
            Log.d("lock_wifichange","checkSelfPermission false");
            return;
        }
        Log.d("lock_wifichange","checkSelfPermission true");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // new Handler() binds to the calling thread's looper, which is the main thread here,
            // so the callbacks run there.
            manager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback(){
                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                    super.onStarted(reservation);
                    Log.d("lock_wifichange", "Wifi Hotspot is on now");
                    // Kept so that turnOffHotspot can close this reservation later.
                    mReservation = reservation;
                }

                @Override
                public void onStopped() {
                    super.onStopped();
                    Log.d("lock_wifichange", "onStopped: ");
                }

                @Override
                public void onFailed(int reason) {
                    super.onFailed(reason);
                    Log.d("lock_wifichange", "onFailed: ");
                }
            }, new Handler());
        }
    }

    /**
     * Does nothing unless onStarted has stored a reservation on API 26 or above.
     */
    private void turnOffHotspot(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mReservation != null) {
                mReservation.close();
            }
        }
    }
}
