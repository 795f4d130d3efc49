/*
 * Draws one text sticker through TextManager and, while active and not a preview, a frame with
 * three icons at its corners. getCorners pads the text bounds and maps them through the sticker's
 * matrix. Drawing, icon hit tests and the zoom gesture's centre all use those corners, and
 * contains checks the same padded box in text coordinates. Touches select, move, scale, turn or
 * delete the sticker by editing textData.matrix directly and report through the listeners set from
 * outside. setupView has to run first: until then iconSize is 0 and the icons have no size.
 */
package app.photo.editor.feature.sticker.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.solvalor.newpiceditorrepo.ui.viewCustom.DecorateView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.DecorationData;

/**
 * One text over the picture, drawn through its TextData's matrix. While active it shows a frame with
 * a delete icon (top left), a keyboard icon (top right) and a zoom icon (bottom right): drag the
 * text to move it, drag the zoom icon to scale and turn it, tap the text to select it.
 */
public class TextStickerView extends DecorateView {
    public boolean isActive;
    public TextData textData;
    public Bitmap deleteIcon, zoomIcon, keyboardIcon, switchIcon, circleIcon;
    public boolean preview;
    public OnTextSelectedListener selectedListener;
    public OnSingleTapListener singleTapListener;
    public TextCanvasListener textCanvasListener;
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Touch at: 0 none, 1 text (move), 2 zoom icon, 3 delete icon, 4 keyboard icon. */
    public int touchMode;
    /**
     * Touch point of the previous event; each move applies the difference from it.
     */
    public float lastX, lastY;
    /**
     * Set once any move changes the touch point; a gesture without it counts as a tap.
     */
    public boolean moved;
    public float iconSize;

    public interface OnTextSelectedListener {
        void onTextSelected(TextStickerView view);

        void onTextDeselected(TextStickerView view);
    }

    public interface OnSingleTapListener {
        void onSingleTap(TextStickerView view);
    }

    /** Told when the user moved, turned, scaled or deleted the text. */
    public interface TextCanvasListener {
        void onTextChanged(TextStickerView view);
    }

    public TextStickerView(Context context, TextData textData, Bitmap deleteIcon, Bitmap zoomIcon,
                           Bitmap keyboardIcon, Bitmap switchIcon, Bitmap circleIcon) {
        super(context);
        this.textData = textData;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.keyboardIcon = keyboardIcon;
        this.switchIcon = switchIcon;
        this.circleIcon = circleIcon;
    }

    public TextData getTextData() {
        return textData;
    }

    @Override
    public DecorationData getData() {
        return new DecorationData(textData.matrix, textData);
    }

    public void setTextAndStickerViewSelectedListener(OnTextSelectedListener listener) {
        selectedListener = listener;
    }

    public void setSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    public void setTextCanvasListener(TextCanvasListener listener) {
        textCanvasListener = listener;
    }

    /** A preview shows the text only: no frame, no icons, no touches. */
    public void setPreview(boolean preview) {
        this.preview = preview;
        invalidate();
    }

    /** Sets the frame's look and the icons' touch size. */
    public void setupView() {
        float density = getResources().getDisplayMetrics().density;
        iconSize = 28 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(Color.WHITE);
        framePaint.setShadowLayer(density, 0, 0, Color.BLACK);
    }

    private int screenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /** Corners of the text's frame on screen: top left, top right, bottom right, bottom left. */
    public float[] getCorners() {
        RectF bounds = TextManager.getBounds(textData, screenWidth());
        // Pads by the stroke width plus a quarter icon so the frame clears the stroke: with
        // iconSize 84 and no stroke the pad is 21 px.
        float pad = textData.strokeWidth + iconSize / 4;
        bounds.inset(-pad, -pad);
        float[] points = {bounds.left, bounds.top, bounds.right, bounds.top, bounds.right, bounds.bottom,
                bounds.left, bounds.bottom};
        matrix().mapPoints(points);
        return points;
    }

    private Matrix matrix() {
        // With useIdentityMatrix set, drawing, corners and hit tests ignore the stored matrix.
        return textData.useIdentityMatrix ? new Matrix() : textData.matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix());
        TextManager.drawText(canvas, textData, screenWidth());
        canvas.restore();
        if (isActive && !preview) {
            float[] c = getCorners();
            for (int i = 0; i < 4; i++) {
                // Joins corner i to corner i + 1, wrapping from the bottom left back to the top
                // left through % 8.
                canvas.drawLine(c[i * 2], c[i * 2 + 1], c[(i * 2 + 2) % 8], c[(i * 2 + 3) % 8], framePaint);
            }
            drawIcon(canvas, deleteIcon, c[0], c[1]);
            drawIcon(canvas, keyboardIcon, c[2], c[3]);
            drawIcon(canvas, zoomIcon, c[4], c[5]);
        }
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            float half = iconSize / 2;
            canvas.drawBitmap(icon, null, new RectF(x - half, y - half, x + half, y + half), null);
        }
    }

    private boolean near(float[] c, int corner, float x, float y) {
        // A corner is hit when the touch lies within half an icon of it on both axes, a square the
        // size of the drawn icon.
        return Math.abs(c[corner * 2] - x) <= iconSize / 2 && Math.abs(c[corner * 2 + 1] - y) <= iconSize / 2;
    }

    /** Whether (x, y) of this view lies on the text. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into text coordinates, so the test follows the sticker's rotation
        // and scale.
        matrix().invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        RectF bounds = TextManager.getBounds(textData, screenWidth());
        bounds.inset(-textData.strokeWidth - iconSize / 4, -textData.strokeWidth - iconSize / 4);
        return bounds.contains(p[0], p[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (preview) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = getCorners();
                // Icons count only on an active sticker. Delete is tested first, then zoom, then
                // keyboard, so where icons overlap on a small text the earlier one wins.
                touchMode = !isActive ? 0 : near(c, 0, x, y) ? 3 : near(c, 2, x, y) ? 2 : near(c, 1, x, y) ? 4 : 0;
                if (touchMode == 0) {
                    if (!contains(x, y)) {
                        if (isActive) {
                            isActive = false;
                            invalidate();
                            if (selectedListener != null) {
                                selectedListener.onTextDeselected(this);
                            }
                        }
                        // Returning false on the down event lets this gesture go on to the views
                        // below, so another sticker can take it.
                        return false;
                    }
                    touchMode = 1;
                }
                // Touching the text or an icon selects the sticker if it was not yet active.
                if (!isActive) {
                    isActive = true;
                    if (selectedListener != null) {
                        selectedListener.onTextSelected(this);
                    }
                }
                lastX = x;
                lastY = y;
                moved = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    textData.matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == 2) {
                    // Scales and turns about the text's centre so the zoom icon follows the finger.
                    float[] corners = getCorners();
                    // The centre is the midpoint of the frame's diagonal, which holds however the
                    // frame is turned.
                    float cx = (corners[0] + corners[4]) / 2, cy = (corners[1] + corners[5]) / 2;
                    float before = (float) Math.hypot(lastX - cx, lastY - cy);
                    float after = (float) Math.hypot(x - cx, y - cy);
                    // Scale is the ratio of the finger's distances from the centre, and the turn
                    // is the difference of its angles. Centre (100, 100), last (150, 100) and now
                    // (100, 160) give scale 60 / 50 = 1.2 and a turn of 90 degrees. A zero
                    // distance is skipped, so there is no divide by zero and no zero scale.
                    if (before > 0 && after > 0) {
                        textData.matrix.postScale(after / before, after / before, cx, cy);
                        textData.matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx)
                                - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
                    }
                }
                moved |= Math.abs(x - lastX) + Math.abs(y - lastY) > 0;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Delete fires on release, and only while the sticker still has a parent view
                // group.
                if (touchMode == 3 && getParent() instanceof ViewGroup) {
                    isActive = false;
                    ((ViewGroup) getParent()).removeView(this);
                    if (selectedListener != null) {
                        selectedListener.onTextDeselected(this);
                    }
                } else if (touchMode == 4 || (touchMode == 1 && !moved)) {
                    if (singleTapListener != null) {
                        singleTapListener.onSingleTap(this);
                    }
                }
                // Plain taps and selections are not reported as changes; only a move, scale, turn
                // or delete is.
                if (textCanvasListener != null && (moved || touchMode == 3)) {
                    textCanvasListener.onTextChanged(this);
                }
                // Resets so the next gesture starts from its own down event.
                touchMode = 0;
                return true;
            default:
                return true;
        }
    }
}
