/*
 * Holds a mask bitmap the size of the picture whose alpha decides which pixels are kept, and
 * builds it from the base path followed by every brush stroke in order. Each touch-down adds a
 * stroke with its own brush, and each move extends that stroke and rebuilds the whole mask. Undo
 * and redo move strokes between two lists before the same rebuild. The view shows the full picture
 * faded, with the kept pixels at full strength on top. Brush settings come from shared preferences
 * at construction and can be changed through the public fields at any time.
 */
package app.background.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

import java.util.ArrayList;

import app.background.sticker.view.MaskConfig;

/**
 * Refines a cut-out with a brush: erase, or restore what was erased. maskBitmap (the size of
 * sourceBitmap) holds what is kept: the given path, or everything, then the brush strokes, which
 * are replayed after an undo/redo. Drawn through CutActivity.displayMatrix; size is the brush
 * width on screen, hardness 0..100 (100 = hard edge).
 */
public class MaskView extends View {
    public interface OnEraserChangeListener {
        void onEraserMove(float x, float y);

        void onEraserUp();
    }

    public Bitmap sourceBitmap;
    public Bitmap maskBitmap;
    public View undoView, redoView;
    public Path basePath;
    public float size;
    public float hardness;
    public boolean restore;
    /**
     * Each stroke keeps the Paint made when it started, so replays use the size, hardness and mode
     * of that moment.
     */
    public ArrayList<Pair<Path, Paint>> strokes = new ArrayList<>();
    public ArrayList<Pair<Path, Paint>> redoStrokes = new ArrayList<>();
    public OnEraserChangeListener eraserListener;
    public BlurView.UndoStateListener undoListener;
    public Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint erasedPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public MaskView(Context context, MaskConfig config) {
        this(context, config, null);
    }

    public MaskView(Context context, MaskConfig config, Path path) {
        super(context);
        sourceBitmap = config.getSavedStickerBitmap();
        basePath = path;
        // Saved brush settings are read from the "setting" preferences, with 50 for each when none
        // has been stored.
        size = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("size", 50);
        hardness = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("hardness", 50);
        // ARGB_8888 gives the mask an alpha channel; when it is applied with DST_IN, only that
        // alpha matters.
        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // About a quarter opacity, used for the faded full picture drawn behind the kept pixels.
        erasedPaint.setAlpha(60);
        redrawMask();
    }

    public void setOnEraserChange(OnEraserChangeListener listener) {
        eraserListener = listener;
    }

    public void setOnUndoStateListener(BlurView.UndoStateListener listener) {
        undoListener = listener;
    }

    public View.OnClickListener getOnUndoClickListener() {
        return v -> undo();
    }

    public float getSize() {
        return size;
    }

    public float getHardness() {
        return hardness;
    }

    /** The source with the mask applied, the size of the source. */
    public Bitmap getCropBitmap() {
        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        // DST_IN keeps source pixels in proportion to the mask's alpha, so erased areas come out
        // transparent and soft brush edges give partial alpha.
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        return result;
    }

    public void redrawMask() {
        Canvas canvas = new Canvas(maskBitmap);
        if (basePath == null || basePath.isEmpty()) {
            // Without a path everything starts kept: opaque black fills the mask, and SRC replaces
            // any earlier content.
            canvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
        } else {
            // With a path, the mask is cleared first so that only the filled path area is kept
            // before the strokes are applied.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawPath(basePath, new Paint(Paint.ANTI_ALIAS_FLAG));
        }
        // Strokes replay in order: erase brushes cut alpha out with DST_OUT and restore brushes
        // paint opaque black back, so where strokes overlap the later one wins.
        for (Pair<Path, Paint> stroke : strokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            historyChanged();
        }
    }

    public void redo() {
        if (!redoStrokes.isEmpty()) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            historyChanged();
        }
    }

    public void historyChanged() {
        redrawMask();
        boolean canUndo = !strokes.isEmpty(), canRedo = !redoStrokes.isEmpty();
        if (undoView != null) {
            undoView.setVisibility(canUndo ? View.GONE : View.VISIBLE);
        }
        if (redoView != null) {
            redoView.setVisibility(canRedo ? View.GONE : View.VISIBLE);
        }
        if (undoListener != null) {
            undoListener.setUndoEnabled(canUndo);
            undoListener.setRedoEnabled(canRedo);
        }
    }

    /** The brush for a new stroke, in bitmap pixels. */
    public Paint newBrush() {
        // mapRadius(1) gives the display scale, so dividing by it turns the on-screen size into
        // bitmap pixels; a size of 50 at scale 2.5 gives a width of 20.
        float width = size / CutActivity.displayMatrix.mapRadius(1f);
        Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeWidth(Math.max(1, width));
        brush.setColor(Color.BLACK);
        // Softness grows as hardness falls: at width 20, hardness 50 gives a blur of 5, hardness 0
        // gives 10, and hardness 100 gives 0, which adds no filter.
        float blur = (100 - hardness) * width / 200f;
        if (blur > 0) {
            brush.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        }
        // Restore brushes keep the default SRC_OVER and add opacity, while erase brushes use
        // DST_OUT to remove it.
        if (!restore) {
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        return brush;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The whole picture is drawn faded first, so erased parts stay visible as a guide.
        canvas.drawBitmap(sourceBitmap, CutActivity.displayMatrix, erasedPaint);
        // The layer confines DST_IN to the picture drawn inside it; without the layer, the mask
        // would also cut away the faded copy below.
        int layer = canvas.saveLayer(null, null);
        canvas.concat(CutActivity.displayMatrix);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] xy = BlurView.toBitmap(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(xy[0], xy[1]);
                // A zero-length segment makes a tap leave a round dot through the brush's round
                // cap.
                path.lineTo(xy[0], xy[1]);
                strokes.add(new Pair<>(path, newBrush()));
                // Starting a new stroke clears redo, because the undone strokes would no longer
                // follow the new history.
                redoStrokes.clear();
                historyChanged();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!strokes.isEmpty()) {
                    strokes.get(strokes.size() - 1).first.lineTo(xy[0], xy[1]);
                    // Every move rebuilds the mask from scratch, replaying all strokes.
                    redrawMask();
                }
                break;
            default:
                break;
        }
        if (eraserListener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                eraserListener.onEraserUp();
            } else {
                // The eraser listener gets view coordinates, not bitmap ones, because it places a
                // cursor on screen.
                eraserListener.onEraserMove(event.getX(), event.getY());
            }
        }
        return true;
    }
}
