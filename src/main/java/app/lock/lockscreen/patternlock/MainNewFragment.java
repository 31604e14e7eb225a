/*
 * Home screen of the lock app: a grid of tiles that open setup screens or flip per-item lock
 * flags. The system-settings and com.android.vending toggles use LockService's lock list.
 * Notification, Wi-Fi, Bluetooth and mobile-data flags are booleans in the default Paper book, and
 * each flip updates a padlock icon and opens SuccessInfoActivity. When required access is missing,
 * a PermitDialogFragment is shown; its permit callback opens the system settings screen with a
 * request code, and onActivityResult finishes the action once access is confirmed. Setup tiles go
 * through showAppLockScreen, which asks for verification first when a lock type is stored.
 * onCreateView binds the icon views the handlers update.
 */
package app.lock.lockscreen.patternlock;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quataza.AppManagerActivity;
import com.config.AnyConfig;
import com.solvonix.filemanager.privatefile.TypeFilePrivateActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.talvelor.advanced.SettingLockScreenActivity;
import com.talvelor.processappslock.LockService;
import com.talvelor.processappslock.SelectAppToProtectedActivity;
import com.talvelor.processappslock.SettingSelectAppLockerActivity;
import com.talvelor.processappslock.ShowAppLockProtectedActivity;
import com.talvelor.processappslock.TaskLoadInstalledApplication;
import com.talvelor.ui.SelectLockTypeMainActivity;
import com.talvelor.ui.SetSecurityQuestionActivity;
import com.garsalia.ItemRequire;
import com.garsalia.PermitDialogFragment;
import com.rey.material.widget.LinearLayout;
import com.success.SuccessInfoActivity;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IAllowPermit so the permission dialog can call back into permit with the requirement
 * the user confirmed.
 */
public class MainNewFragment extends Fragment implements PermitDialogFragment.IAllowPermit {
    /**
     * Request code for SelectLockTypeMainActivity; no branch of onActivityResult matches 182, so
     * that result is only logged.
     */
    private static final int REQUEST_SET_PASS = 182;
    /**
     * Setup codes 200–203 are the type argument of showAppLockScreen and also the request code of
     * the verification screen, so onActivityResult knows which screen to open after a successful
     * check.
     */
    private static final int iSETUP_PASSWORD=200;
    private static final int iSETUP_SECONDPASSWORD=201;
    /**
     * Codes 9000–9002 mark a return from a system access screen; onActivityResult uses them to
     * lock the matching item once access is granted.
     */
    private static final int REQUEST_APPLOCK_SETTING=9000;
    private static final int REQUEST_APPLOCK_GOOGLE_PLAY=9001;
    private static final int REQUEST_APPLOCK_NOTIFICATION=9002;

    private static final int iSETUP_APPLOCK=202;
    private static final int iSETUP_ADVANDCESETTING=203;
    /**
     * Only compared in onRequestPermissionsResult.
     */
    private static final int NOTIFICATION_PERMISSION_CODE = 123;


    /**
     * Request code given to the overlay permission dialog; onActivityResult has no branch for 999,
     * so returning from the overlay screen does not open the advanced settings by itself.
     */
    int OVERLAY_PERMISSION_CODE =999;
    LinearLayout layoutsetPass, layoutQuestion, layoutAppLock;
    CheckBox cb_TheftlAlarm,cb_FullAlarm;
    android.widget.LinearLayout ln_FullAlarm,ln_TheftAlarm;
    public AdManagerAdRequest adRequest;
    private AdManagerAdView mAdView;
    /**
     * Bound in setupSettingGGNotifi; the click handlers and onActivityResult swap each between
     * ic_padlock_lock and ic_padlock_unlock to mirror its stored flag.
     */
    ImageView iv_lock_setting, iv_lock_google_play, iv_lock_notification, iv_lock_wifi, iv_lock_bluetooth, iv_lock_autosync;
    /**
     * Captured once in onCreate and reused by every click handler and by showAppLockScreen.
     */
    FragmentActivity mActivity;
    Context mcontext;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate; getActivity and getContext already return values once the
        // fragment is attached.
        mActivity = getActivity();
        mcontext=getContext();
        super.onCreate(savedInstanceState);
        // Starts the installed-application load each time the fragment is created, passing the
        // application context rather than the activity.
        new TaskLoadInstalledApplication(mcontext.getApplicationContext()).execute();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.main_new_fragment,container,false);

        layoutsetPass = v.findViewById(R.id.id_setpass);
        layoutQuestion = v.findViewById(R.id.id_setsecondpass);
        layoutAppLock= v.findViewById(R.id.id_setapplock);
        LinearLayout layoutSetting= v.findViewById(R.id.btn_setting);
        LinearLayout layoutGooglePlay= v.findViewById(R.id.btn_google_play);
        LinearLayout layoutNotify= v.findViewById(R.id.btn_notify);
        LinearLayout layoutWifi= v.findViewById(R.id.btn_wifi);
        LinearLayout layoutBluetooth= v.findViewById(R.id.btn_blue_tooth);
        LinearLayout layoutAutoSync= v.findViewById(R.id.btn_auto_sync);

        LinearLayout layoutAppManager= v.findViewById(R.id.id_app_manager);
        LinearLayout layoutAdvanced= v.findViewById(R.id.id_setting_advanced);
        // Opens the private-file screen only when storage permissions are already held; otherwise
        // checkPermissionList requests them and nothing opens on this tap, so the user taps again
        // after granting.
        v.findViewById(R.id.id_vault).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkPermissionList()){
                    Intent intent=new Intent(getActivity(), TypeFilePrivateActivity.class);
                    // Hands the ad configuration bundle from AnyConfig to the private-file screen
                    // under the ADS key.
                    intent.putExtra("ADS", AnyConfig.getBundleAdsModel(mcontext));
                    startActivity(intent);
                }
            }
        });
        layoutAppManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), AppManagerActivity.class);
                startActivity(intent);
            }
        });
        // On M and later, drawing over other apps is required; without it the permission dialog is
        // shown and the advanced screen is not opened on this tap.
        layoutAdvanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isGranted = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(mcontext)) {
                        isGranted = false;

                        ItemRequire itemRequire = new ItemRequire();
                        itemRequire.code = Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
                        itemRequire.requestCode = OVERLAY_PERMISSION_CODE;
                        itemRequire.drawableId = R.drawable.grant_permission;
                        itemRequire.title = getString(R.string.patternlock1_grantpermission);
                        itemRequire.description = getString(R.string.patternlock1_permission_grant_overlay);
                        showDialogPermit(itemRequire);
                    }
                }
                if(isGranted){
                    showAppLockScreen(iSETUP_ADVANDCESETTING);
                }
            }
        });
        layoutSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toggle runs only with usage access. The current state is read from
                // LockService on each tap, so the icon follows the stored list rather than its own
                // image.
                if (hasUsageStatsPermission(mcontext)) {
                    if (LockService.isAppRequireLock("com.android.settings")) {
                        LockService.removeAppRequireLock("com.android.settings");

                        iv_lock_setting.setImageResource(R.drawable.ic_padlock_unlock);
                        Log.d("APP_SETTING_PACKAGE","removeAppRequireLock");
                    } else {
                        LockService.addAppRequireLock("com.android.settings");
                        Log.d("APP_SETTING_PACKAGE","addAppRequireLock");
                        iv_lock_setting.setImageResource(R.drawable.ic_padlock_lock);
                    }
                    // The success screen opens after both locking and unlocking.
                    Intent intent=new Intent(mActivity, SuccessInfoActivity.class);
                    intent.putExtra("activity_name",getString(R.string.patternlock1_main_app_lock));
                    startActivity(intent);
                }
                else {
                    ItemRequire itemRequire = new ItemRequire();
                    itemRequire.code = Settings.ACTION_USAGE_ACCESS_SETTINGS;
                    // With REQUEST_APPLOCK_SETTING, onActivityResult adds the settings lock
                    // directly once access is granted, instead of toggling it.
                    itemRequire.requestCode = REQUEST_APPLOCK_SETTING;
                    itemRequire.title = getString(R.string.patternlock1_permission_require);
                    itemRequire.description = getString(R.string.patternlock1_permission_usage_access);
                    showDialogPermit(itemRequire);
                }
            }
        });
        layoutGooglePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the settings tile, applied to the com.android.vending package
                // with REQUEST_APPLOCK_GOOGLE_PLAY.
                if (hasUsageStatsPermission(mcontext)) {
                    if (LockService.isAppRequireLock("com.android.vending")){
                        LockService.removeAppRequireLock("com.android.vending");

                        iv_lock_google_play.setImageResource(R.drawable.ic_padlock_unlock);
                    }
                    else{
                        LockService.addAppRequireLock("com.android.vending");

                        iv_lock_google_play.setImageResource(R.drawable.ic_padlock_lock);
                    }
                    Intent intent=new Intent(mActivity, SuccessInfoActivity.class);
                    intent.putExtra("activity_name",getString(R.string.patternlock1_main_app_lock));
                    startActivity(intent);
                }
                else {
                    ItemRequire itemRequire = new ItemRequire();
                    itemRequire.code = Settings.ACTION_USAGE_ACCESS_SETTINGS;
                    itemRequire.requestCode = REQUEST_APPLOCK_GOOGLE_PLAY;
                    itemRequire.title = getString(R.string.patternlock1_permission_require);
                    itemRequire.description = getString(R.string.patternlock1_permission_usage_access);
                    showDialogPermit(itemRequire);

                }
            }
        });
        layoutNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isGrantedNotificationPermission both checks and, when access is missing, shows
                // the dialog itself, so this handler has no else branch.
                if(isGrantedNotificationPermission()){
                    // The flag reads as false when never written; the value read is inverted and
                    // written back.
                    if (Paper.book().read("APP_NOTIFICATION_PACKAGE",false)) {
                        iv_lock_notification.setImageResource(R.drawable.ic_padlock_unlock);
                        Paper.book().write("APP_NOTIFICATION_PACKAGE", false);
                    }
                    else{
                        iv_lock_notification.setImageResource(R.drawable.ic_padlock_lock);
                        Paper.book().write("APP_NOTIFICATION_PACKAGE", true);
                    }
                    Intent intent=new Intent(mActivity, SuccessInfoActivity.class);
                    intent.putExtra("activity_name",getString(R.string.patternlock1_main_app_lock));
                    startActivity(intent);
                }
            }
        });
        // The Wi-Fi, Bluetooth and mobile-data tiles need no permission here; each inverts its
        // Paper flag. For example, WIFI_PROTECTED false becomes true and the icon shows locked.
        layoutWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Paper.book().read("WIFI_PROTECTED",false)) {
                    iv_lock_wifi.setImageResource(R.drawable.ic_padlock_unlock);
                    Paper.book().write("WIFI_PROTECTED", false);
                }
                else{
                    iv_lock_wifi.setImageResource(R.drawable.ic_padlock_lock);
                    Paper.book().write("WIFI_PROTECTED", true);
                }
                Intent intent=new Intent(mActivity, SuccessInfoActivity.class);
                intent.putExtra("activity_name",getString(R.string.patternlock1_main_app_lock));
                startActivity(intent);
            }
        });
        layoutBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Paper.book().read("BLUETOOTH_PROTECTED",false)) {
                    iv_lock_bluetooth.setImageResource(R.drawable.ic_padlock_unlock);
                    Paper.book().write("BLUETOOTH_PROTECTED", false);
                }
                else{
                    iv_lock_bluetooth.setImageResource(R.drawable.ic_padlock_lock);
                    Paper.book().write("BLUETOOTH_PROTECTED", true);
                }
                Intent intent=new Intent(mActivity, SuccessInfoActivity.class);
                intent.putExtra("activity_name",getString(R.string.patternlock1_main_app_lock));
                startActivity(intent);
            }
        });

        layoutAutoSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Paper.book().read("MOBILEDATA_PROTECTED",false)) {
                    iv_lock_autosync.setImageResource(R.drawable.ic_padlock_unlock);
                    Paper.book().write("MOBILEDATA_PROTECTED", false);
                }
                else{
                    iv_lock_autosync.setImageResource(R.drawable.ic_padlock_lock);
                    Paper.book().write("MOBILEDATA_PROTECTED", true);
                }
                Intent intent=new Intent(mActivity, SuccessInfoActivity.class);
                intent.putExtra("activity_name",getString(R.string.patternlock1_main_app_lock));
                startActivity(intent);
            }
        });

        // The set-password, security-question and app-lock tiles all route through
        // showAppLockScreen, which may require verification first.
        layoutsetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAppLockScreen(iSETUP_PASSWORD);
            }
        });

        layoutQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAppLockScreen(iSETUP_SECONDPASSWORD);
            }
        });

        layoutAppLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAppLockScreen(iSETUP_APPLOCK);
            }
        });


        setupAds(v);
        // Binds the icon fields the click handlers use and paints them from the stored flags, so
        // the icons match state when the view is created.
        setupSettingGGNotifi(v);

        return v;
    }

    /**
     * Returns true when no storage permission is missing, and below M without any check. Otherwise
     * it requests only the missing ones with request code 1 and returns false. For example, read
     * granted and write denied gives a one-element array holding WRITE_EXTERNAL_STORAGE. Request
     * code 1 matches no branch in this class's onRequestPermissionsResult.
     */
    private boolean checkPermissionList(){
        boolean isgranted = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readExternalFile = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeExternalFile = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            List<String> listPermissionNeeded = new ArrayList<>();
            if (readExternalFile != PackageManager.PERMISSION_GRANTED) {
                listPermissionNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (writeExternalFile != PackageManager.PERMISSION_GRANTED) {
                listPermissionNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!listPermissionNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(getActivity(),
                        listPermissionNeeded.toArray(new String[listPermissionNeeded.size()]),
                        1);
                return false;
            }
        }
        return isgranted;
    }
    /**
     * Puts the requirement in a Bundle under the data key and sets this fragment as the callback,
     * so a confirm in the dialog reaches permit.
     */
    void showDialogPermit(ItemRequire item){
        PermitDialogFragment permitDialogFragment =new PermitDialogFragment();
        permitDialogFragment.setAllowPermit(this);
        Bundle bundle=new Bundle();
        bundle.putSerializable("data", item);
        permitDialogFragment.setArguments(bundle);
        permitDialogFragment.show(getActivity().getSupportFragmentManager(),"PermitDialogFragment");
    }
    @Override
    public void permit(ItemRequire itemRequire) {
        if(itemRequire!=null){

            if(Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(itemRequire.code)){
                startActivityForResult(new Intent(itemRequire.code,Uri.parse("package:app.lock.lockscreen.patternlock")),itemRequire.requestCode);
            }
            else{
                startActivityForResult(new Intent(itemRequire.code),itemRequire.requestCode);
            }
        }
    }



    /**
     * Binds the six padlock icons and paints each from its stored state. Settings and
     * com.android.vending use LockService's list; the rest use Paper booleans that default to
     * false.
     */
    private void setupSettingGGNotifi(View v) {

        iv_lock_setting = v.findViewById(R.id.iv_lock_setting);
        iv_lock_google_play = v.findViewById(R.id.iv_lock_google_play);
        iv_lock_notification = v.findViewById(R.id.iv_lock_notification);
        iv_lock_wifi = v.findViewById(R.id.iv_lock_wifi);
        iv_lock_bluetooth = v.findViewById(R.id.iv_lock_blue_tooth);
        iv_lock_autosync = v.findViewById(R.id.iv_lock_auto_sync);

        if (LockService.isAppRequireLock("com.android.settings")){
            iv_lock_setting.setImageResource(R.drawable.ic_padlock_lock);
        }
        else{
            iv_lock_setting.setImageResource(R.drawable.ic_padlock_unlock);
        }
        if (LockService.isAppRequireLock("com.android.vending")){
            iv_lock_google_play.setImageResource(R.drawable.ic_padlock_lock);
        }
        else{
            iv_lock_google_play.setImageResource(R.drawable.ic_padlock_unlock);
        }
        if (Paper.book().read("APP_NOTIFICATION_PACKAGE",false)) {
            iv_lock_notification.setImageResource(R.drawable.ic_padlock_lock);
        }
        else{
            iv_lock_notification.setImageResource(R.drawable.ic_padlock_unlock);
        }
        if (Paper.book().read("WIFI_PROTECTED",false)) {
            iv_lock_wifi.setImageResource(R.drawable.ic_padlock_lock);
        }
        else{
            iv_lock_wifi.setImageResource(R.drawable.ic_padlock_unlock);
        }
        if (Paper.book().read("BLUETOOTH_PROTECTED",false)) {
            iv_lock_bluetooth.setImageResource(R.drawable.ic_padlock_lock);
        }
        else{
            iv_lock_bluetooth.setImageResource(R.drawable.ic_padlock_unlock);
        }
        if (Paper.book().read("MOBILEDATA_PROTECTED",false)) {
            iv_lock_autosync.setImageResource(R.drawable.ic_padlock_lock);
        }
        else{
            iv_lock_autosync.setImageResource(R.drawable.ic_padlock_unlock);
        }
    }

    /**
     * Loads a banner into adView and attaches the listener after the load call. The listener hides
     * the banner on failure and shows it once an ad has loaded.
     */
    private void setupAds(View v){
        mAdView = v.findViewById(R.id.adView);
        adRequest = new AdManagerAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Hide the banner when the ad request fails.
                mAdView.setVisibility(View.GONE);
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);

            }
            @Override
            public void onAdClicked() {
            }
        });
    }

    /**
     * type is one of the iSETUP codes. When Paper's type key is non-zero, the verification screen
     * opens for this app's own package with type as the request code, and onActivityResult opens
     * the target after RESULT_OK. With type 0 the target opens at once. For example,
     * iSETUP_APPLOCK with no lock type stored and enable_app_lock false opens
     * SelectAppToProtectedActivity.
     */
    private void showAppLockScreen(final int type){

        // A lock type is already set: verify the user before opening the screen.
        if (Paper.book().read("type", 0) != 0) {
            Intent intent=new Intent(mcontext, ShowAppLockProtectedActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("PACKAGE","app.lock.lockscreen.patternlock");
            intent.putExtras(bundle);
            startActivityForResult(intent,type);
        } else {
            if(type==iSETUP_PASSWORD){
                // Password setup is the only target started for a result, with REQUEST_SET_PASS.
                startActivityForResult(new Intent(mcontext,SelectLockTypeMainActivity.class), REQUEST_SET_PASS);
            }
            else if(type==iSETUP_SECONDPASSWORD){
                startActivity(new Intent(mcontext, SetSecurityQuestionActivity.class));
            }
            else if(type==iSETUP_ADVANDCESETTING){
                startActivity(new Intent(mcontext, SettingLockScreenActivity.class));
            }
            else if(type==iSETUP_APPLOCK){
                if(!Paper.book().read("enable_app_lock",false)){
                    startActivity(new Intent(mcontext, SelectAppToProtectedActivity.class));
                }
                else{
                    startActivity(new Intent(mcontext, SettingSelectAppLockerActivity.class));
                }

            }
        }

    }

    /**
     * Both branches return the notification listener settings action.
     */
    private String getNotificationSetting(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            return Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS;
        }
        return Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS;
    }
    /**
     * Returns true when this package is among the enabled notification listeners, and always below
     * M. Otherwise it shows the permit dialog with REQUEST_APPLOCK_NOTIFICATION and returns false,
     * so any caller may open the dialog as a side effect.
     */
    private boolean isGrantedNotificationPermission(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (NotificationManagerCompat.getEnabledListenerPackages(mcontext).contains(mcontext.getPackageName())){
                return true;
            }
            else{
                String notificationSetting =getNotificationSetting();
                ItemRequire itemRequire = new ItemRequire();
                itemRequire.code = notificationSetting;
                itemRequire.requestCode = REQUEST_APPLOCK_NOTIFICATION;
                itemRequire.title = getString(R.string.patternlock1_permission_require);
                itemRequire.description = getString(R.string.patternlock1_permission_notification);
                showDialogPermit(itemRequire);
                return false;
            }

        }
        return true;
    }
    /**
     * Reports whether the usage-stats app op is granted to this app, returning true below M. The
     * initial mode of 0 is replaced on every path past that check, because any release at M or
     * later is above KITKAT. Q and later use unsafeCheckOpNoThrow; earlier releases use
     * checkOpNoThrow.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());

        }
        // With the default mode the manifest permission decides.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            // For example, MODE_DEFAULT with PACKAGE_USAGE_STATS granted returns true, while
            // MODE_IGNORED returns false whatever the manifest says.
            return (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        }

        else {
            return (mode == AppOpsManager.MODE_ALLOWED);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("activity_result", "requestCode: "+requestCode+" resultCode: "+resultCode);
        if(requestCode==REQUEST_APPLOCK_GOOGLE_PLAY  && hasUsageStatsPermission(getContext())){
            LockService.addAppRequireLock("com.android.vending");
            iv_lock_google_play.setImageResource(R.drawable.ic_padlock_lock);

        }
        else if(requestCode==REQUEST_APPLOCK_SETTING  && hasUsageStatsPermission(getContext())){
            LockService.addAppRequireLock("com.android.settings");
            iv_lock_setting.setImageResource(R.drawable.ic_padlock_lock);
        }
        else if(requestCode==REQUEST_APPLOCK_NOTIFICATION && isGrantedNotificationPermission()){
            iv_lock_notification.setImageResource(R.drawable.ic_padlock_lock);
            Paper.book().write("APP_NOTIFICATION_PACKAGE", true);
        }
        else if (resultCode== Activity.RESULT_OK) {
            if (requestCode == iSETUP_PASSWORD) {
                startActivityForResult(new Intent(mcontext, SelectLockTypeMainActivity.class), REQUEST_SET_PASS);
            } else if (requestCode == iSETUP_SECONDPASSWORD) {
                startActivity(new Intent(mcontext, SetSecurityQuestionActivity.class));
            }
            else if(requestCode==iSETUP_ADVANDCESETTING){
                startActivity(new Intent(mcontext, SettingLockScreenActivity.class));
            }
            else if(requestCode==iSETUP_APPLOCK){
                if(!Paper.book().read("enable_app_lock",false)){
                    startActivity(new Intent(mcontext, SelectAppToProtectedActivity.class));
                }
                else{
                    startActivity(new Intent(mcontext, SettingSelectAppLockerActivity.class));
                }


            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == NOTIFICATION_PERMISSION_CODE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(getContext(), "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getContext(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }
}
