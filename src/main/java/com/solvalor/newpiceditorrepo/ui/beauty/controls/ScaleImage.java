/*
 * Shows one picture in a view whose image matrix is its only transform. fit() sets the matrix so
 * the picture is fitted and centred, the scale detector multiplies in a zoom about the fingers'
 * focus, and a one-finger move adds a translation. Each of these changes goes through moved(),
 * which pushes the matrix to the view, redraws and passes the step on to the listener. A new view
 * size refits the picture and so drops any zoom or pan.
 */
package com.solvalor.newpiceditorrepo.ui.beauty.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that fits its picture, then zooms it with two fingers and pans it with one, all
 * through the image matrix. The listener hears of every zoom or pan.
 */
public class ScaleImage extends AppCompatImageView {
    /**
     * Kept between events and changed in place, so zooms and pans add up until fit() overwrites
     * them.
     */
    public Matrix matrix = new Matrix();
    public ScaleMoveListener listener;
    public ScaleGestureDetector scaleDetector;
    public float lastX;
    public float lastY;
    /**
     * Size of the last picture shown; 0 until the first one, which fit() takes as nothing to fit.
     */
    public int bitmapWidth;
    public int bitmapHeight;

    public interface ScaleMoveListener {
        /**
         * dx, dy is one pan step in view pixels (0 for a zoom); scaleX and scaleY are the same
         * step factor, 1 for a pan.
         */
        void onScaleAndMove(float dx, float dy, float scaleX, float scaleY);
    }

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type the view would ignore setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Scaling about the focus keeps the picture point under the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                moved(0, 0, factor);
                return true;
            }
        });
    }

    public void setOnScaleAndMoveInterface(ScaleMoveListener listener) {
        this.listener = listener;
    }

    /**
     * A picture of another size is fitted again; one of the same size keeps the zoom and pan.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (bitmap.getWidth() != bitmapWidth || bitmap.getHeight() != bitmapHeight) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    public void fit() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmapWidth == 0 || w <= 0 || h <= 0) {
            return;
        }
        // Fits the whole picture and centres the spare room. A 2000 x 1000 picture in 1080 x 1600
        // gets scale min(0.54, 1.6) = 0.54, so it shows at 1080 x 540, shifted down by (1600 -
        // 540) / 2 = 530.
        float scale = Math.min((float) w / bitmapWidth, (float) h / bitmapHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmapWidth * scale) / 2f, (h - bitmapHeight * scale) / 2f);
        setImageMatrix(matrix);
    }

    public void moved(float dx, float dy, float scale) {
        setImageMatrix(matrix);
        invalidate();
        if (listener != null) {
            listener.onScaleAndMove(dx, dy, scale, scale);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below already reflects this one.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A new touch or a lifted finger restarts the pan from pointer 0's position, so the next
        // move's step is measured from there.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            float dx = event.getX() - lastX;
            float dy = event.getY() - lastY;
            lastX = event.getX();
            lastY = event.getY();
            matrix.postTranslate(dx, dy);
            moved(dx, dy, 1);
        }
        // Consuming the down event keeps the rest of the gesture coming to this view.
        return true;
    }
}
