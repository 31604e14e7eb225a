/*
 * Shows a full-screen lock overlay through WindowManager and removes it again, using flags kept in
 * Paper storage to decide when it may appear. showLockScreen checks the flags and permission,
 * initLockScreenView builds the window and adds the inflated view, and settingLockView wires
 * widgets, wallpaper and the swipe listener, then starts the Firestore proverb fetch and the
 * shortcut buttons. With lock type 0 a swipe fades the front layer and hides the overlay.
 * Otherwise a swipe reveals the password panel, CusViewLockScreen reports input to checkPassword,
 * and success fades out and sends a local "lockscreen.close" broadcast. Failures are counted
 * toward a 30-second lockout, and the "display" flag is set true after setup and false in
 * hideLockScreen.
 */
package com.talvelor.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.createalarm.activity.AlarmClockListActivity;
import com.fenroza.stopwatch.activity.StopwatchActivity;
import com.fenroza.timeclock.activity.TimerActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.talvelor.biolock.BiometricLockCallback;
import com.talvelor.biolock.BiometricManager;
import com.talvelor.flashlight.FlashLightActivity;
import com.talvelor.manager.Constant;
import com.talvelor.ui.CheckSecondPassActivity;
import com.talvelor.utils.AnimationUtils;
import com.talvelor.utils.CommonUtils;
import com.talvelor.utils.TimeUtils;
import com.talvelor.view.CusViewLockScreen;

import de.hdodenhof.circleimageview.CircleImageView;

import io.paperdb.Book;
import io.paperdb.Paper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LockScreenViewClass implements CusViewLockScreen.OnLockViewChange , BiometricLockCallback {

    public static final String TAG ="lockservice";

    private Context mContext;
    private WindowManager mWindowManager;
    private View mLockScreenView;
    private RelativeLayout layoutLockHome;
    private RelativeLayout layoutLockView;
    private TextView tvCurrentTime, tvCurrentDate;

    /**
     * Pixel margin used on ACTION_DOWN to decide whether a touch may start an unlock gesture;
     * event coordinates are in pixels, so this is not density-scaled.
     */
    private final float LOCK_OPEN_OFFSET_VALUE = 30f;

    /**
     * Filled from DisplayMetrics in settingLockView; the halves serve only as loop counts when the
     * front layer's alpha is restored.
     */
    private int mDeviceHeight = 0, mDeviceWidth = 0;
    private int mDividerDeviceHeight = 0, mDividerDeviceWidth = 0;
    public static Bitmap wallpaperDrawable;

    /**
     * Shared between touchNoPassword, which lowers it while the finger moves, and the fade
     * methods, which start their 500 ms animation from this value.
     */
    private float lastAlpha = 1f;
    private CusViewLockScreen cusLockView;
    /**
     * Failed password attempts since the last success or the end of a lockout; reaching 5 starts
     * the lockout in passwordError.
     */
    private int countError = 0;
    /**
     * Seconds shown in the lockout message; decremented on each timer tick and set back to 30 when
     * the timer finishes.
     */
    private int timesCount =30;

    private TextView tv_passincorrect, tv_proverbs;
    private Button btn_forgot_password;
    private ImageView imgFinger,imgBackground;
    private RelativeLayout layoutAvatar;
    private CircleImageView ivAvatar;
    private View ivFlashlight;
    public static final String FROM_CLASS = "LOCKSCREEN";
    /**
     * Decoded avatar kept across re-inflations so the file is read only while this is null;
     * cleared when the stored avatar path is empty.
     */
    public Bitmap bitmapAvatar;
    private String proverbs ;
    private ImageButton btnBack;
    RelativeLayout id_layout_lockview;

    /**
     * Only stores the context; no window or view exists until showLockScreen builds one.
     */
    public LockScreenViewClass(Context pContext){
        this.mContext = pContext;
    }

    public void showLockScreen(){

        Log.d("show_hide_lock", "showLockScreen");

        // A missing key reads as true, so the first call on a fresh install passes this gate.
        if (!Paper.book().read("is_allow_showlock",true)) {
            return;
        }
        // The flag is cleared before any later check, so even a call that returns early below
        // leaves it false and later calls return at once unless it is written true again.
        Paper.book().write("is_allow_showlock", false);

        // "display" is set true only at the end of settingLockView, so a true value means an
        // overlay is already up and no second one is added.
        if (!Paper.book().read("display", false)) {
            // A stored type of 0 stops here, so this path only builds the overlay when a lock type
            // is set.
            if (Paper.book().read("type", 0) == 0) {
                return;
            }
            // From Android M, adding an overlay window needs the draw-over-apps grant; without it
            // addView would fail, so the method gives up quietly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(mContext)) {
                    return;
                }
            }
            initLockScreenView();
        }

    }

    public void hideLockScreen(){
        // removeView throws if the view is not attached to this window manager; that case is
        // reported to Crashlytics instead of crashing.
        if (mWindowManager != null && mLockScreenView != null){
            try {
                mWindowManager.removeView(mLockScreenView);
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // Written even when nothing was removed, so the next showLockScreen is free to build the
        // overlay again.
        Paper.book().write("display",false);
    }

    @SuppressLint("InflateParams")
    private void initLockScreenView(){
        // Android O and later accept only TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // releases use the system-alert type.
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams mParams = null;

        // From Android R the height comes from the maximum window bounds, which span the whole
        // display including the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            WindowMetrics windowMetricsDis = mWindowManager.getMaximumWindowMetrics();
            WindowMetrics windowMetricsReal = mWindowManager.getCurrentWindowMetrics();
            int height =windowMetricsDis.getBounds().height() ;

            Log.d("lockme", "1 params.height: "+mParams.height+"  params.width: "+mParams.width);
            // Stretch the overlay slightly further down when a soft navigation bar is present
            if(getSoftNavigationBarSize()>getStatusBarSize()){
                // For example, a navigation bar dimen of 126 px against a status bar of 63 px
                // takes this branch: the window is 2 px taller than the display bounds and shifted
                // 8 px down.
                mParams.height =height+2;
                mParams.y =mParams.y+8;
            }else{
                mParams.height =height;
                mParams.y =mParams.y+0;

            }
            Log.d("lockme", "2 params.height: "+mParams.height+"  params.width: "+mParams.width);
            Log.d("lockme", "3 realDisplay.height(): "+windowMetricsDis.getBounds().height()+" realDisplay.width: "+windowMetricsDis.getBounds().width()+" y: "+mParams.y+" x: "+mParams.x+" realDisplay.getBounds().top : "+windowMetricsDis.getBounds().top);
            Log.d("lockme", "4 dis.height(): "+windowMetricsReal.getBounds().height()+" dis.width: "+windowMetricsReal.getBounds().width()+" y: "+mParams.y+" x: "+mParams.x+" dis.getBounds().top : "+windowMetricsReal.getBounds().top );
            Log.d("lockme", "5 status: "+getStatusBarSize()+"  getSoftNavigationBarSize: "+getSoftNavigationBarSize());


        }else{

            // Before R the window adds FLAG_FULLSCREEN and takes its height from getRealSize,
            // which also includes system decorations, with a fixed 15 px downward shift.
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH|WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            Display display = mWindowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            Point realSize = new Point();
            mWindowManager.getDefaultDisplay().getRealSize(realSize);
            mParams.height =realSize.y;
            mParams.y =mParams.y+15;
        }

        // A view left from an earlier call is detached first so two overlays are never stacked;
        // isAttachedToWindow keeps removeView from being called on a detached view.
        if (mLockScreenView != null && mWindowManager != null){
            try {
                if (isAttachedToWindow()) {
                    mWindowManager.removeView(mLockScreenView);
                }
            } catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        Log.d("show_hide_lock", "showLockScreen 2");
        // Inflated with no parent because the window manager becomes its parent when the view is
        // added.
        mLockScreenView = ((LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lock_view_lock_screen_new, null);
        // Returning false means the root never consumes touches, so they reach the child layers
        // that carry the gesture listeners.
        mLockScreenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // The window must be added before settingLockView runs, because that method ends by
        // marking the overlay as displayed.
        mWindowManager.addView(mLockScreenView,mParams);
        Log.d("show_hide_lock", "showLockScreen 3");
        settingLockView();
    }

    /**
     * Looks up the platform status bar dimen by name and returns 0 when the resource is absent;
     * used only in the comparison that chooses the window offset.
     */
    private int getStatusBarSize() {
        int result = 0;
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * Same lookup for the navigation bar dimen, returning 0 when the platform does not define it.
     */
    private int getSoftNavigationBarSize() {
        int result = 0;
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * Every lookup and listener sits in one try block, so a failure is logged and reported,
     * "display" is not set true because that write is the block's last statement, and load and
     * setupCommandPanel still run afterwards.
     */
    private void settingLockView() {
        try{
            layoutLockHome = mLockScreenView.findViewById(R.id.lockscreen_forground_layout);
            layoutLockView = mLockScreenView.findViewById(R.id.lockscreen_password_layout);
            ivFlashlight = mLockScreenView.findViewById(R.id.item_flash);
            tvCurrentTime =  mLockScreenView.findViewById(R.id.timeCurrent);
            tvCurrentDate =  mLockScreenView.findViewById(R.id.dayCurrent);
            imgBackground = mLockScreenView.findViewById(R.id.boderLockScreen);
            cusLockView = mLockScreenView.findViewById(R.id.id_lockview);
            // Registers this class so password entry on the lock view is delivered to
            // checkPassword.
            cusLockView.setListenerLockViewChange(this);
            tv_passincorrect = mLockScreenView.findViewById(R.id.tv_passincorrect);
            btn_forgot_password = mLockScreenView.findViewById(R.id.btn_forgot_password);
            imgFinger = mLockScreenView.findViewById(R.id.img_finger);
            layoutAvatar = mLockScreenView.findViewById(R.id.idavatar);
            ivAvatar = mLockScreenView.findViewById(R.id.iv_avatar);
            btnBack = mLockScreenView.findViewById(R.id.btnBack);
            id_layout_lockview = mLockScreenView.findViewById(R.id.idlayoutpin);
            tv_proverbs = mLockScreenView.findViewById(R.id.tv_proverbs);
            // Back from the password panel to the front layer, also hiding the error text and the
            // forgot-password button left by failed attempts.
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutLockHome.setVisibility(View.VISIBLE);
                    layoutLockView.setVisibility(View.GONE);
                    btn_forgot_password.setVisibility(View.GONE);
                    tv_passincorrect.setVisibility(View.GONE);
                }
            });
            Log.d("setavatar", Paper.book().read("avatar") +" OK");
            // An empty stored path counts the same as none and hides the avatar area.
            if(Paper.book().read("avatar")!=null&&!Paper.book().read("avatar").equals("")){
                layoutAvatar.setVisibility(View.VISIBLE);
                ivAvatar.setImageResource(android.R.color.transparent);
                if (bitmapAvatar == null) {
                    bitmapAvatar = BitmapFactory.decodeFile(new File(Paper.book().read("avatar").toString()).getAbsolutePath());
                }
                ivAvatar.setImageBitmap(bitmapAvatar);
            }else{
                layoutAvatar.setVisibility(View.GONE);
                bitmapAvatar =null;
            }
            btn_forgot_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recovery opens only when both a question and an answer are stored; the
                    // overlay is hidden first so the opened screen is not covered, and
                    // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context.
                    if (!"".equals(Paper.book().read("KEY_QUESTION", ""))
                            && !"".equals(Paper.book().read("KEY_ANSWER", ""))) {
                        hideLockScreen();

                        Intent intent = new Intent(mContext, CheckSecondPassActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "The secret answer has not yet to be setup", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            tvCurrentTime.setText(TimeUtils.getCurTime());
            tvCurrentDate.setText(TimeUtils.getCurDayTime());
            ivFlashlight.setVisibility(View.VISIBLE);

            retrieveLockScreenWallpaper();

            // Type 0 gets the swipe that dismisses the overlay outright; any other type gets the
            // swipe that reveals the password panel.
            if (Paper.book().read("type", 0) == 0) {
                Log.d("LockType","touchNoPassword");
                layoutLockHome.setOnTouchListener(touchNoPassword);
            }
            else {
                Log.d("LockType","touchHasPassword");
                layoutLockHome.setOnTouchListener(touchHasPassword);
            }

            ivFlashlight.setOnClickListener(mOnClickListener);

            final DisplayMetrics mDm = mContext.getResources().getDisplayMetrics();
            mDeviceHeight = mDm.heightPixels;
            mDeviceWidth = mDm.widthPixels;

            mDividerDeviceHeight = mDeviceHeight/2;
            mDividerDeviceWidth = mDeviceWidth/2;
            // Marks the overlay as shown only after all wiring succeeded; showLockScreen reads
            // this to avoid adding a second overlay.
            Paper.book().write("display",true);
            Log.d("show_hide_lock", "showLockScreen 4");
        }catch (Exception e) {
            e.printStackTrace();
            Log.d("show_hide_lock", "showLockScreen "+e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        load();
        setupCommandPanel(mLockScreenView);
    }


    /**
     * Each shortcut hides the overlay before launching its screen and tags the intent with
     * FROMCLASS set to "LOCKSCREEN".
     */
    private void setupCommandPanel(View view) {

        ImageButton btnAlarm = view.findViewById(R.id.iv_alarm);
        ImageButton btnTimer = view.findViewById(R.id.iv_timer);
        ImageButton btnStopwatch = view.findViewById(R.id.iv_stopwatch);
        btnAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLockScreen();
                Intent mIntent = new Intent(mContext, AlarmClockListActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("FROMCLASS", FROM_CLASS);
                mIntent.putExtras(mBundle);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);
            }
        });

        btnTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLockScreen();
                Intent mIntent = new Intent(mContext, TimerActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("FROMCLASS", FROM_CLASS);
                mIntent.putExtras(mBundle);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);
            }
        });

        btnStopwatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLockScreen();
                Intent mIntent = new Intent(mContext, StopwatchActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("FROMCLASS", FROM_CLASS);
                mIntent.putExtras(mBundle);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);
            }
        });

    }

    /**
     * From Android N the system wallpaper is used only when read-storage permission is granted;
     * before N it is always attempted. peekDrawable returns null when the wallpaper is not already
     * loaded, so getDrawable then loads it, and the bundled default image is used when neither
     * yields one.
     */
    public void retrieveLockScreenWallpaper() {
        boolean isGrantPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                isGrantPermission = false;
            } else {
                isGrantPermission = true;
            }
        }

        if (isGrantPermission) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
            Drawable wallpaperDrawable = wallpaperManager.peekDrawable();
            if (wallpaperDrawable == null) {
                wallpaperDrawable = wallpaperManager.getDrawable();
            }

            if (imgBackground != null) {
                if (wallpaperDrawable != null) {
                    imgBackground.setImageDrawable(wallpaperDrawable);
                } else {
                    imgBackground.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_default));
                }
            }
        } else {
            imgBackground.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_default));
        }
    }

    /**
     * View.isAttachedToWindow exists only from KitKat; on older releases removal is always
     * attempted and any failure is caught by the caller.
     */
    private boolean isAttachedToWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return mLockScreenView.isAttachedToWindow();
        } else {
            return true;
        }
    }

    /**
     * A non-zero argument fades the front layer from lastAlpha to 0 over 500 ms and hides the
     * overlay when the fade ends. Zero restores full opacity: the loop adds 0.001 per step (541
     * steps on a 1080 px-wide screen) and the alpha is then set back to 1 regardless.
     */
    private void optimizeForegroundLeftToRight(float destWidth){
        if(destWidth != 0f){
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(lastAlpha, 0f);
            mAlphaAnimation.setDuration(500);
            mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    hideLockScreen();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            layoutLockHome.startAnimation(mAlphaAnimation);
        }else{

            for(int i = mDividerDeviceWidth; i >=0 ;i--){
                lastAlpha = (float) (lastAlpha + .001);
                layoutLockHome.setAlpha(lastAlpha);
            }
            lastAlpha = 1f;
            layoutLockHome.setAlpha(lastAlpha);
        }
    }
    /**
     * Same fade-and-hide as the left-to-right variant, but the argument is the recorded upward
     * swipe: non-zero only when the finger rose more than 400 px, so a shorter swipe restores
     * opacity instead of unlocking.
     */
    private void optimizeForeground(float destHeight){
        if(destHeight != 0f){
            Log.d("lastAlpha", lastAlpha + "");
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(lastAlpha, 0f);
            mAlphaAnimation.setDuration(500);
            mAlphaAnimation.setRepeatCount(0);


            mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    hideLockScreen();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            layoutLockHome.startAnimation(mAlphaAnimation);
        }else{

            for(int i = mDividerDeviceHeight; i >=0 ;i--){
                lastAlpha = (float) (lastAlpha + .001);
                layoutLockHome.setAlpha(lastAlpha);
            }
            lastAlpha = 1f;
            layoutLockHome.setAlpha(lastAlpha);
        }
    }


    /**
     * Swipe-to-dismiss gesture for lock type 0; its fields hold the state of one gesture and are
     * reset on ACTION_UP.
     */
    private View.OnTouchListener touchNoPassword = new View.OnTouchListener() {
        private float firstTouchY = 0.0f;
        private float firstTouchX = 0.0f;
        private boolean isLockOpen = false;
        private float lastLayoutY = 0.0f;
        private float lastLayoutX = 0.0f;
        // Field initialisers run when this object is constructed, while the device size is still
        // 0; the value is overwritten on every ACTION_DOWN before it is read.
        private float layoutPrevY = mDeviceHeight;
        private float layoutPrevX = mDeviceWidth;
        private int touchMoveY = 0;
        private int touchMoveX = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int actionEvent = event.getAction() & MotionEvent.ACTION_MASK;

            switch (actionEvent) {
                case MotionEvent.ACTION_DOWN:
                    firstTouchY = event.getY();
                    firstTouchX = event.getX();
                    layoutPrevY = layoutLockHome.getY();
                    lastLayoutX = layoutLockHome.getX();
                    lastAlpha = 1f;
                    // The gesture may proceed if the touch lies at or below 30 px above the
                    // layer's top, or 30 px or more from the left edge; with the layer at y = 0
                    // the first test passes for any touch at y ≥ −30.
                    if (firstTouchY >= layoutPrevY - LOCK_OPEN_OFFSET_VALUE) {
                        isLockOpen = true;
                    }
                    else if (firstTouchX >= LOCK_OPEN_OFFSET_VALUE){
                        isLockOpen = true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Returning false for a gesture that did not qualify lets the move event fall
                    // through.
                    if (!isLockOpen) return false;

                    // Positive when the finger is above where it started; the start point is
                    // view-relative while getRawY is on the screen.
                    touchMoveY = (int) (firstTouchY - event.getRawY());

                    // Each qualifying move event lowers alpha by 0.001, and a rightward move
                    // lowers it again, so 200 events moving up and right take it from 1.0 to 0.6.
                    if(layoutLockHome.getY() <= 0 && touchMoveY > 0){
                        lastAlpha = (float) (lastAlpha - .001);
                    }
                    // Only an upward travel beyond 400 px is remembered, as a negative value, so
                    // optimizeForeground later sees a non-zero argument.
                    if(touchMoveY > 400){
                        lastLayoutY = -touchMoveY;
                    }

                    touchMoveX = (int) (event.getRawX() - firstTouchX);

                    if(layoutLockHome.getX() >= 0 && touchMoveX > 0){
                        lastAlpha = (float) (lastAlpha - .001);
                    }


                    layoutLockHome.setAlpha(lastAlpha);
                    break;

                case MotionEvent.ACTION_UP:
                    if (isLockOpen) {
                        Log.d(TAG, "onTouch: optimize");
                        // Only the last move's distances count. Right 150 and up 50 gives 100 > 0,
                        // so the layer fades and hides. Up 500 and right 20 gives −480, so
                        // lastLayoutY of −500 unlocks. Up 300 leaves lastLayoutY at 0, which
                        // restores opacity, as does a tap with no moves (0 − 0 is not > 0).
                        if ((touchMoveX - touchMoveY) > 0) {
                            optimizeForegroundLeftToRight(1f);
                        } else {
                            optimizeForeground(lastLayoutY);
                        }
                    }
                    isLockOpen = false;
                    firstTouchY = 0.0f;
                    firstTouchX = 0.0f;
                    layoutPrevY = 0.0f;
                    layoutPrevX = 0.0f;
                    touchMoveY = 0;
                    touchMoveX = 0;

                    lastLayoutY = 0.0f;
                    lastLayoutX = 0.0f;
                    break;

            }

            // Consuming ACTION_DOWN is what makes the later move and up events of the same gesture
            // arrive here.
            return true;
        }
    };

    /**
     * Runs only when proverbs are enabled; the fetch is asynchronous and its listener runs on the
     * main thread, so it can update the text view directly.
     */
    private void load(){
        Log.w("db_firestore", "load");
        if (Paper.book().read("enable_show_proverbs", false)) {
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            CollectionReference cate = db.collection("cate");
            DocumentReference docRef = cate.document("iFfKVJ7qSizx51axwZnz");
            CollectionReference news = docRef.collection("news");
            news.get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            Log.w("db_firestore", "load1");
                            if (task.isSuccessful()) {
                                Log.w("db_firestore", "load2");
                                proverbs = "";
                                // Each document with at least one field gets a random field value
                                // written to the view, so the value picked from the last non-empty
                                // document is the one left showing; values are cast to String, so
                                // these fields are expected to hold text.
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    List<Object> keys = new ArrayList<>(document.getData().values());
                                    int length = keys.size();
                                    if (length == 0) {
                                        continue;
                                    }
                                    Random rand = new Random();
                                    int index = rand.nextInt(length);
                                    tv_proverbs.setText((String) keys.get(index));
                                    tv_proverbs.setVisibility(View.VISIBLE);

                                }
                            } else {
                                Log.w("db_firestore", "Error getting documents.", task.getException());
                            }
                        }
                    });
        }
    }
    /**
     * Shows the biometric prompt only when the stored setting enables it; success arrives at
     * onAuthenticationSucceeded and takes the same path as a correct password.
     */
    private void showAuthenBiometric() {
        Book book = Paper.book();
        boolean enableUseBiometric = book.read("ENABLE_USE_BIOMETRIC", false);
        if (enableUseBiometric) {
            BiometricManager.BiometricBuilder biometricBuilder = new BiometricManager.BiometricBuilder(mContext)
                    .setBiometricLockCallback(this)
                    .setTitle(mContext.getString(R.string.patternlock1_biometric_title))
                    .setSubtitle(mContext.getString(R.string.patternlock1_biometric_subtitle))
                    .setDescription(mContext.getString(R.string.patternlock1_biometric_description))
                    .setNegativeButtonText(mContext.getString(R.string.cancel));

            BiometricManager biometricManager = new BiometricManager(biometricBuilder);
            biometricManager.displayPromptDialogAuthen();
        }
    }

    /**
     * Swipe gesture for password lock types: any qualifying touch reveals the password panel on
     * release, whatever distance was moved, and lastLayoutY is recorded but not read on release.
     */
    private View.OnTouchListener touchHasPassword = new View.OnTouchListener() {
        private float firstTouchY = 0.0f;
        private boolean isLockOpen = false;
        private float lastLayoutY = 0.0f;
        private float layoutPrevY = mDeviceHeight;
        private int touchMoveY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int actionEvent = event.getAction() & MotionEvent.ACTION_MASK;

            switch (actionEvent) {
                case MotionEvent.ACTION_DOWN:
                    firstTouchY = event.getY();

                    layoutPrevY = layoutLockHome.getY();

                    if (firstTouchY >= layoutPrevY - LOCK_OPEN_OFFSET_VALUE) {
                        isLockOpen = true;
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!isLockOpen) return false;

                    touchMoveY = (int) (firstTouchY - event.getRawY());

                    if(touchMoveY > 400){
                        lastLayoutY = -touchMoveY;
                    }


                    break;

                case MotionEvent.ACTION_UP:
                    Log.d(TAG, "onTouch: up");
                    if (isLockOpen) {
                        AnimationUtils.slideDown(layoutLockHome);
                        AnimationUtils.slideUp(layoutLockView);
                        // A PIN lock gets its container set to 400 dp, converted with the screen
                        // density; at a density of 2.75 that is 1100 px.
                        if (Paper.book().read("type", 0) == Constant.PIN_CODE) {
                            ViewGroup.LayoutParams params = id_layout_lockview.getLayoutParams();
                            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, mContext.getResources().getDisplayMetrics());
                            params.height = size;
                            id_layout_lockview.setLayoutParams(params);
                        }
                        // Tells the lock view which input style to show, using the same stored
                        // type that chose this listener.
                        cusLockView.setTypeLockView(Paper.book().read("type", 0));
                    }
                    isLockOpen = false;
                    firstTouchY = 0.0f;
                    layoutPrevY = 0.0f;
                    touchMoveY = 0;
                    lastLayoutY = 0.0f;
                    break;

            }

            return true;
        }
    };

    /**
     * One listener dispatched by view id; the flashlight opens only on devices reporting a camera
     * flash, otherwise the tap does nothing and the overlay stays.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.item_flash){
                if (mContext.getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_FLASH)) {
                    hideLockScreen();
                    Intent mIntent = new Intent(mContext, FlashLightActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(mIntent);

                }
            } else if (v.getId() == R.id.item_camera){

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // With no app able to handle the capture intent nothing starts and the overlay is
                // left in place.
                if (cameraIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(cameraIntent);

                    hideLockScreen();

                }

            }

        }
    };


    /**
     * Called by CusViewLockScreen with the entered value. With no stored password the overlay just
     * fades and hides, without resetting the error count or sending the close broadcast; otherwise
     * the value must match the stored one exactly.
     */
    @Override
    public void checkPassword(String pPassword) {
        String passwordLock = Paper.book().read("password", "");
        if (passwordLock.isEmpty()) {
            optimizeForeground(1f);
            return;
        }

        if (pPassword.equals(Paper.book().read("password", ""))) {
            processIfAuthenSuccessfull();
        } else {
            passwordError();
        }
    }

    /**
     * Clears the failure count, fades and hides the overlay, and sends "lockscreen.close" through
     * LocalBroadcastManager, so only receivers in this process get it.
     */
    private void processIfAuthenSuccessfull() {
        countError = 0;
        optimizeForeground(1f);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("lockscreen.close"));
    }

    /**
     * Pads to two digits for the countdown text: 7 gives "07" and 30 gives "30"; any value ≤ 9,
     * negatives included, gets the "0" prefix.
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Attempts 1 to 4 vibrate, show the error and the forgot-password button, pause 300 ms on the
     * calling thread and clear the lock view. The fifth disables input for 30 s and asks
     * LockScreen to check for an intruder selfie once.
     */
    private void passwordError() {

        countError++;
        if(countError < 5) {
            CommonUtils.normalVibration(mContext);
            tv_passincorrect.setVisibility(View.VISIBLE);
            tv_passincorrect.setText(mContext.getString(R.string.patternlock1_password_is_incorrect));
            btn_forgot_password.setVisibility(View.VISIBLE);
            try {
                Thread.sleep(300);
            } catch (Exception e) {

            }
            cusLockView.reset();
        } else {
            cusLockView.setEnableInteractive(false);
            cusLockView.updateStatus(false);

            CountDownTimer timer = new CountDownTimer(30000, 1000) {


                public void onTick(long millisUntilFinished) {
                    // The string's "SECONDS" placeholder is replaced by the two-digit remaining
                    // count, which starts at 30 and drops by one per tick.
                    tv_passincorrect.setText(mContext.getString(R.string.patternlock1_password_is_incorrect_5time).replace("SECONDS", checkDigit(timesCount)));
                    timesCount--;
                }

                // Ends the lockout by clearing the text, zeroing both counters' state and
                // re-enabling input; until then countError stays at 5 or more.
                public void onFinish() {
                    tv_passincorrect.setText("");
                    countError = 0;
                    timesCount = 30;
                    cusLockView.reset();
                    cusLockView.setEnableInteractive(true);
                }
            }.start();
            LockScreen.getInstance(mContext).checkStartIntruderSelfie();
        }
    }

    @Override
    public void onAuthenticationSucceeded() {
        processIfAuthenSuccessfull();
    }

    /**
     * Failure, cancellation, error and help from the biometric prompt change nothing, so the
     * overlay and password panel stay as they were.
     */
    @Override
    public void onAuthenticationFailed() {

    }

    @Override
    public void onAuthenticationCancelled() {

    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {

    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

    }
}
