/*
 * Touches are mapped through the inverse of transform into bitmap pixels, clamped inside the
 * bitmap and collected as points. On release, a path of three or more points closes, and touches
 * are ignored from then on. getPath, getBounds and getCroppedBitmap are all rebuilt from points on
 * each call. After a cut-out is handed in with setCroppedBitmap, onDraw draws the copies instead
 * of the dashed outline. setupMatrix must supply transform before screen touches and drawing line
 * up with the bitmap.
 */
package app.photo.editor.ui.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The motion tool's canvas. The user traces a closed path over sourceBitmap (points are kept in
 * bitmap coordinates); once a cut-out is set, it is drawn imageCount times, the copies trailing to
 * the left and fading out, the cut-out itself in front at its own place.
 */
public class MotionCutView extends View {
    /** The host (MotionEraseFragment). */
    public interface Listener {
    }

    public Listener listener;
    public Bitmap sourceBitmap;
    /** Bitmap to view. */
    public Matrix transform = new Matrix();
    /**
     * Points are in bitmap pixels; getPointsList hands out this live list, getListPoint a copy.
     */
    public ArrayList<Point> points = new ArrayList<>();
    public float strokeWidth = 6f;
    public int strokeColor = Color.YELLOW;
    /**
     * Dashes of 20 px with 12 px gaps.
     */
    public PathEffect dashEffect = new DashPathEffect(new float[]{20, 12}, 0);
    public Paint paint;
    public boolean started;
    /**
     * started and firstTouch are set when a trace begins and reset when a trace is dropped.
     */
    public boolean firstTouch = true;
    /**
     * Once true, onTouchEvent ignores further touches.
     */
    public boolean pathClosed;
    /**
     * True only while cropResult is non-null.
     */
    public boolean cropApplied;
    /**
     * renderingResult hides the outline; showDemo hides both the copies and the outline.
     */
    public boolean renderingResult;
    public boolean showDemo;
    public Bitmap cropResult;
    public int imageCount = 5;

    public MotionCutView(Context context, Bitmap source, Listener listener) {
        super(context);
        this.sourceBitmap = source;
        this.listener = listener;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(dashEffect);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
    }

    public void setupMatrix(Matrix matrix) {
        transform.set(matrix);
        invalidate();
    }

    public void setImageCount(int count) {
        imageCount = count;
        invalidate();
    }

    public void setCroppedBitmap(Bitmap bitmap) {
        cropResult = bitmap;
        cropApplied = bitmap != null;
        invalidate();
    }

    public ArrayList<Point> getPointsList() {
        return points;
    }

    public ArrayList<Point> getListPoint() {
        return new ArrayList<>(points);
    }

    public int getBoundLeft() {
        return getBounds().left;
    }

    public int getBoundTop() {
        return getBounds().top;
    }

    /**
     * The source inside the traced path, trimmed to the path's bounds.
     */
    public Bitmap getCroppedBitmap() {
        Rect bounds = getBounds();
        // Bitmap.createBitmap refuses a zero size, so empty bounds give a 1x1 bitmap.
        Bitmap result = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifts the bounds' top-left corner to the result's origin.
        canvas.translate(-bounds.left, -bounds.top);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The path is filled opaque first; SRC_IN then keeps the source only where that fill is,
        // leaving the rest transparent.
        canvas.drawPath(getPath(), fill);
        fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, fill);
        return result;
    }

    public Path getPath() {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        // The path stays open until the trace is released with enough points.
        if (pathClosed) {
            path.close();
        }
        return path;
    }

    public Rect getBounds() {
        RectF rect = new RectF();
        // roundOut widens to whole pixels covering the float bounds; a rectangle that misses the
        // bitmap becomes empty.
        getPath().computeBounds(rect, true);
        Rect bounds = new Rect();
        rect.roundOut(bounds);
        if (!bounds.intersect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight())) {
            bounds.setEmpty();
        }
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Bitmap and copies are drawn in bitmap pixels through transform.
        canvas.concat(transform);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        if (cropApplied && cropResult != null && !showDemo) {
            Rect bounds = getBounds();
            // Copies are spaced a third of the cut-out's width apart, e.g. 100 px for a 300 px
            // cut-out.
            float step = cropResult.getWidth() / 3f;
            Paint copyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Drawn from the farthest copy to the nearest so nearer ones land on top; with 5
            // images the alphas are 51, 102, 153, 204 and 255, the last at bounds.left.
            for (int i = imageCount - 1; i >= 0; i--) {
                copyPaint.setAlpha(255 * (imageCount - i) / imageCount);
                canvas.drawBitmap(cropResult, bounds.left - i * step, bounds.top, copyPaint);
            }
        }
        // The outline is mapped by hand and drawn after restore, so its 6 px stroke and dashes
        // stay the same on screen whatever the scale.
        canvas.restore();
        if (!renderingResult && !cropApplied && !showDemo && !points.isEmpty()) {
            Path path = getPath();
            path.transform(transform);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored, so the closed trace cannot change.
        if (pathClosed || cropApplied) {
            return true;
        }
        Matrix inverse = new Matrix();
        transform.invert(inverse);
        float[] xy = {event.getX(), event.getY()};
        inverse.mapPoints(xy);
        // Clamping keeps points on the bitmap: with a 400 px wide bitmap, -12.5 becomes 0 and 405
        // becomes 399.
        int x = (int) Math.max(0, Math.min(sourceBitmap.getWidth() - 1, xy[0]));
        int y = (int) Math.max(0, Math.min(sourceBitmap.getHeight() - 1, xy[1]));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch discards any earlier unclosed trace.
                points.clear();
                started = true;
                firstTouch = false;
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_UP:
                points.add(new Point(x, y));
                // Release closes the path; a path of fewer than 3 points is dropped.
                pathClosed = points.size() > 2;
                if (!pathClosed) {
                    points.clear();
                    started = false;
                    firstTouch = true;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
