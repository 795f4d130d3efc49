/*
 * Draws one bitmap through canvasMatrix, which maps bitmap pixels to view pixels. setMatrixRoot
 * replaces the matrix wholesale, while a drag adds each finger step to it as a post-translation,
 * so the picture moves in screen pixels whatever its scale. When canTouch is false, touches are
 * declined and go on to other views.
 */
package app.background.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture through a matrix (bitmap to view coordinates). When touch is allowed, a drag
 * moves the picture.
 */
public class CanvasBackgroundView extends View {
    public Bitmap srcBitmap;
    public Matrix canvasMatrix = new Matrix();
    public boolean canTouch = true;
    public float lastX, lastY;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CanvasBackgroundView(Context context, Bitmap bitmap) {
        super(context);
        srcBitmap = bitmap;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setMatrixRoot(Matrix matrix) {
        // set copies the values, so later changes to the caller's matrix do not move the picture.
        canvasMatrix.set(matrix);
        invalidate();
    }

    public void setBitmapOrigin(Bitmap bitmap) {
        srcBitmap = bitmap;
        invalidate();
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public Matrix getCanvasMatrix() {
        return canvasMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (srcBitmap != null) {
            canvas.drawBitmap(srcBitmap, canvasMatrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            canvasMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        // The last point is stored on every event, including ACTION_DOWN, so the first move
        // measures from where the finger landed; down at (10,10) then a move to (15,12) shifts the
        // picture by (5,2).
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
