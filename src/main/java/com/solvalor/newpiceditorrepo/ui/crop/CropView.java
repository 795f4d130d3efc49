package com.solvalor.newpiceditorrepo.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The picture fitted in the view under a crop rectangle. A corner dragged resizes the rectangle, a
 * drag inside it moves it; outside the rectangle the picture is dimmed.
 */
public class CropView extends View {
    public Bitmap bitmap;
    // The crop rectangle in picture pixels.
    public RectF cropRect = new RectF();
    public Matrix fitMatrix = new Matrix();
    // 0-3 corner (left-top, right-top, right-bottom, left-bottom), 4 move, -1 none.
    public int dragMode = -1;
    public float lastX, lastY;
    public float handleRadius;
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint dimPaint = new Paint();

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(handleRadius / 4);
        dimPaint.setColor(0x99000000);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        fitMatrix = e.w.b.a(bitmap, getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) {
            fitMatrix = e.w.b.a(bitmap, w, h);
        }
    }

    public Bitmap getCroppedBitmap() {
        int left = Math.round(cropRect.left), top = Math.round(cropRect.top);
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, Math.round(cropRect.right) - left),
                Math.max(1, Math.round(cropRect.bottom) - top));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, fitMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        RectF rect = new RectF();
        fitMatrix.mapRect(rect, cropRect);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(rect, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, linePaint);
        linePaint.setStyle(Paint.Style.FILL);
        float[] corners = {rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(corners[i], corners[i + 1], handleRadius, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        fitMatrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The corner within four handle radii (on screen) of the finger, else move when inside.
                float reach = handleRadius * 4 / fitMatrix.mapRadius(1);
                float[] corners = {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                        cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
                dragMode = cropRect.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 8; i += 2) {
                    float distance = (float) Math.hypot(corners[i] - x, corners[i + 1] - y);
                    if (distance < reach) {
                        reach = distance;
                        dragMode = i / 2;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float min = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
                x = Math.max(0, Math.min(bitmap.getWidth(), x));
                y = Math.max(0, Math.min(bitmap.getHeight(), y));
                if (dragMode == 0 || dragMode == 3) {
                    cropRect.left = Math.min(x, cropRect.right - min);
                }
                if (dragMode == 1 || dragMode == 2) {
                    cropRect.right = Math.max(x, cropRect.left + min);
                }
                if (dragMode == 0 || dragMode == 1) {
                    cropRect.top = Math.min(y, cropRect.bottom - min);
                }
                if (dragMode == 2 || dragMode == 3) {
                    cropRect.bottom = Math.max(y, cropRect.top + min);
                }
                if (dragMode == 4) {
                    float dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, x - lastX));
                    float dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                dragMode = -1;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
