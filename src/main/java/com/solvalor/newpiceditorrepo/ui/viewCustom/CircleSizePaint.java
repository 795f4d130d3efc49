/*
 * Draws a preview disc whose diameter is size pixels and whose soft edge follows hardness; each
 * setter stores its value and invalidates, and onDraw rebuilds the gradient shader from the
 * current values.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the eraser's size as a circle in the middle of the view while a bar is dragged; the
 * lower the hardness, the wider its soft edge.
 */
public class CircleSizePaint extends View {
    public boolean show;
    /**
     * size is a diameter: 30 gives a 15-pixel radius.
     */
    public int size = 30, hardness = 100;
    public final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(Color.WHITE);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!show || size <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f;
        int color = 0x99FF0000;
        // Fraction of the radius drawn in full colour before fading to transparent; hardness 50
        // gives 0.5, and the cap at 0.99 keeps this stop below the last one at 1, so hardness 100
        // still leaves a thin fade.
        float solid = Math.min(Math.max(hardness / 100f, 0f), 0.99f);
        fill.setShader(new RadialGradient(cx, cy, r, new int[]{color, color, Color.TRANSPARENT},
                new float[]{0f, solid, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r, fill);
        // The white stroke marks the full radius even where the fill has faded out.
        canvas.drawCircle(cx, cy, r, outline);
    }
}
