/*
 * Holds the corners in picture pixels and fitMatrix for drawing. onDraw draws the picture through
 * the warp and then the fit. Touches go back through the inverse of fitMatrix, so drags change
 * corners in picture pixels. getResult uses the warp alone, so the output does not depend on the
 * view's size.
 */
package com.solvalor.newpiceditorrepo.ui.perspective;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture fitted in the view with a handle on each corner. Dragging a handle moves that
 * corner of the picture; the picture is warped to the four corners with Matrix.setPolyToPoly.
 */
public class PerspectiveView extends View {
    public Bitmap bitmap;
    // Corners in picture pixels, top-left, top-right, bottom-right, bottom-left: as they are, and as dragged.
    public float[] source = new float[8];
    public float[] corners = new float[8];
    public Matrix fitMatrix = new Matrix();
    /**
     * -1 means no handle is held; otherwise it holds the x index in corners (0, 2, 4 or 6), and
     * the y index is one higher.
     */
    public int dragIndex = -1;
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels; at density 2 the radius is 24 px and the line width is 6 px.
     */
    public float handleRadius;

    public PerspectiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        handlePaint.setColor(Color.rgb(30, 136, 229));
        handlePaint.setStrokeWidth(handleRadius / 4);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        source = new float[]{0, 0, w, 0, w, h, 0, h};
        corners = source.clone();
        // If this runs before layout, getWidth and getHeight are 0; onSizeChanged recomputes
        // fitMatrix once the view has a size.
        fitMatrix = e.w.b.getFitMatrix(bitmap, getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) {
            fitMatrix = e.w.b.getFitMatrix(bitmap, w, h);
        }
    }

    public Matrix getWarpMatrix() {
        Matrix matrix = new Matrix();
        // Four point pairs map the picture's rectangle onto the dragged quadrilateral. Before any
        // drag, source equals corners, so the matrix is the identity.
        matrix.setPolyToPoly(source, 0, corners, 0, 4);
        return matrix;
    }

    /**
     * The warped picture, same size as the original; what the corners no longer cover is transparent.
     */
    public Bitmap getResult() {
        // The output is the original's size; warped parts that fall outside it are clipped.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, getWarpMatrix(), bitmapPaint);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = getWarpMatrix();
        // Applies the warp first and then the fit, taking picture pixels to dragged positions and
        // then to view coordinates.
        matrix.postConcat(fitMatrix);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        float[] points = corners.clone();
        fitMatrix.mapPoints(points);
        for (int i = 0; i < 8; i += 2) {
            // The modulo wraps the last corner to the first so the outline closes: at i = 6, the
            // line runs to points[0], points[1].
            canvas.drawLine(points[i], points[i + 1], points[(i + 2) % 8], points[(i + 3) % 8], handlePaint);
            canvas.drawCircle(points[i], points[i + 1], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle nearest the finger, if within four handle radii.
                float[] points = corners.clone();
                fitMatrix.mapPoints(points);
                dragIndex = -1;
                // A handle is picked only when the touch is closer than four radii, 48 px at
                // density 1, and the nearest one wins. If none is that close, dragIndex stays -1
                // and moves are ignored.
                float best = handleRadius * 4;
                for (int i = 0; i < 8; i += 2) {
                    float distance = (float) Math.hypot(points[i] - event.getX(), points[i + 1] - event.getY());
                    if (distance < best) {
                        best = distance;
                        dragIndex = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex >= 0) {
                    Matrix inverse = new Matrix();
                    fitMatrix.invert(inverse);
                    float[] point = {event.getX(), event.getY()};
                    inverse.mapPoints(point);
                    // Clamps the corner to the picture's bounds, so x = -30 becomes 0 and corners
                    // never leave the original rectangle.
                    corners[dragIndex] = Math.max(0, Math.min(bitmap.getWidth(), point[0]));
                    corners[dragIndex + 1] = Math.max(0, Math.min(bitmap.getHeight(), point[1]));
                    invalidate();
                }
                break;
            default:
                // Up, cancel and other actions end the drag.
                dragIndex = -1;
                break;
        }
        // Returning true after ACTION_DOWN is what lets the move events reach this view.
        return true;
    }
}
