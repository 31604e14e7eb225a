// Stand-in for the PatternLocker library, package com.github.ihsg.patternlocker (not served by
// any registry): a 3x3 grid of nodes (indexed 0..8, row by row) joined by dragging a finger.
// The finished pattern stays drawn until clearHitState(); updateStatus(true) redraws it in the
// error colour.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockerView extends View {
    private static final int SIZE = 3;
    private static final int COLOR_NODE = 0xFFB0BEC5;
    private static final int COLOR_HIT = 0xFF2196F3;
    private static final int COLOR_ERROR = 0xFFF44336;
    private final List<Integer> hitList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternChangeListener listener;
    private boolean isError;
    private boolean tracking;
    private float fingerX;
    private float fingerY;

    public PatternLockerView(Context context) {
        this(context, null);
    }

    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours, line width and the other XML attributes the library reads are ignored here;
        // this stub always uses its fixed colours and sizes and always gives haptic feedback on
        // each hit.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        this.listener = listener;
    }

    public void clearHitState() {
        hitList.clear();
        isError = false;
        tracking = false;
        invalidate();
        if (listener != null) {
            listener.onClear(this);
        }
    }

    public void updateStatus(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    public void setisEnabled(boolean enabled) {
        setEnabled(enabled);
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
                hitList.clear();
                isError = false;
                tracking = true;
                if (listener != null) {
                    listener.onStart(this);
                }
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
                    if (!hitList.isEmpty() && listener != null) {
                        listener.onComplete(this, new ArrayList<>(hitList));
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
                if (listener != null) {
                    listener.onChange(this, new ArrayList<>(hitList));
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = isError ? COLOR_ERROR : COLOR_HIT;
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
