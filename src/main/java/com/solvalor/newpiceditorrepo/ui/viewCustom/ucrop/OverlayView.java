package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame: the centred frame of the target aspect ratio, outlined, the rest dimmed.
 */
public class OverlayView extends View {
    private float targetAspectRatio;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayView(Context context) {
        super(context);
        dimPaint.setColor(0x8C000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        invalidate();
    }

    /**
     * Largest rectangle of the ratio (width / height) centred in a view of the given size.
     */
    static RectF frameRect(int width, int height, float ratio) {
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
        RectF frame = frameRect(getWidth(), getHeight(), targetAspectRatio);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(frame, framePaint);
    }
}
