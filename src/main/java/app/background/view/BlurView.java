/*
 * Lets the user trace closed lassos over the picture and turns the chosen path into a soft-edged
 * cut-out. Touches are mapped into bitmap coordinates. On release, the traced path is closed and
 * pushed onto paths, the redo list is cleared, and historyChanged reports the new undo state and
 * latest path to the callback. When stateBlur is set, render builds outputBitmap from sourceBitmap
 * masked by clipPath, with the edge blurred by blurRadius, and hands it to the callback; the view
 * then shows that bitmap and ignores touches.
 */
package app.background.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

import java.util.ArrayList;

import app.callback.EditorCallback;

/**
 * CutActivity's picture view. Normally the user traces a lasso on it (undo/redo step through the
 * lassos); in the blur state it shows outputBitmap: the picture kept inside the path, its edge
 * blurred by blurRadius. Drawn through CutActivity.displayMatrix; paths are in bitmap coordinates.
 */
public class BlurView extends View {
    public interface UndoStateListener {
        void setUndoEnabled(boolean enabled);

        void setRedoEnabled(boolean enabled);
    }

    public Bitmap sourceBitmap;
    public Bitmap outputBitmap;
    public EditorCallback callback;
    /**
     * Finished lassos, oldest first; only the last one counts as the current path.
     */
    public ArrayList<Path> paths = new ArrayList<>();
    /**
     * Lassos taken back by undo, most recent last; a new lasso empties this list.
     */
    public ArrayList<Path> redoPaths = new ArrayList<>();
    /**
     * The lasso being traced; it is null between gestures.
     */
    public Path current;
    public Path clipPath;
    public boolean stateBlur;
    public float blurRadius = 10;
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BlurView(Context context, Bitmap bitmap, EditorCallback callback) {
        super(context);
        sourceBitmap = bitmap;
        this.callback = callback;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5);
        linePaint.setColor(Color.YELLOW);
        // Dashes of 20 px with 12 px gaps and a 5 px stroke, measured in view pixels because the
        // path is transformed before drawing.
        linePaint.setPathEffect(new DashPathEffect(new float[]{20, 12}, 0));
    }

    /** The last lasso, else the path given by setPath. */
    public Path getPath() {
        if (paths.isEmpty()) {
            // Copies are returned so that callers cannot alter the stored history.
            return clipPath == null ? new Path() : new Path(clipPath);
        }
        return new Path(paths.get(paths.size() - 1));
    }

    public void setPath(Path path) {
        clipPath = path;
        render();
    }

    public void setStateBlur(boolean blur) {
        stateBlur = blur;
        render();
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
        render();
    }

    public void render() {
        // Outside the blur state nothing is built, and outputBitmap keeps whatever the last blur
        // render produced.
        if (!stateBlur) {
            invalidate();
            return;
        }
        outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        // The whole picture is drawn first; the mask below then removes what lies outside the
        // path.
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        // With no path, the picture is output whole.
        if (clipPath != null && !clipPath.isEmpty()) {
            Bitmap mask = Bitmap.createBitmap(outputBitmap.getWidth(), outputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (blurRadius > 0) {
                // Only a positive radius adds a filter, so at 0 the path's edge stays sharp;
                // larger radii spread the fade across the edge further.
                paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            }
            new Canvas(mask).drawPath(clipPath, paint);
            Paint in = new Paint();
            // DST_IN scales each output pixel by the mask's alpha: opaque inside the path,
            // transparent outside, and partly transparent in the blurred band.
            in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, in);
            // The mask is freed at once, because every render builds a new one.
            mask.recycle();
        }
        if (callback != null) {
            callback.onBitmapChanged(outputBitmap);
        }
        invalidate();
    }

    public void undo() {
        if (!paths.isEmpty()) {
            // Undo moves the last lasso to the redo list and redo moves it back, so each call
            // shifts exactly one path.
            redoPaths.add(paths.remove(paths.size() - 1));
            historyChanged();
        }
    }

    public void redo() {
        if (!redoPaths.isEmpty()) {
            paths.add(redoPaths.remove(redoPaths.size() - 1));
            historyChanged();
        }
    }

    public void historyChanged() {
        // The undo and redo buttons are updated only when the callback also implements
        // UndoStateListener.
        if (callback instanceof UndoStateListener) {
            ((UndoStateListener) callback).setUndoEnabled(!paths.isEmpty());
            ((UndoStateListener) callback).setRedoEnabled(!redoPaths.isEmpty());
        }
        if (callback != null) {
            // Once every lasso is undone, getPath falls back to clipPath, so the callback sees the
            // path from setPath again, or an empty path.
            callback.onPathChanged(getPath());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stateBlur) {
            canvas.drawBitmap(outputBitmap, CutActivity.displayMatrix, null);
            return;
        }
        canvas.drawBitmap(sourceBitmap, CutActivity.displayMatrix, null);
        // While tracing, the live path is shown; otherwise the last finished lasso is shown.
        Path path = current != null ? current : paths.isEmpty() ? null : paths.get(paths.size() - 1);
        if (path != null) {
            // The stored path is in bitmap pixels, so a transformed copy is drawn and the history
            // is never moved into view coordinates.
            Path shown = new Path(path);
            shown.transform(CutActivity.displayMatrix);
            canvas.drawPath(shown, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in the blur state lets touches pass on to other views.
        if (stateBlur) {
            return false;
        }
        float[] xy = toBitmap(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                // Events after an ACTION_DOWN that did not start a path are ignored, because
                // current stays null.
                current.moveTo(xy[0], xy[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(xy[0], xy[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.lineTo(xy[0], xy[1]);
                    // close joins the end back to the start, so every stored lasso is a closed
                    // area that can be filled.
                    current.close();
                    paths.add(current);
                    redoPaths.clear();
                    current = null;
                    historyChanged();
                }
                break;
            default:
                break;
        }
        // The view redraws after every event so that the growing path follows the finger.
        invalidate();
        return true;
    }

    /** Where the touch falls on the picture (also MaskView's): through CutActivity.displayMatrix inverted. */
    public static float[] toBitmap(MotionEvent event) {
        Matrix inverse = new Matrix();
        CutActivity.displayMatrix.invert(inverse);
        float[] xy = {event.getX(), event.getY()};
        // If displayMatrix scales by 2 and then shifts by (100, 0), a touch at (300, 50) maps to
        // (100, 25). If the matrix cannot be inverted, the new identity matrix stays and view
        // coordinates pass through unchanged.
        inverse.mapPoints(xy);
        return xy;
    }
}
