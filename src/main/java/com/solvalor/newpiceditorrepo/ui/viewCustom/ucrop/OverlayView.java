/*
 * Keeps cropViewRect, reset to the centred frame from frameRect whenever the ratio or view size
 * changes; with freestyle crop on, touch events edit it in place and onDraw dims everything
 * outside it. getCropViewRect returns the live rectangle itself, so callers read the edited frame
 * directly.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame: the centred frame of the target aspect ratio, outlined, the rest dimmed. With
 * freestyle crop on, a dragged corner resizes the frame within that centred frame and a drag
 * inside it moves it.
 */
public class OverlayView extends View {
    private float targetAspectRatio;
    private boolean freestyleCropEnabled;
    // The crop frame in view coordinates.
    private final RectF cropViewRect = new RectF();
    // 0-3 corner (left-top, right-top, right-bottom, left-bottom), 4 move, -1 none.
    private int dragMode = -1;
    private float lastX, lastY;
    private final float handleRadius;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayView(Context context) {
        super(context);
        // Handle radius is 12 dp turned into pixels; the touch reach on a corner is four times it.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x8C000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        // Called before layout, width and height are 0 and the frame stays empty until
        // onSizeChanged recomputes it; either way freestyle edits are dropped.
        cropViewRect.set(frameRect(getWidth(), getHeight(), targetAspectRatio));
        invalidate();
    }

    public void setFreestyleCropEnabled(boolean freestyleCropEnabled) {
        this.freestyleCropEnabled = freestyleCropEnabled;
    }

    public RectF getCropViewRect() {
        return cropViewRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cropViewRect.set(frameRect(w, h, targetAspectRatio));
    }

    /**
     * Largest rectangle of the ratio (width / height) centred in a view of the given size.
     */
    static RectF frameRect(int width, int height, float ratio) {
        // Starts from the full width and shrinks when too tall: a 1000 x 800 view at ratio 1.5
        // gives 1000 x 666.7 with top 66.7, while ratio 1 would be 1000 high, so it becomes 800 x
        // 800 with left 100.
        float frameW = width, frameH = width / ratio;
        if (frameH > height) {
            frameH = height;
            frameW = height * ratio;
        }
        float left = (width - frameW) / 2f, top = (height - frameH) / 2f;
        return new RectF(left, top, left + frameW, top + frameH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (targetAspectRatio <= 0) {
            return;
        }
        RectF frame = cropViewRect;
        Path outside = new Path();
        // Even-odd filling makes the frame a hole in the full-view rectangle, so only the outside
        // is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(frame, framePaint);
        if (freestyleCropEnabled) {
            float[] corners = {frame.left, frame.top, frame.right, frame.top, frame.right, frame.bottom, frame.left, frame.bottom};
            for (int i = 0; i < 8; i += 2) {
                canvas.drawCircle(corners[i], corners[i + 1], handleRadius / 2, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!freestyleCropEnabled) {
            // Without freestyle the gesture is not taken, so touches go on to other views.
            return false;
        }
        RectF bounds = frameRect(getWidth(), getHeight(), targetAspectRatio);
        // The finger is clamped to the centred frame, so the crop frame can never be dragged
        // outside it.
        float x = Math.max(bounds.left, Math.min(bounds.right, event.getX()));
        float y = Math.max(bounds.top, Math.min(bounds.bottom, event.getY()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The corner within four handle radii of the finger, else move when inside.
                float reach = handleRadius * 4;
                float[] corners = {cropViewRect.left, cropViewRect.top, cropViewRect.right, cropViewRect.top,
                        cropViewRect.right, cropViewRect.bottom, cropViewRect.left, cropViewRect.bottom};
                // Inside starts a move; then the nearest corner within reach wins, since reach
                // shrinks to each hit's distance, so a corner beats a move even inside the frame.
                dragMode = cropViewRect.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 8; i += 2) {
                    float distance = (float) Math.hypot(corners[i] - x, corners[i + 1] - y);
                    if (distance < reach) {
                        reach = distance;
                        dragMode = i / 2;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Corner drags keep width and height at least a tenth of the frame's smaller side
                // and change them independently, so the ratio is not kept.
                float min = Math.min(bounds.width(), bounds.height()) / 10f;
                if (dragMode == 0 || dragMode == 3) {
                    cropViewRect.left = Math.min(x, cropViewRect.right - min);
                }
                if (dragMode == 1 || dragMode == 2) {
                    cropViewRect.right = Math.max(x, cropViewRect.left + min);
                }
                if (dragMode == 0 || dragMode == 1) {
                    cropViewRect.top = Math.min(y, cropViewRect.bottom - min);
                }
                if (dragMode == 2 || dragMode == 3) {
                    cropViewRect.bottom = Math.max(y, cropViewRect.top + min);
                }
                if (dragMode == 4) {
                    // Each step is clamped so the frame stays in bounds: left 110 with bounds at
                    // 100 and a step of -30 moves only -10.
                    cropViewRect.offset(Math.max(bounds.left - cropViewRect.left, Math.min(bounds.right - cropViewRect.right, x - lastX)),
                            Math.max(bounds.top - cropViewRect.top, Math.min(bounds.bottom - cropViewRect.bottom, y - lastY)));
                }
                invalidate();
                break;
            default:
                // Up, cancel and extra-finger events end the drag.
                dragMode = -1;
                break;
        }
        // Stored after every event, so the first move is measured from the down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
