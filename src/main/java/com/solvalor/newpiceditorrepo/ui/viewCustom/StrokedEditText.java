/*
 * Draws its text twice: onDraw first strokes the current layout in strokeColor, then the normal
 * TextView drawing fills the glyphs on top, so the outline shows around the fill.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText whose text gets an outline of strokeColor and strokeWidth under the fill.
 */
public class StrokedEditText extends AppCompatEditText {
    public int colorText = Color.BLACK;
    public int strokeColor = Color.BLACK;
    public float strokeWidth;

    public StrokedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initialisers run after the superclass constructor, so colorText was just reset to
        // black; this reads back the colour the inflated attributes set.
        colorText = getCurrentTextColor();
    }

    public int getColorText() {
        return colorText;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        // Records the fill colour so getColorText reports it.
        colorText = color;
        super.setTextColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (strokeWidth > 0 && layout != null) {
            TextPaint paint = getPaint();
            // The shared text paint is switched to stroke only for this pass and set back to fill
            // below, before super.onDraw uses it.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            // Shifts the origin to the text area, since the layout draws from its own 0,0.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
