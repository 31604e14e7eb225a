/*
 * Full-screen activity that appears over the keyguard and shows the device wallpaper: the
 * lock-screen wallpaper first, then the home wallpaper, then a bundled drawable. The decoded
 * bitmap is stored in the static LockScreenViewClass.wallpaperDrawable, so the lock view shares
 * it. The activity finishes as soon as it is paused or stopped, or when a local ACTION_CLOSE
 * broadcast arrives. onCreate registers that receiver and onDestroy unregisters it. A destroy not
 * caused by the broadcast asks LockScreenViewService.objLockView to reload its wallpaper.
 */
package com.talvelor.patternlock;

import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lock.lockscreen.patternlock.R;

import com.bumptech.glide.Glide;
import com.talvelor.service.LockScreenViewClass;
import com.talvelor.service.LockScreenViewService;

public class ShowLockScreenActivity extends AppCompatActivity {

    /**
     * Must be sent through LocalBroadcastManager; a system-wide broadcast with this action does
     * not reach the receiver registered here.
     */
    public static final String ACTION_CLOSE = "lockscreen.close";
    static int idem;
    /**
     * Becomes true only when the close broadcast arrives, which lets onDestroy skip the wallpaper
     * reload in that case.
     */
    boolean isCheckClose = false;
    AppCompatActivity mActivity;

    ImageView id_layout_main;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCheckClose = false;
        mActivity = ShowLockScreenActivity.this;
        // From API 27 on, dedicated activity methods replace the window flags used in the else
        // branch. requestDismissKeyguard with a null callback asks the system to lift the keyguard
        // without reporting the outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);

            //allow to dismiss keyguard
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(ShowLockScreenActivity.this, null);
            }
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        setContentView(R.layout.show_bg_screenlock_layout);

        id_layout_main = findViewById(R.id.id_layout_main);

        // Must come after findViewById, because it writes the bitmap or the fallback image into
        // id_layout_main.
        retrieveLockScreenWallpaper();

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION_CLOSE);
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);

    }

    private void setWindowFlag(final int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void retrieveLockScreenWallpaper() {
        WallpaperManager wm = WallpaperManager.getInstance(this);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Returns null when no separate lock-screen wallpaper is set, which triggers the
                // fallback to the home wallpaper.
                ParcelFileDescriptor pfd = wm.getWallpaperFile(WallpaperManager.FLAG_LOCK); //FLAG_LOCK
                if (pfd == null) { //if lock screen wallpaper is not set, will be null
                    pfd = wm.getWallpaperFile(WallpaperManager.FLAG_SYSTEM); //fallback to home screen wallpaper if lock wallpaper is not set
                }
                if (pfd != null) { //if wallpaper is not set, will be null
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    options.inJustDecodeBounds = false;
                    // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha. For example,
                    // a 1080x2340 image takes about 5 MB instead of about 10 MB.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                    LockScreenViewClass.wallpaperDrawable = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
                    // Closed only after decoding, because decodeFileDescriptor reads from this
                    // descriptor.
                    pfd.close();
                }
            } else {
                LockScreenViewClass.wallpaperDrawable = ((BitmapDrawable) wm.getDrawable()).getBitmap();
            }
        } catch (Exception e) {
            // After an exception, the static bitmap keeps whatever value it already held, possibly
            // one from an earlier showing, and the check below uses that.
            e.printStackTrace();
        }
        if (LockScreenViewClass.wallpaperDrawable != null) {
            id_layout_main.setImageBitmap(LockScreenViewClass.wallpaperDrawable);
        } else {
            Glide.with(this).load(R.drawable.background).into(id_layout_main);
        }
    }

    /**
     * Finishes on ACTION_CLOSE after setting isCheckClose, so onDestroy knows the close came from
     * the broadcast.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ACTION_CLOSE", "OK i have receive action1");
            if (intent.getAction().equals(ACTION_CLOSE)) {
                Log.d("ACTION_CLOSE", "OK i have receive action");
                isCheckClose = true;
                mActivity.finish();
                finish();
            }
        }
    };

    LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the activity ended for any other reason (pause, stop, system), the lock view reloads
        // its wallpaper. Any failure there, including a missing objLockView, is swallowed.
        if (!isCheckClose) {
            try {
                LockScreenViewService.objLockView.retrieveLockScreenWallpaper();
            } catch (Exception ignored) {

            }
        }
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in both onStop and onPause means the activity never outlives losing the
        // foreground; each showing needs a fresh start.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        finish();
    }

}
