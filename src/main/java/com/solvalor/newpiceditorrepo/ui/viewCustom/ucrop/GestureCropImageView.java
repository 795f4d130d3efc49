/*
 * Keeps one imageMatrix for the bitmap: fitImage resets it into the crop frame from
 * OverlayView.frameRect whenever the picture, ratio or view size changes, touch moves post
 * translations, scales and rotations onto it, and getCroppedBitmap inverts it to turn a view
 * rectangle into bitmap pixels.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture fitted into the centred frame of the target aspect ratio; one finger moves it,
 * two fingers zoom it (and turn it while rotation is enabled).
 */
public class GestureCropImageView extends ImageView {
    private float targetAspectRatio;
    private boolean rotateEnabled = true;
    private final Matrix imageMatrix = new Matrix();
    private float lastX, lastY, lastDistance, lastAngle;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        fitImage();
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Puts the picture into the largest centred frame of the target ratio.
     */
    private void fitImage() {
        // Skips until there is a drawable and the view has been laid out; onSizeChanged calls back
        // once it has.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float imageW = getDrawable().getIntrinsicWidth(), imageH = getDrawable().getIntrinsicHeight();
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : imageW / imageH;
        RectF frame = OverlayView.frameRect(getWidth(), getHeight(), ratio);
        // CENTER keeps the aspect and fits inside the frame: a 2000 x 1000 picture in an 800 x 800
        // frame gets scale 0.4, becoming 800 x 400 with 200 pixels above and below, and any
        // earlier gesture is lost.
        imageMatrix.setRectToRect(new RectF(0, 0, imageW, imageH), frame, Matrix.ScaleToFit.CENTER);
        setImageMatrix(imageMatrix);
    }

    /**
     * Maps picture pixels to view coordinates.
     */
    public Matrix getPictureMatrix() {
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        Matrix matrix = new Matrix();
        // Intrinsic size can differ from pixel size for a BitmapDrawable, so pixels are first
        // scaled to drawable units: 400 pixels shown as 200 units gives 0.5.
        matrix.setScale(getDrawable().getIntrinsicWidth() / (float) bitmap.getWidth(),
                getDrawable().getIntrinsicHeight() / (float) bitmap.getHeight());
        matrix.postConcat(imageMatrix);
        return matrix;
    }

    /**
     * The part of the picture under the rectangle (in view coordinates), in the picture's pixels.
     */
    public Bitmap getCroppedBitmap(RectF cropViewRect) {
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        Matrix inverse = new Matrix();
        // With a rotation, mapRect gives the bounding box of the turned rectangle in pixels.
        getPictureMatrix().invert(inverse);
        RectF rect = new RectF();
        inverse.mapRect(rect, cropViewRect);
        // Edges are clamped to the bitmap with width and height at least 1: a mapped rect of -10,
        // 20, 500, 300 on a 400 x 400 bitmap gives left 0, top 20, size 400 x 280.
        int left = Math.max(0, Math.round(rect.left)), top = Math.max(0, Math.round(rect.top));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, Math.min(bitmap.getWidth(), Math.round(rect.right)) - left),
                Math.max(1, Math.min(bitmap.getHeight(), Math.round(rect.bottom)) - top));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = event.getPointerCount();
        float x = event.getX(0), y = event.getY(0);
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && count == 2) {
            // Go on from the finger that stays, without a jump.
            int stays = 1 - event.getActionIndex();
            x = event.getX(stays);
            y = event.getY(stays);
            count = 1;
        } else if (count > 1) {
            x = (x + event.getX(1)) / 2f;
            y = (y + event.getY(1)) / 2f;
        }
        float distance = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        float angle = count > 1 ? (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0))) : 0;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            imageMatrix.postTranslate(x - lastX, y - lastY);
            if (count > 1 && lastDistance > 0) {
                // Scale and rotation pivot on the midpoint: a spread going from 100 to 150 pixels
                // zooms 1.5 times around it.
                imageMatrix.postScale(distance / lastDistance, distance / lastDistance, x, y);
                if (rotateEnabled) {
                    imageMatrix.postRotate(angle - lastAngle, x, y);
                }
            }
            setImageMatrix(imageMatrix);
        }
        // Every event, DOWN and POINTER_DOWN included, updates the last values, so the first MOVE
        // after them has no jump, and a one-finger event leaves lastDistance 0, which blocks
        // scaling on the next move.
        lastX = x;
        lastY = y;
        lastDistance = distance;
        lastAngle = angle;
        return true;
    }
}
