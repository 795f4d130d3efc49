/*
 * Draws a bitmap through a matrix that maps its pixels to view coordinates, with optional alpha
 * and a blurred copy. While the sticker is selected and editable, it also draws a border and two
 * icons. ACTION_DOWN picks one outcome: the delete icon removes the view, the zoom icon starts
 * scale-and-rotate, the body starts a drag and selects it, and anything else deselects it. Later
 * MOVE events apply the chosen gesture to the matrix about the sticker's centre. The matrix is
 * copied whenever it is set or read, so callers never share the live instance.
 */
package app.editor.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import e.w.b;

/**
 * A bitmap sticker over the picture. Drag moves it, dragging the zoom icon scales and rotates it
 * about its centre, the delete icon removes it and a tap selects it. Touches outside the sticker
 * deselect it and fall through to the views beneath.
 */
public class StickerView extends View {
    /**
     * blurredBitmap is built from bitmap by setSizeBlur and is null while the blur is off.
     */
    public Bitmap bitmap, blurredBitmap, deleteIcon, zoomIcon;
    /**
     * Stays null until it is passed in, set, or fitted in onSizeChanged; onDraw and onTouchEvent
     * do nothing while it is null.
     */
    public Matrix matrix;
    public String name;
    public OnDeselectListener listener;
    public boolean overlayMode;
    public boolean editable = true;
    public boolean selected;
    public int bitmapAlpha = 255;
    public int sizeBlur;
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 means idle, 1 drag, 2 scale and rotate; it is set on ACTION_DOWN and reset to 0 on up or
     * cancel.
     */
    public int touchMode;
    /**
     * Pointer position, and its distance and angle from the centre, at the previous event; each
     * MOVE applies only the change since then.
     */
    public float lastX, lastY, lastDistance, lastAngle;

    public interface OnDeselectListener {
        void onStickerDeselected(StickerView sticker);

        /**
         * Has an empty default, so a listener need only handle deselection.
         */
        default void onStickerSelected(StickerView sticker) {
        }
    }

    public static class StickerData {
        public Matrix matrix;
    }

    public StickerView(Context context, Bitmap bitmap, Matrix matrix, Bitmap deleteIcon, Bitmap zoomIcon,
                       String name, OnDeselectListener listener) {
        super(context);
        this.bitmap = bitmap;
        // Copied so that later changes to the caller's matrix do not move the sticker.
        this.matrix = matrix == null ? null : new Matrix(matrix);
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.name = name;
        this.listener = listener;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a given matrix the sticker is fitted into the view and centred.
        if (matrix == null) {
            matrix = b.getFitMatrix(bitmap, w, h);
        }
    }

    public Matrix getStickerMatrix() {
        return new Matrix(matrix);
    }

    public StickerData getStickerData() {
        StickerData data = new StickerData();
        data.matrix = getStickerMatrix();
        return data;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = new Matrix(matrix);
        invalidate();
    }

    public void setBitmapSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Re-runs the blur at the current size so blurredBitmap is rebuilt from the new bitmap.
        setSizeBlur(sizeBlur);
    }

    /**
     * The sticker as it is drawn, blur included, in its own pixels.
     */
    public Bitmap getSavedStickerBitmap() {
        return blurredBitmap != null ? blurredBitmap : bitmap;
    }

    public void setBitmapAlpha(int alpha) {
        bitmapAlpha = alpha;
        invalidate();
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public void setViewSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setStickerViewEditModeListener(OnDeselectListener listener) {
        this.listener = listener;
    }

    /**
     * Blurs by scaling down by 1 + size / 4 and back up with filtering; 0 turns the blur off.
     */
    public void setSizeBlur(int size) {
        sizeBlur = size;
        blurredBitmap = null;
        // Example: size 8 gives factor 3, so a 300x150 bitmap shrinks to 100x50 and is scaled back
        // to 300x150; Math.max keeps tiny bitmaps at least 1 pixel.
        if (size > 0) {
            float factor = 1 + size / 4f;
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() / factor)),
                    Math.max(1, (int) (bitmap.getHeight() / factor)), true);
            blurredBitmap = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        }
        invalidate();
    }

    /**
     * The four corners of the sticker on screen: top-left, top-right, bottom-right, bottom-left.
     */
    public float[] getCorners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || matrix == null) {
            return;
        }
        paint.setAlpha(bitmapAlpha);
        canvas.drawBitmap(getSavedStickerBitmap(), matrix, paint);
        if (selected && editable) {
            float[] corners = getCorners();
            // i takes 0, 2, 4 and 6, joining each corner to the next; the modulo wraps the last
            // edge, so i = 6 joins corners[6,7] back to corners[0,1].
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], borderPaint);
            }
            if (deleteIcon != null) {
                // The delete icon is centred on the top-left corner and the zoom icon on the
                // bottom-right, the same points onTouchEvent tests.
                canvas.drawBitmap(deleteIcon, corners[0] - deleteIcon.getWidth() / 2f, corners[1] - deleteIcon.getHeight() / 2f, null);
            }
            if (zoomIcon != null) {
                canvas.drawBitmap(zoomIcon, corners[4] - zoomIcon.getWidth() / 2f, corners[5] - zoomIcon.getHeight() / 2f, null);
            }
        }
    }

    public final boolean isOnIcon(Bitmap icon, float iconX, float iconY, float x, float y) {
        // Hit radius is half the icon's larger side plus 10 px, so a 48x48 icon gives 34; icons
        // respond only while the sticker is selected.
        float radius = icon == null ? 0 : Math.max(icon.getWidth(), icon.getHeight()) / 2f + 10;
        return selected && Math.hypot(x - iconX, y - iconY) <= radius;
    }

    public final boolean isInside(float x, float y) {
        // Mapping the touch back into bitmap pixels makes the test follow the sticker's real
        // rotated and scaled shape, not a screen rectangle.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass through to the views beneath.
        if (!editable || matrix == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] corners = getCorners();
        // The midpoint of the top-left to bottom-right diagonal is the centre for any scale or
        // rotation, because the mapped corners always form a parallelogram.
        float cx = (corners[0] + corners[4]) / 2, cy = (corners[1] + corners[5]) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is checked before zoom, and zoom before the body, so an icon that
                // overlaps the sticker wins.
                if (isOnIcon(deleteIcon, corners[0], corners[1], x, y)) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (listener != null) {
                        listener.onStickerDeselected(this);
                    }
                    return true;
                } else if (isOnIcon(zoomIcon, corners[4], corners[5], x, y)) {
                    touchMode = 2;
                } else if (isInside(x, y)) {
                    touchMode = 1;
                    setViewSelected(true);
                    if (listener != null) {
                        listener.onStickerSelected(this);
                    }
                } else {
                    if (selected) {
                        setViewSelected(false);
                        if (listener != null) {
                            listener.onStickerDeselected(this);
                        }
                    }
                    // Returning false gives up this gesture, so the rest of it reaches the views
                    // beneath.
                    return false;
                }
                lastX = x;
                lastY = y;
                // Baselines for the first MOVE of a zoom gesture.
                lastDistance = (float) Math.hypot(x - cx, y - cy);
                lastAngle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == 2) {
                    float distance = (float) Math.hypot(x - cx, y - cy);
                    float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
                    // Example: pointer distance going from 100 to 150 scales by 1.5; the guard
                    // avoids dividing by zero when the gesture began exactly at the centre.
                    if (lastDistance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, cx, cy);
                    }
                    // atan2 wraps at ±180, so a step from 179 to -179 rotates by -358, which shows
                    // as a 2-degree turn.
                    matrix.postRotate(angle - lastAngle, cx, cy);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                // Updated in every mode, so a drag moves by each step and not by the total from
                // the first touch.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                return true;
        }
        // Other actions, such as a second pointer going down, are consumed without effect.
        return true;
    }
}
