// Stand-in for com.andrognito:pinlockview (not served by any registry): a row of
// PinLockView.PIN_LENGTH dots, filled for each digit typed on the attached PinLockView.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {
    private static final int COLOR = 0xFF2196F3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int filled;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot size, spacing and colour are fixed here, and XML attributes are ignored, whereas the
        // library's IndicatorDots reads values such as the dot diameter and fill colours from
        // attrs.
        radius = 7 * getResources().getDisplayMetrics().density;
        paint.setColor(COLOR);
        paint.setStrokeWidth(radius / 3);
    }

    void updateDot(int length) {
        filled = length;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (radius * 4 * PinLockView.PIN_LENGTH) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = radius * 4;
        float startX = (getWidth() - step * PinLockView.PIN_LENGTH) / 2 + step / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < PinLockView.PIN_LENGTH; i++) {
            paint.setStyle(i < filled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(startX + i * step, y, radius, paint);
        }
    }
}
