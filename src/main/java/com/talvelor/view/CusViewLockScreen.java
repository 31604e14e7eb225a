/*
 * Hosts the unlock input widgets in one layout: five PatternLockView instances, one
 * PatternLockerView and a PIN pad with indicator dots. The constructor inflates the layout, hides
 * every input, and wires each one so that finished input reaches the registered OnLockViewChange
 * listener as a string. Callers choose what is visible with setTypeLockView and use reset,
 * setEnableInteractive, updateStatus and hideAllView to manage the widgets. The first five
 * patterns and the PIN deliver input after a short delay, while pattern 5 delivers it immediately.
 * The Paper "IS_VIBRATE" flag, which defaults to true, controls haptics and PIN vibration.
 */
package com.talvelor.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.lock.lockscreen.patternlock.R;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.github.ihsg.patternlocker.OnPatternChangeListener;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.talvelor.manager.Constant;
import com.talvelor.utils.CommonUtils;
import com.reginald.patternlockview.PatternLockView;

import io.paperdb.Paper;

import java.util.List;

public class CusViewLockScreen extends RelativeLayout {
    /**
     * Null until setListenerLockViewChange is called. Every input path dereferences it without a
     * check, so it must be set before the user can finish any input.
     */
    OnLockViewChange listenerLockViewChange;
    public interface OnLockViewChange{
        void checkPassword(String password);
    }
    PatternLockView patternLockView0;
    PatternLockView patternLockView1;
    PatternLockView patternLockView2;
    PatternLockView patternLockView3;
    PatternLockView patternLockView4;
    PatternLockerView patternLockView5;
    LinearLayout layoutPincode;

    PinLockView pinLockView;
    IndicatorDots indicatorDots;
    Context mContext;

    public CusViewLockScreen(Context context) {
        super(context);
        init(context);
    }

    public CusViewLockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CusViewLockScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListenerLockViewChange(OnLockViewChange listenerLockViewChange) {
        this.listenerLockViewChange = listenerLockViewChange;
    }

    /**
     * initView must run before setEvent, because setEvent attaches listeners to the views that
     * initView finds.
     */
    private void init(Context context){
        mContext=context;
        initView();
        setEvent();
    }

    private void initView(){
        inflate(getContext(), R.layout.cusview_lockview, this);
        patternLockView0 = findViewById( R.id.pattern_lock_view_0);
        patternLockView1 = findViewById(R.id.pattern_lock_view_1);
        patternLockView2 = findViewById(R.id.pattern_lock_view_2);
        patternLockView3 = findViewById(R.id.pattern_lock_view_3);
        patternLockView4 = findViewById(R.id.pattern_lock_view_4);
        patternLockView5 = findViewById( R.id.pattern_lock_view_5);
        // The flag is read only once, at construction, so a later change to the setting only
        // affects newly built views.
        if(Paper.book().read("IS_VIBRATE",true)){
            patternLockView0.setHapticFeedbackEnabled(true);
            patternLockView1.setHapticFeedbackEnabled(true);
            patternLockView2.setHapticFeedbackEnabled(true);
            patternLockView3.setHapticFeedbackEnabled(true);
            patternLockView4.setHapticFeedbackEnabled(true);
            patternLockView5.setHapticFeedbackEnabled(true);
        }
        else{
            patternLockView0.setHapticFeedbackEnabled(false);
            patternLockView1.setHapticFeedbackEnabled(false);
            patternLockView2.setHapticFeedbackEnabled(false);
            patternLockView3.setHapticFeedbackEnabled(false);
            patternLockView4.setHapticFeedbackEnabled(false);
            patternLockView5.setHapticFeedbackEnabled(false);
        }

        layoutPincode = findViewById(R.id.layoutPincode);
        pinLockView = findViewById(R.id.pin_lock_view);
        indicatorDots = findViewById(R.id.indicator_dots);
        // layoutPincode and indicatorDots are not hidden here, so their starting visibility comes
        // from the layout XML.
        patternLockView0.setVisibility(GONE);
        patternLockView1.setVisibility(GONE);
        patternLockView2.setVisibility(GONE);
        patternLockView3.setVisibility(GONE);
        patternLockView4.setVisibility(GONE);
        patternLockView5.setVisibility(GONE);
        pinLockView.setVisibility(GONE);
    }

    private void setEvent(){
        patternLockView0.setCallBack(new PatternLockView.CallBack(){
            @Override
            public int onFinish(final PatternLockView.Password password) {
                // Delays checkPassword by 200 ms using a Handler on the constructing thread's
                // looper. The final password is captured for the delayed Runnable, which still
                // runs if the view is detached in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listenerLockViewChange.checkPassword(password.string);
                    }
                }, 200);
                return 1;
            }
        });


        patternLockView1.setCallBack(new PatternLockView.CallBack(){
            @Override
            public int onFinish(final PatternLockView.Password password) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listenerLockViewChange.checkPassword(password.string);
                    }
                }, 200);

                return 1;
            }
        });

        patternLockView2.setCallBack(new PatternLockView.CallBack(){
            @Override
            public int onFinish(final PatternLockView.Password password) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listenerLockViewChange.checkPassword(password.string);
                    }
                }, 200);
                return 1;
            }
        });

        patternLockView3.setCallBack(new PatternLockView.CallBack(){
            @Override
            public int onFinish(final PatternLockView.Password password) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listenerLockViewChange.checkPassword(password.string);
                    }
                }, 200);
                return 1;
            }
        });

        patternLockView4.setCallBack(new PatternLockView.CallBack(){
            @Override
            public int onFinish(final PatternLockView.Password password) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listenerLockViewChange.checkPassword(password.string);
                    }
                }, 200);
                return 1;
            }
        });

        // Pattern 5 comes from a different library, so it uses a change listener instead of a
        // CallBack. Only onComplete acts.
        patternLockView5.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onStart(PatternLockerView view) {

            }

            @Override
            public void onChange(PatternLockerView view, List<Integer> hitIndexList) {

            }

            @Override
            public void onComplete(PatternLockerView view, List<Integer> hitIndexList) {
                // Concatenates the hit indices with no separator. For example, hits [0, 4, 8]
                // produce "048".
                StringBuilder password = new StringBuilder();
                for (Integer item : hitIndexList) {
                    password.append(item);
                }
                // Unlike the other inputs, this call is made at once with no delay.
                listenerLockViewChange.checkPassword(password.toString());
            }

            @Override
            public void onClear(PatternLockerView view) {

            }
        });

        PinLockListener pinLockListener = new PinLockListener() {
            @Override
            public void onComplete(final String pin) {
                // Vibrates once when the PIN is complete and passes it on 250 ms later. The flag
                // is read on each event, so setting changes apply immediately.
                if(Paper.book().read("IS_VIBRATE",true)){
                    CommonUtils.lightVibration(mContext);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listenerLockViewChange.checkPassword(pin);
                    }
                }, 250);

            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
                // Vibrates on every digit added or removed while the flag is set.
                if(Paper.book().read("IS_VIBRATE",true)){
                    CommonUtils.lightVibration(mContext);
                }
            }
        };

        pinLockView.setPinLockListener(pinLockListener);
        // Links the dots to the pad so they track the entered PIN length.
        pinLockView.attachIndicatorDots(indicatorDots);
    }

    /**
     * Shows the matching input without hiding any other, so calling this twice can leave two
     * inputs visible. A type that matches no case shows nothing.
     */
    public void setTypeLockView(int type){
        Log.d("selectlocktype","type: "+type+" pincode: 1");
        switch (type){
            case Constant.PIN_CODE:{
                layoutPincode.setVisibility(VISIBLE);
                pinLockView.setVisibility(VISIBLE);
                indicatorDots.setVisibility(VISIBLE);
                break;
            }
            case Constant.PATTERN_0:{

                patternLockView0.setVisibility(VISIBLE);

                break;
            }
            case Constant.PATTERN_1:{
                patternLockView1.setVisibility(VISIBLE);
                break;
            }
            case Constant.PATTERN_2:{
                patternLockView2.setVisibility(VISIBLE);
                break;
            }
            case Constant.PATTERN_3:{
                patternLockView3.setVisibility(VISIBLE);
                break;
            }
            case Constant.PATTERN_4:{
                patternLockView4.setVisibility(VISIBLE);
                break;
            }
            case Constant.PATTERN_5:{
                patternLockView5.setVisibility(VISIBLE);
                break;
            }
        }
    }
    /**
     * Clears every input, whether it is visible or not.
     */
    public void reset(){
        pinLockView.resetPinLockView();
        patternLockView0.reset();
        patternLockView1.reset();
        patternLockView2.reset();
        patternLockView3.reset();
        patternLockView4.reset();
        patternLockView5.clearHitState();
    }

    /**
     * Pattern 5 needs three calls, setEnabled, setClickable and its library's own setisEnabled, to
     * fully toggle input. The PIN pad and patterns 0–4 only need setEnabled.
     */
    public void setEnableInteractive(boolean isEnable){
        patternLockView0.setEnabled(isEnable);
        patternLockView1.setEnabled(isEnable);
        patternLockView2.setEnabled(isEnable);
        patternLockView3.setEnabled(isEnable);
        patternLockView4.setEnabled(isEnable);
        pinLockView.setEnabled(isEnable);
        patternLockView5.setEnabled(isEnable);
        patternLockView5.setClickable(isEnable);
        patternLockView5.setisEnabled(isEnable);

    }

    /**
     * Passes the check result to pattern 5 and then disables its input. setEnableInteractive(true)
     * turns it back on.
     */
    public void updateStatus(boolean isTrue){
        patternLockView5.updateStatus(isTrue);
        patternLockView5.setisEnabled(false);
    }

    /**
     * Checks the inputs in a fixed order and hides only the first visible one. If two are visible,
     * a second call is needed. The PIN branch also hides the dots and the pincode container.
     */
    public void hideAllView(){
        if(patternLockView0.getVisibility() == VISIBLE){
            patternLockView0.setVisibility(GONE);
        }
        else if(patternLockView1.getVisibility() == VISIBLE){
            patternLockView1.setVisibility(GONE);
        }
        else if(patternLockView2.getVisibility() == VISIBLE){
            patternLockView2.setVisibility(GONE);
        }
        else if(patternLockView3.getVisibility() == VISIBLE){
            patternLockView3.setVisibility(GONE);
        }
        else if(patternLockView4.getVisibility() == VISIBLE){
            patternLockView4.setVisibility(GONE);
        }
        else if(patternLockView5.getVisibility() == VISIBLE){
            patternLockView5.setVisibility(GONE);
        }
        else if(pinLockView.getVisibility() == VISIBLE){
            pinLockView.setVisibility(GONE);
            indicatorDots.setVisibility(GONE);
            layoutPincode.setVisibility(GONE);
        }
    }
}
