// Stand-in for the PatternLockView library, package com.reginald.patternlockview (not served by
// any registry); its R (the styleable ids) is in src/main/java.
package com.reginald.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3x3 pattern lock: the finger joins nodes (indexed 0..8, row by row); on release the
 * CallBack gets the Password and its answer (CODE_PASSWORD_CORRECT or CODE_PASSWORD_ERROR)
 * colours the pattern, which stays drawn until reset() or the next touch. The styleable in R
 * keeps numeric attribute ids that aapt cannot give to layout attributes, so no attribute is read:
 * every instance is 3x3 with the colours below.
 */
public class PatternLockView extends View {
    public static final int CODE_PASSWORD_CORRECT = 1;
    public static final int CODE_PASSWORD_ERROR = 2;
    private static final int SIZE = 3;
    private static final int COLOR_NODE = 0xFFB0BEC5;
    private static final int COLOR_LINE = 0xFF2196F3;
    private static final int COLOR_CORRECT = 0xFF4CAF50;
    private static final int COLOR_ERROR = 0xFFF44336;

    public interface CallBack {
        int onFinish(Password password);
    }

    /** The entered nodes, and as text "[a-b-c]" (e.g. "[0-4-8]"). */
    public static class Password {
        public final String string;
        public final List<Integer> list;

        public Password(List<Integer> list) {
            this.list = Collections.unmodifiableList(new ArrayList<>(list));
            StringBuilder text = new StringBuilder("[");
            for (int i = 0; i < list.size(); i++) {
                text.append(i == 0 ? "" : "-").append(list.get(i));
            }
            string = text.append(']').toString();
        }
    }

    private final List<Integer> hitList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CallBack callBack;
    private int result;
    private boolean tracking;
    private float fingerX;
    private float fingerY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void reset() {
        hitList.clear();
        result = 0;
        tracking = false;
        invalidate();
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / (float) SIZE;
    }

    private float centerX(int index) {
        return (getWidth() - cell() * SIZE) / 2 + cell() * (index % SIZE + 0.5f);
    }

    private float centerY(int index) {
        return (getHeight() - cell() * SIZE) / 2 + cell() * (index / SIZE + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square unless the height is given exactly.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            height = heightMode == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                tracking = true;
                hitTest();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    hitTest();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (!hitList.isEmpty() && callBack != null) {
                        result = callBack.onFinish(new Password(hitList));
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    private void hitTest() {
        float reach = cell() * 0.35f;
        for (int i = 0; i < SIZE * SIZE; i++) {
            if (!hitList.contains(i) && Math.hypot(fingerX - centerX(i), fingerY - centerY(i)) < reach) {
                hitList.add(i);
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = result == CODE_PASSWORD_ERROR ? COLOR_ERROR
                : result == CODE_PASSWORD_CORRECT ? COLOR_CORRECT : COLOR_LINE;
        paint.setColor(color);
        paint.setStrokeWidth(cell() * 0.05f);
        for (int i = 1; i < hitList.size(); i++) {
            canvas.drawLine(centerX(hitList.get(i - 1)), centerY(hitList.get(i - 1)),
                    centerX(hitList.get(i)), centerY(hitList.get(i)), paint);
        }
        if (tracking && !hitList.isEmpty()) {
            int last = hitList.get(hitList.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
        }
        for (int i = 0; i < SIZE * SIZE; i++) {
            paint.setColor(hitList.contains(i) ? color : COLOR_NODE);
            canvas.drawCircle(centerX(i), centerY(i), cell() * 0.12f, paint);
        }
    }
}
