package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Own replacement of the QuadFlask colour wheel (the library is not served here): dots of every hue
 * (angle) and saturation (distance from the centre) in density rings; a touch picks the nearest dot.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    public int density = 10;
    public int selectedColor = Color.WHITE;
    public OnColorSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    /** Colour of the wheel at (x, y) of this view. */
    public int colorAt(float x, float y) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        float dist = (float) Math.hypot(x - cx, y - cy) / radius;
        // Snapped to the ring and the dot the touch is nearest to.
        int ring = Math.min(density - 1, Math.round(dist * (density - 1)));
        int dots = Math.max(1, ring * 6);
        float hue = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        hue = (Math.round((hue + 360f) % 360f / 360f * dots) % dots) * 360f / dots;
        return Color.HSVToColor(new float[]{hue, ring / (float) (density - 1), 1f});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        float dot = radius / density / 2f;
        for (int ring = 0; ring < density; ring++) {
            int dots = Math.max(1, ring * 6);
            float r = radius * ring / (density - 1) - dot;
            for (int i = 0; i < dots; i++) {
                double a = Math.toRadians(i * 360.0 / dots);
                float x = cx + (float) (Math.cos(a) * Math.max(0, r)), y = cy + (float) (Math.sin(a) * Math.max(0, r));
                paint.setColor(colorAt(x, y));
                canvas.drawCircle(x, y, dot, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        selectedColor = colorAt(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorSelected(selectedColor);
        }
        return true;
    }
}
