/*
 * Draws the timer as a grey ring with an orange arc sized by time left over mMaxMilis, and the
 * time left as HH:MM:SS text. While running it keeps only an end time on the elapsedRealtime clock
 * and derives the time left from it; while paused it keeps the ms left in mMilis. start, stop and
 * setAdd1Minute save that state to preferences, where MyUtil.startAlarmTimer reads it. When the
 * time reaches zero, onDraw posts updateDisplayTime, which stops the count and calls onTimeStop.
 */
package com.fenroza.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.fenroza.createalarm.common.WeacConstants;
import com.fenroza.timeclock.model.TimeModel;

import java.util.Locale;

/**
 * The timer's dial: a ring that empties as the countdown runs, with the time left inside. While it
 * runs, "countdown_time" holds its end (elapsedRealtime); stopped, the ms left and "is_stop".
 */
public class MyTimer extends View {

    public interface OnTimeChangeListener {
        void onTimerStart(long maxMilis);

        void onTimeStop(long remainMilis, long maxMilis);
    }

    private OnTimeChangeListener mListener;
    private TimeModel mModel = TimeModel.Timer;
    /**
     * Full length for the arc; at 0 or below no arc is drawn.
     */
    private long mMaxMilis;
    /**
     * ms left while paused; not read while running.
     */
    private long mMilis;
    /**
     * elapsedRealtime at which a running countdown ends.
     */
    private long mEndTime;
    private boolean mRunning;
    private boolean mIsStarted;
    private boolean mDrawText = true;
    private boolean mReset;
    private boolean mShowAnimation;
    private boolean mInDragButton;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public MyTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(8 * density);
        mRingPaint.setColor(Color.GRAY);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(8 * density);
        mArcPaint.setColor(Color.rgb(255, 152, 0));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(40 * density);
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) { mListener = listener; }
    public void setModel(TimeModel model) { mModel = model; }
    public void setMaxMilis(long maxMilis) { mMaxMilis = maxMilis; }
    public long getMaxMilis() { return mMaxMilis; }
    public void setIsStarted(boolean started) { mIsStarted = started; }
    public boolean isStarted() { return mIsStarted; }
    public void setReset(boolean reset) { mReset = reset; }
    public void setShowAnimation(boolean show) { mShowAnimation = show; }
    public void setIsInDragButton(boolean inDrag) { mInDragButton = inDrag; }

    public void setDrawText(boolean drawText) {
        mDrawText = drawText;
        invalidate();
    }

    /** The ms left. */
    public long getMilis() {
        // Clamped at 0 so a late frame never shows negative time.
        return mRunning ? Math.max(0, mEndTime - SystemClock.elapsedRealtime()) : mMilis;
    }

    /** Shows h:m:s left; isStop false means it is running (restored from a running state). */
    public void setStartTime(int hour, int minute, int second, boolean isStop, boolean b) {
        // Example: 0, 1, 30 gives 90 000 ms.
        mMilis = (hour * 3600L + minute * 60L + second) * 1000L;
        // A zero duration never runs, even when isStop is false.
        mRunning = !isStop && mMilis > 0;
        if (mRunning) {
            // The end is counted from this call, so the whole h:m:s lies ahead.
            mEndTime = SystemClock.elapsedRealtime() + mMilis;
        }
        invalidate();
    }

    /** Starts counting down; false when there is no time to count. */
    public boolean start() {
        if (mRunning) {
            return true;
        }
        // With 0 ms left, set a time first through setStartTime or setAdd1Minute.
        if (mMilis <= 0) {
            return false;
        }
        // Counts from the ms left, so pausing and starting again keeps the remaining time.
        mEndTime = SystemClock.elapsedRealtime() + mMilis;
        mRunning = true;
        mIsStarted = true;
        // Saved as an end time with is_stop false, which MyUtil.startAlarmTimer reuses as the ring
        // time.
        saveRemainTime(mEndTime, false);
        invalidate();
        return true;
    }

    /** Pauses; the time left is kept. */
    public void stop() {
        if (!mRunning) {
            return;
        }
        // Read before mRunning is cleared, since getMilis uses the end time only while running.
        mMilis = getMilis();
        mRunning = false;
        saveRemainTime(mMilis, true);
        invalidate();
        if (mListener != null) {
            mListener.onTimeStop(mMilis, mMaxMilis);
        }
    }

    public void reset() {
        // mMaxMilis and the saved preferences are left as they were; with 0 left the arc shows
        // empty.
        mRunning = false;
        mMilis = 0;
        mReset = true;
        invalidate();
    }

    public void showAnimation() {
        invalidate();
    }

    /** Adds a minute to the length and to the time left. */
    public void setAdd1Minute(boolean b) {
        // Example: running with 30 s left on a 60 s timer gives 90 s left of 120 s.
        mMaxMilis += 60000;
        if (mRunning) {
            mEndTime += 60000;
            saveRemainTime(mEndTime, false);
        } else {
            mMilis += 60000;
            saveRemainTime(mMilis, true);
        }
        invalidate();
    }

    public void clearRemainTime() {
        mRunning = false;
        mMilis = 0;
        invalidate();
    }

    public void saveRemainTime(long time, boolean isStop) {
        SharedPreferences.Editor editor = getContext()
                .getSharedPreferences(WeacConstants.EXTRA_WEAC_SHARE, Context.MODE_PRIVATE).edit();
        editor.putLong(WeacConstants.COUNTDOWN_TIME, time);
        editor.putBoolean(WeacConstants.IS_STOP, isStop);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /** Redraws the time left; at zero the countdown stops. */
    public void updateDisplayTime() {
        // Fires once, since mRunning is cleared before the listener is called.
        if (mRunning && getMilis() == 0) {
            mRunning = false;
            mMilis = 0;
            saveRemainTime(0, true);
            if (mListener != null) {
                mListener.onTimeStop(0, mMaxMilis);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        // Inset by the stroke width so the ring's stroke is not clipped at the view's edges.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mRect.set(left, top, left + size, top + size);
        canvas.drawOval(mRect, mRingPaint);
        long remaining = getMilis();
        if (mRunning) {
            // keeps ticking when no CountDownService is bound (e.g. after coming back)
            if (remaining == 0) {
                // Posted rather than called, so the state change and listener run outside the draw
                // pass.
                post(this::updateDisplayTime);
            } else {
                postInvalidateDelayed(200);
            }
        }
        if (mMaxMilis > 0) {
            // Sweeps clockwise from the top; 45 s left of 60 s sweeps 270 degrees.
            canvas.drawArc(mRect, -90, 360f * remaining / mMaxMilis, false, mArcPaint);
        }
        if (mDrawText) {
            // Rounds up to whole seconds, so 1 ms left shows 00:00:01 and 00:00:00 appears only at
            // zero.
            long s = (remaining + 999) / 1000;
            String text = String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
            // Shifting by half of ascent plus descent centres the glyphs vertically on the view's
            // middle.
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
        }
    }
}
