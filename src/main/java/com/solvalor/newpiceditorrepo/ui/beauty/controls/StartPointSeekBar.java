/*
 * Maps a signed value to a horizontal track and back. xOf turns values in -max..max into x
 * positions inset by the thumb radius, and onDraw draws the track, the fill from zero and the
 * thumb at those positions. onTouchEvent inverts the same mapping for the finger's x. Touches
 * produce whole-number values, which are reported to the listener between the start and stop
 * tracking calls.
 */
package com.solvalor.newpiceditorrepo.ui.beauty.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar whose zero sits in the middle: the thumb goes from -max on the left to +max on the
 * right, and the part between zero and the thumb is filled.
 */
public class StartPointSeekBar extends View {
    public long max = 50;
    /**
     * Touch sets it to whole numbers, though setProgress accepts any value.
     */
    public double progress;
    public StartPointSeekBarListener listener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface StartPointSeekBarListener {
        void onProgressChanged(StartPointSeekBar seekBar, long progress);

        void onStartTrackingTouch(StartPointSeekBar seekBar);

        void onStopTrackingTouch(StartPointSeekBar seekBar);
    }

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(StartPointSeekBarListener listener) {
        this.listener = listener;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * Moves the thumb only; the listener hears of the user's moves alone.
     */
    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Thumb radius, also the inset at both ends of the track so the thumb stays inside the view.
     */
    public float radius() {
        return getHeight() / 3f;
    }

    public float xOf(double value) {
        float r = radius();
        // Example: width 300 and height 30 give r = 10; the value 0 lands at 10 + 50 * 280 / 100 =
        // 150, and 25 lands at 220.
        return (float) (r + (value + max) * (getWidth() - 2 * r) / (2 * max));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float r = radius();
        paint.setStrokeWidth(r / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(r, y, getWidth() - r, y, paint);
        paint.setColor(isEnabled() ? 0xFF1E88E5 : Color.GRAY);
        // Runs left or right of zero with the sign of progress.
        canvas.drawLine(xOf(0), y, xOf(progress), y, paint);
        canvas.drawCircle(xOf(progress), y, r, paint);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Left unconsumed, so a disabled bar lets the touch pass on.
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch(this);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float r = radius();
            // Inverse of xOf: with the numbers above, x = 220 gives 210 * 100 / 280 - 50 = 25.
            double value = (event.getX() - r) * 2 * max / (getWidth() - 2 * r) - max;
            // Clamps touches beyond the ends of the track to -max or max.
            long rounded = Math.max(-max, Math.min(max, Math.round(value)));
            // Only a change of the whole value redraws and reports, so a finger moving within one
            // step stays silent.
            if (rounded != progress) {
                setProgress(rounded);
                if (listener != null) {
                    listener.onProgressChanged(this, rounded);
                }
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        return true;
    }
}
