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
    OnLockViewChange listenerLockViewChange;
    public interface OnLockViewChange{
        void checkPassword(String password);
    }
    PatternLockView patternLockView0;
    PatternLockView partnernLockView1;
    PatternLockView partnernLockView2;
    PatternLockView partnernLockView3;
    PatternLockView partnernLockView4;
    PatternLockerView partnernLockView5;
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

    private void init(Context context){
        mContext=context;
        initView();
        setEvent();
    }

    private void initView(){
        inflate(getContext(), R.layout.cusview_lockview, this);
        patternLockView0 = findViewById( R.id.pattern_lock_view_0);
        partnernLockView1 = findViewById(R.id.pattern_lock_view_1);
        partnernLockView2 = findViewById(R.id.pattern_lock_view_2);
        partnernLockView3 = findViewById(R.id.pattern_lock_view_3);
        partnernLockView4 = findViewById(R.id.pattern_lock_view_4);
        partnernLockView5 = findViewById( R.id.pattern_lock_view_5);
        if(Paper.book().read("IS_VIBRATE",true)){
            patternLockView0.setHapticFeedbackEnabled(true);
            partnernLockView1.setHapticFeedbackEnabled(true);
            partnernLockView2.setHapticFeedbackEnabled(true);
            partnernLockView3.setHapticFeedbackEnabled(true);
            partnernLockView4.setHapticFeedbackEnabled(true);
            partnernLockView5.setHapticFeedbackEnabled(true);
        }
        else{
            patternLockView0.setHapticFeedbackEnabled(false);
            partnernLockView1.setHapticFeedbackEnabled(false);
            partnernLockView2.setHapticFeedbackEnabled(false);
            partnernLockView3.setHapticFeedbackEnabled(false);
            partnernLockView4.setHapticFeedbackEnabled(false);
            partnernLockView5.setHapticFeedbackEnabled(false);
        }

        layoutPincode = findViewById(R.id.layoutPincode);
        pinLockView = findViewById(R.id.pin_lock_view);
        indicatorDots = findViewById(R.id.indicator_dots);
        patternLockView0.setVisibility(GONE);
        partnernLockView1.setVisibility(GONE);
        partnernLockView2.setVisibility(GONE);
        partnernLockView3.setVisibility(GONE);
        partnernLockView4.setVisibility(GONE);
        partnernLockView5.setVisibility(GONE);
        pinLockView.setVisibility(GONE);
    }

    private void setEvent(){
        patternLockView0.setCallBack(new PatternLockView.CallBack(){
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


        partnernLockView1.setCallBack(new PatternLockView.CallBack(){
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

        partnernLockView2.setCallBack(new PatternLockView.CallBack(){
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

        partnernLockView3.setCallBack(new PatternLockView.CallBack(){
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

        partnernLockView4.setCallBack(new PatternLockView.CallBack(){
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

        partnernLockView5.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onStart(PatternLockerView view) {

            }

            @Override
            public void onChange(PatternLockerView view, List<Integer> hitIndexList) {

            }

            @Override
            public void onComplete(PatternLockerView view, List<Integer> hitIndexList) {
                StringBuilder password = new StringBuilder();
                for (Integer item : hitIndexList) {
                    password.append(item);
                }
                listenerLockViewChange.checkPassword(password.toString());
            }

            @Override
            public void onClear(PatternLockerView view) {

            }
        });

        PinLockListener pinLockListener = new PinLockListener() {
            @Override
            public void onComplete(final String pin) {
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
                if(Paper.book().read("IS_VIBRATE",true)){
                    CommonUtils.lightVibration(mContext);
                }
            }
        };

        pinLockView.setPinLockListener(pinLockListener);
        pinLockView.attachIndicatorDots(indicatorDots);
    }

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
                partnernLockView1.setVisibility(VISIBLE);
                break;
            }
            case Constant.PATTERN_2:{
                partnernLockView2.setVisibility(VISIBLE);
                break;
            }
            case Constant.PATTERN_3:{
                partnernLockView3.setVisibility(VISIBLE);
                break;
            }
            case Constant.PATTERN_4:{
                partnernLockView4.setVisibility(VISIBLE);
                break;
            }
            case Constant.PATTERN_5:{
                partnernLockView5.setVisibility(VISIBLE);
                break;
            }
        }
    }
    public void reset(){
        pinLockView.resetPinLockView();
        patternLockView0.reset();
        partnernLockView1.reset();
        partnernLockView2.reset();
        partnernLockView3.reset();
        partnernLockView4.reset();
        partnernLockView5.clearHitState();
    }

    public void setEnableInteractive(boolean isEnable){
        patternLockView0.setEnabled(isEnable);
        partnernLockView1.setEnabled(isEnable);
        partnernLockView2.setEnabled(isEnable);
        partnernLockView3.setEnabled(isEnable);
        partnernLockView4.setEnabled(isEnable);
        pinLockView.setEnabled(isEnable);
        partnernLockView5.setEnabled(isEnable);
        partnernLockView5.setClickable(isEnable);
        partnernLockView5.setisEnabled(isEnable);

    }

    public void updateStatus(boolean isTrue){
        partnernLockView5.updateStatus(isTrue);
        partnernLockView5.setisEnabled(false);
    }

    public void hideAllView(){
        if(patternLockView0.getVisibility() == VISIBLE){
            patternLockView0.setVisibility(GONE);
        }
        else if(partnernLockView1.getVisibility() == VISIBLE){
            partnernLockView1.setVisibility(GONE);
        }
        else if(partnernLockView2.getVisibility() == VISIBLE){
            partnernLockView2.setVisibility(GONE);
        }
        else if(partnernLockView3.getVisibility() == VISIBLE){
            partnernLockView3.setVisibility(GONE);
        }
        else if(partnernLockView4.getVisibility() == VISIBLE){
            partnernLockView4.setVisibility(GONE);
        }
        else if(partnernLockView5.getVisibility() == VISIBLE){
            partnernLockView5.setVisibility(GONE);
        }
        else if(pinLockView.getVisibility() == VISIBLE){
            pinLockView.setVisibility(GONE);
            indicatorDots.setVisibility(GONE);
            layoutPincode.setVisibility(GONE);
        }
    }
}
