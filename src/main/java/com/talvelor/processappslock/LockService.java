/*
 * Singleton that, on each checkData call, finds the app most recently brought to the foreground
 * and launches ShowAppLockProtectedActivity once per visit to a package on the locked list. The
 * locked list is an ArrayList<String> kept in Paper under Constant.APP_LOCK. Tracking lives in the
 * static appRunningLock and iCheck. A separate path, checkWifiProcess, reads flags in
 * LockScreenViewService's shared map and opens SwitchLockOnOffActivity for the first pending
 * Wi-Fi, Bluetooth or mobile-data switch.
 */
package com.talvelor.processappslock;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.talvelor.manager.Constant;
import com.talvelor.service.LockScreenViewService;
import com.network.SwitchLockOnOffActivity;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class LockService {

    static LockService lockService;
    public static LockService getInstance() {
        if (lockService == null) {
            lockService = new LockService();
        }
        return lockService;
    }

    Context mContext;
    /**
     * Trace, with A a locked app. A comes to the front, differs from the tracked package, so
     * tracking resets and the lock screen launches with isShowLockScreen set. While this app's own
     * screen is in front, the else branch runs and no relaunch happens. An empty result also
     * counts as a different package, so more than 10 seconds without a foreground event resets
     * tracking.
     */
    public void checkData(Context context) {
        mContext = context;
        if (!hasUsageStatsPermission(mContext)) {
            return;
        }

        PackageLock packageLockFocus = getLauncherTopApp(mContext);
        Log.d("LOCK_LAST_OPEN",packageLockFocus.sPackage);

        if(appRunningLock == null) {
            // A fresh PackageLock has a null sPackage, which never equals the top package, so the
            // first real package always takes the reset branch.
            appRunningLock = new PackageLock();
            iCheck = false;
        }

        // This app's own package is excluded, so showing the lock screen does not replace the
        // tracked app and clear its flags.
        if(!packageLockFocus.sPackage.equals(appRunningLock.sPackage) && !packageLockFocus.sPackage.equals("app.lock.lockscreen.patternlock") ) {
            appRunningLock.sPackage = packageLockFocus.sPackage;
            appRunningLock.isAuthen = false;
            appRunningLock.isShowLockScreen = false;
            appRunningLock.iTimestamp = packageLockFocus.iTimestamp;
            iCheck = false;
        }else {
            if(packageLockFocus.iTimestamp != appRunningLock.iTimestamp) {
                // This class only reads isAuthen and resets it to false. iCheck limits the
                // timestamp refresh to once per visit, until the next package change clears it.
                if(appRunningLock.isAuthen  && !iCheck) {
                    appRunningLock.iTimestamp = packageLockFocus.iTimestamp;
                    iCheck = true;
                }
            }
        }

        if(isAppRequireLock(packageLockFocus.sPackage,mContext)){
            Log.d("LOCK_LAST_OPEN",packageLockFocus.sPackage + " 1 : true");
            if(!appRunningLock.isAuthen){
                Log.d("LOCK_LAST_OPEN",packageLockFocus.sPackage + " 2 : true");
                if(!appRunningLock.isShowLockScreen) {
                    Log.d("LOCK_LAST_OPEN",packageLockFocus.sPackage + " 3 : true");
                    appRunningLock.isShowLockScreen = true;
                    showLockScreen(appRunningLock.sPackage);
                }
            }
        }
    }

    /**
     * Sets all three switch flags to the same value in the shared map.
     */
    public static void setProcessingSwitchLockOnOff(boolean isProcessing){
        LockScreenViewService.getMapProcessingSwitchLock().put(Constant.WIFI_PROTECTED,isProcessing);
        LockScreenViewService.getMapProcessingSwitchLock().put(Constant.BLUETOOTH_PROTECTED,isProcessing);
        LockScreenViewService.getMapProcessingSwitchLock().put(Constant.MOBILEDATA_PROTECTED,isProcessing);
    }

    private boolean checkIsprocessing(){
        // Each lookup is null-checked before unboxing, so a key never put in the map counts as not
        // processing.
        return  (LockScreenViewService.getMapProcessingSwitchLock().get (Constant.WIFI_PROTECTED) !=null && LockScreenViewService.getMapProcessingSwitchLock().get(Constant.WIFI_PROTECTED)) ||
                (LockScreenViewService.getMapProcessingSwitchLock().get (Constant.BLUETOOTH_PROTECTED) !=null && LockScreenViewService.getMapProcessingSwitchLock().get(Constant.BLUETOOTH_PROTECTED)) ||
                (LockScreenViewService.getMapProcessingSwitchLock().get (Constant.MOBILEDATA_PROTECTED) !=null && LockScreenViewService.getMapProcessingSwitchLock().get(Constant.MOBILEDATA_PROTECTED));
    }

    public void checkWifiProcess(Context context){
        mContext = context;
        if(!checkIsprocessing()){
            return;
        }
        if(SwitchLockOnOffActivity.isShowing){
            return;
        }
        String sKey;
        // A non-empty SwitchLockOnOffActivity.sKey takes priority. Otherwise the first flag set,
        // in Wi-Fi, Bluetooth, mobile-data order, is chosen.
        sKey = SwitchLockOnOffActivity.sKey;
        if("".equals(sKey)){
            if(LockScreenViewService.getMapProcessingSwitchLock().get(Constant.WIFI_PROTECTED)){
                sKey = Constant.WIFI_PROTECTED;
            } else if(LockScreenViewService.getMapProcessingSwitchLock().get(Constant.BLUETOOTH_PROTECTED)){
                sKey = Constant.BLUETOOTH_PROTECTED;
            } else if(LockScreenViewService.getMapProcessingSwitchLock().get(Constant.MOBILEDATA_PROTECTED)){
                sKey = Constant.MOBILEDATA_PROTECTED;
            }
        }

        if(!"".equals(sKey)) {
            showSwitchLockOnOff(context,sKey);
        }
    }

    public void showSwitchLockOnOff(Context context,String key){
        // Set before starting the activity, so calls to checkWifiProcess made before the activity
        // starts return early instead of launching it again. NEW_TASK is required when starting an
        // activity from a non-activity context.
        SwitchLockOnOffActivity.isShowing = true;
        Intent intent = new Intent(context, SwitchLockOnOffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("KEY",key);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static boolean hasUsageStatsPermission(Context context) {
        boolean granted;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
            // MODE_DEFAULT means the app-op leaves the decision to the permission, so the
            // PACKAGE_USAGE_STATS grant is checked instead.
            if (mode == AppOpsManager.MODE_DEFAULT) {
                granted = (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
            } else {
                granted = (mode == AppOpsManager.MODE_ALLOWED);
            }
        }
        return granted;
    }

    /**
     * Returns false when nothing is stored or packageName is null. Unlike the overload below, it
     * also never reports this app itself as locked.
     */
    public static boolean isAppRequireLock(String packageName, Context context) {
        boolean ret = false;
        ArrayList<String> installedInfos = Paper.book().read(Constant.APP_LOCK, null);
        if (packageName != null && installedInfos != null) {
            // this app itself is never locked
            if (context.getApplicationContext().getPackageName().equals(packageName)) {
                return false;
            }
            for (String info : installedInfos) {
                if (info.equals(packageName)) {
                    return true;
                }
            }
        }
        return ret;
    }

    public static boolean isAppRequireLock(String packageName) {
        boolean ret = false;
        ArrayList<String> installedInfos = Paper.book().read(Constant.APP_LOCK, null);
        if (packageName != null && installedInfos != null) {
            for (String info : installedInfos) {
                if (info.equals(packageName)) {
                    return true;
                }
            }
        }
        return ret;
    }

    /**
     * Saves only when the package is not already listed, so the list holds no duplicates. A null
     * packageName leaves storage untouched.
     */
    public static void addAppRequireLock(String packageName) {
        ArrayList<String> arr = Paper.book().read(Constant.APP_LOCK, null);
        if (arr == null) {
            arr = new ArrayList<>();
        }
        if (packageName != null) {
            boolean isFound = false;
            for (String string : arr) {
                if (string.equals(packageName)) {
                    isFound = true;
                }
            }
            if (!isFound) {
                arr.add(packageName);
                Paper.book().write(Constant.APP_LOCK, arr);
            }
        }

    }

    public static void removeAppRequireLock(String packageName) {
        ArrayList<String> arr = Paper.book().read(Constant.APP_LOCK, null);
        if (arr == null) {
            arr = new ArrayList<>();
        }
        // Removes the first matching entry if present. The list is written back even when nothing
        // was removed, which stores an empty list if none existed.
        arr.remove(packageName);

        Paper.book().write(Constant.APP_LOCK, arr);
    }

    /**
     * On Lollipop and later, it scans usage events from the last 10 s (1000 * 10 ms) and keeps the
     * last MOVE_TO_FOREGROUND event. For example, events A at 3 s and B at 7 s yield B with its
     * timestamp. With no such event, it returns "" and 0.
     */
    public PackageLock getLauncherTopApp(Context context) {
        PackageLock packageLock = new PackageLock();
        packageLock.sPackage = "";
        packageLock.iTimestamp = 0L;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
            if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
                packageLock.sPackage = runningTaskInfo.get(0).topActivity.getPackageName();
                packageLock.iTimestamp = 0L;
            }
        } else {
            // last app moved to the foreground within the past 10 seconds
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            UsageEvents.Event currentEvent = new UsageEvents.Event();
            UsageEvents usageEvents = mUsageStatsManager.queryEvents(time - 1000 * 10, time);
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(currentEvent);
                if (currentEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    packageLock.sPackage = currentEvent.getPackageName();
                    packageLock.iTimestamp = currentEvent.getTimeStamp();
                }
            }
            if (!TextUtils.isEmpty(packageLock.sPackage)) {
            }

        }
        return packageLock;
    }

    public class PackageLock {
        public String sPackage;
        public long iTimestamp;
        public boolean isAuthen;
        public boolean isShowLockScreen;
    }

    /**
     * Static, so all calls share one tracked package across the process, whichever instance makes
     * them.
     */
    public static PackageLock appRunningLock;
    public static boolean iCheck;

    private void showLockScreen(String packageName) {
        Log.d("LOCK_LAST_OPEN",packageName + " want to Open?");
        // Uses the context stored by the most recent checkData call.
        Intent intent = new Intent(mContext, ShowAppLockProtectedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PACKAGE", packageName);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
