// Stand-in for the StepView library, package com.shuhart.stepview (not served by any registry):
// a row of numbered circles with a label under each. Steps before the current one are drawn as
// done, the current one highlighted; done(true) marks all as done. A tap reports the step index
// to the listener.
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one numbered circle per step across the width, joined by lines and with an optional label
 * under each, and maps a tap's x position to the step beneath it.
 */
public class StepView extends View {
    private static final int COLOR_DONE = 0xFF4CAF50;
    private static final int COLOR_CURRENT = 0xFF2196F3;
    private static final int COLOR_NEXT = 0xFFB0BEC5;
    private static final int COLOR_LABEL = 0xFF757575;

    public interface OnStepClickListener {
        void onStepClick(int step);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private List<String> steps = new ArrayList<>();
    private int stepsNumber;
    private int currentStep;
    private boolean done;
    private OnStepClickListener onStepClickListener;

    public StepView(Context context) {
        this(context, null);
    }

    /**
     * Sizes and colours are fixed in this stub, and attrs is only passed to View, unlike the
     * StepView library, which reads its own styling attributes from it.
     */
    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 14 * density;
        paint.setTextSize(13 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2 * density);
    }

    public void setStepsNumber(int number) {
        stepsNumber = number;
        invalidate();
    }

    public void setSteps(List<String> steps) {
        this.steps = new ArrayList<>(steps);
        stepsNumber = steps.size();
        invalidate();
    }

    public void setOnStepClickListener(OnStepClickListener listener) {
        onStepClickListener = listener;
    }

    /** Makes step the current one; the change is shown at once (animate is not used). */
    public void go(int step, boolean animate) {
        currentStep = Math.max(0, Math.min(step, stepsNumber - 1));
        done = false;
        invalidate();
    }

    public void done(boolean done) {
        this.done = done;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius * 2 + paint.getTextSize() * 2.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onStepClickListener == null || stepsNumber == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int step = (int) (event.getX() * stepsNumber / getWidth());
            onStepClickListener.onStepClick(Math.max(0, Math.min(step, stepsNumber - 1)));
        }
        return true;
    }

    private float centerX(int step) {
        return getWidth() * (2 * step + 1) / (2f * stepsNumber);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < stepsNumber; i++) {
            boolean stepDone = done || i < currentStep;
            int color = stepDone ? COLOR_DONE : i == currentStep ? COLOR_CURRENT : COLOR_NEXT;
            if (i > 0) {
                paint.setColor(stepDone || i == currentStep ? COLOR_DONE : COLOR_NEXT);
                canvas.drawLine(centerX(i - 1) + radius, cy, centerX(i) - radius, cy, paint);
            }
            paint.setColor(color);
            canvas.drawCircle(centerX(i), cy, radius, paint);
            paint.setColor(0xFFFFFFFF);
            canvas.drawText(String.valueOf(i + 1), centerX(i), cy - (paint.ascent() + paint.descent()) / 2, paint);
            if (i < steps.size()) {
                paint.setColor(COLOR_LABEL);
                canvas.drawText(steps.get(i), centerX(i), cy + radius + paint.getTextSize() * 1.5f, paint);
            }
        }
    }
}
