package app.editor.core.ui.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.background.canvas.CanvasBackgroundView;

/**
 * Paint layer over a picture. Brush strokes stamp the brush tips along the finger's path, the
 * eraser clears the layer, a shape is stretched over the dragged rectangle and text follows the
 * traced path. Every finished stroke is an Action: undo and redo replay activeActions (a prefix
 * of recordedActions) onto a cleared layer. Touch points are in view coordinates; the layer is in
 * bitmap coordinates, reached through the inverse of the canvas matrix.
 */
public class DrawView extends View {
    public static final int BRUSH = 0, ERASER = 1, SHAPE = 2, TEXT = 3;

    /** One finished stroke with the settings it was made with. */
    public static class Action {
        public int type;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint strokePaint;
        public List<Bitmap> brushes;
        /** Brush: x, y, scale, rotation, brush index. Eraser: x, y. */
        public final List<float[]> points = new ArrayList<>();
        public Path path;
        public Bitmap bitmap;
        public String text;
    }

    public List<Action> activeActions = new ArrayList<>();
    public List<Action> recordedActions = new ArrayList<>();
    public boolean shapePending, textPending;
    public Path path = new Path();
    public View undoMask, redoMask;

    public Bitmap sourceBitmap, layer;
    public Canvas layerCanvas;
    public Matrix canvasMatrix = new Matrix();
    public CanvasBackgroundView viewBg;
    public Action current;
    public float stampedLength, lastX, lastY;
    public boolean dirty = true;
    public final Random random = new Random();

    public boolean drawFullPoint, canTouch = true, erasering, isShape, texting, modePreview;
    public List<Bitmap> listBrush = new ArrayList<>();
    public int colorBrush = Color.BLACK, opacityBrush = 255, angle, angleJitter;
    public float percentSpacing = 25, rangeSizeJitter = 1;
    public float sizeEraser = 30;
    public int hardnessEraser = 100;
    public String textDraw = "";
    public float sizeText = 60, strokeWidth = 1;
    public int colorBgText = Color.BLACK, colorStrokeText = Color.WHITE;
    public Typeface font = Typeface.DEFAULT;
    public boolean isStrokeShape = true;
    public int colorShape = Color.BLACK, opacityShape = 255, indexShape;
    public Bitmap shapeBitmap;

    public DrawView(Context context, Bitmap bitmap) {
        super(context);
        sourceBitmap = bitmap;
        layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        // the first entry stands for the untouched picture and is never undone
        Action start = new Action();
        start.type = -1;
        activeActions.add(start);
        recordedActions.add(start);
    }

    public void setCanvasMatrix(Matrix matrix) {
        canvasMatrix.set(matrix);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        layerCanvas.setMatrix(inverse);
    }

    public void setViewBg(CanvasBackgroundView view) {
        viewBg = view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawFullPoint && dirty) {
            // the preview stamps its whole path with the current settings
            clearCanvas();
            Action action = newAction(BRUSH);
            stampPath(action, path, 0);
            dirty = false;
        }
        if (modePreview) {
            return;
        }
        canvas.save();
        canvas.concat(canvasMatrix);
        canvas.drawBitmap(layer, 0, 0, null);
        canvas.restore();
        if (shapePending && shapeBitmap != null) {
            drawShape(canvas, shapeBitmap, path, newAction(SHAPE).paint);
        } else if (textPending) {
            Action action = newAction(TEXT);
            drawText(canvas, action, path);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || modePreview) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                stampedLength = 0;
                current = newAction(erasering ? ERASER : isShape ? SHAPE : texting ? TEXT : BRUSH);
                if (current.type == BRUSH && !listBrush.isEmpty()) {
                    addStamp(current, x, y);
                    stampedLength = getStep();
                } else if (current.type == ERASER) {
                    eraseTo(current, x, y);
                }
                shapePending = current.type == SHAPE;
                textPending = current.type == TEXT;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (current == null) break;
                if (current.type == SHAPE) {
                    path.reset();
                    path.moveTo(lastX, lastY);
                } else if (current.type == ERASER) {
                    eraseTo(current, x, y);
                }
                path.lineTo(x, y);
                if (current.type == BRUSH) {
                    stampedLength = stampPath(current, path, stampedLength);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) break;
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                if (current.type == SHAPE && shapeBitmap != null && !bounds.isEmpty()) {
                    current.bitmap = shapeBitmap;
                    current.path = new Path(path);
                    drawAction(current);
                } else if (current.type == TEXT && !textDraw.isEmpty()) {
                    current.path = new Path(path);
                    drawAction(current);
                }
                if (current.type == BRUSH || current.type == ERASER || current.path != null) {
                    addAction(current);
                }
                shapePending = false;
                textPending = false;
                current = null;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public Action newAction(int type) {
        Action action = new Action();
        action.type = type;
        if (type == BRUSH) {
            action.brushes = listBrush;
            action.paint.setAlpha(opacityBrush);
        } else if (type == ERASER) {
            action.paint.setStyle(Paint.Style.STROKE);
            action.paint.setStrokeCap(Paint.Cap.ROUND);
            action.paint.setStrokeJoin(Paint.Join.ROUND);
            action.paint.setStrokeWidth(sizeEraser);
            action.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            float blur = sizeEraser / 2 * (100 - hardnessEraser) / 100f;
            if (blur > 0) action.paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        } else if (type == SHAPE) {
            action.paint.setAlpha(opacityShape);
        } else if (type == TEXT) {
            action.text = textDraw;
            action.paint.setTypeface(font);
            action.paint.setTextSize(sizeText);
            action.paint.setColor(colorBgText);
            action.strokePaint = new Paint(action.paint);
            action.strokePaint.setStyle(Paint.Style.STROKE);
            action.strokePaint.setStrokeWidth(strokeWidth);
            action.strokePaint.setColor(colorStrokeText);
        }
        return action;
    }

    /** Stamps brush tips along path from the length already stamped; returns the new length. */
    public float stampPath(Action action, Path path, float from) {
        if (action.brushes == null || action.brushes.isEmpty()) return from;
        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();
        float[] pos = new float[2];
        float d = from;
        for (; d <= length; d += getStep()) {
            measure.getPosTan(d, pos, null);
            addStamp(action, pos[0], pos[1]);
        }
        return d;
    }

    /** Distance between two tips: the spacing percentage of the brush size. */
    public float getStep() {
        return Math.max(1, getSizeBrush() * percentSpacing / 100f);
    }

    /** One tip at x, y with the size and angle jitter drawn at random. */
    public void addStamp(Action action, float x, float y) {
        float scale = rangeSizeJitter + random.nextFloat() * (1 - rangeSizeJitter);
        float rotation = angle + (random.nextFloat() * 2 - 1) * angleJitter;
        float[] point = {x, y, scale, rotation, random.nextInt(action.brushes.size())};
        action.points.add(point);
        stamp(layerCanvas, action, point);
    }

    public void stamp(Canvas canvas, Action action, float[] point) {
        Bitmap brush = action.brushes.get((int) point[4]);
        Matrix m = new Matrix();
        m.setTranslate(-brush.getWidth() / 2f, -brush.getHeight() / 2f);
        m.postScale(point[2], point[2]);
        m.postRotate(point[3]);
        m.postTranslate(point[0], point[1]);
        canvas.drawBitmap(brush, m, action.paint);
    }

    public void eraseTo(Action action, float x, float y) {
        float[] last = action.points.isEmpty() ? new float[]{x, y} : action.points.get(action.points.size() - 1);
        action.points.add(new float[]{x, y});
        layerCanvas.drawLine(last[0], last[1], x, y, action.paint);
    }

    /** Stretches the shape over the bounds of path (view coordinates). */
    public void drawShape(Canvas canvas, Bitmap bitmap, Path path, Paint paint) {
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        canvas.drawBitmap(bitmap, null, rect, paint);
    }

    public void drawText(Canvas canvas, Action action, Path path) {
        if (action.strokePaint.getStrokeWidth() > 0) {
            canvas.drawTextOnPath(action.text, path, 0, 0, action.strokePaint);
        }
        canvas.drawTextOnPath(action.text, path, 0, 0, action.paint);
    }

    /** Draws one finished action onto the layer. */
    public void drawAction(Action action) {
        if (action.type == BRUSH) {
            for (float[] point : action.points) stamp(layerCanvas, action, point);
        } else if (action.type == ERASER) {
            float[] last = null;
            for (float[] p : action.points) {
                if (last == null) last = p;
                layerCanvas.drawLine(last[0], last[1], p[0], p[1], action.paint);
                last = p;
            }
        } else if (action.type == SHAPE) {
            drawShape(layerCanvas, action.bitmap, action.path, action.paint);
        } else if (action.type == TEXT) {
            drawText(layerCanvas, action, action.path);
        }
    }

    public void addAction(Action action) {
        // a new stroke drops the redo history
        while (recordedActions.size() > activeActions.size()) {
            recordedActions.remove(recordedActions.size() - 1);
        }
        activeActions.add(action);
        recordedActions.add(action);
        updateUndoMask();
        updateRedoMask();
    }

    public void clearCanvas() {
        layer.eraseColor(Color.TRANSPARENT);
    }

    public void redrawActions() {
        for (Action action : activeActions) drawAction(action);
    }

    public void updateUndoMask() {
        if (undoMask != null) undoMask.setVisibility(activeActions.size() > 1 ? GONE : VISIBLE);
    }

    public void updateRedoMask() {
        if (redoMask != null) redoMask.setVisibility(activeActions.size() < recordedActions.size() ? GONE : VISIBLE);
    }

    /** The picture with the layer drawn over it, at the picture's size. */
    public Bitmap getResultBitmap() {
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(layer, 0, 0, null);
        return result;
    }

    /** Clears the layer; a full-point view stamps its path again with the new settings. */
    public void resetPreview() {
        clearCanvas();
        dirty = true;
        invalidate();
    }

    public void setModePreview(boolean modePreview) {
        this.modePreview = modePreview;
        invalidate();
    }

    public void setListBrush(List<Bitmap> listBrush) {
        this.listBrush = listBrush;
    }

    public List<Bitmap> getListBrush() {
        return listBrush;
    }

    /** The brush tips are built at the brush size, so the size is their width. */
    public int getSizeBrush() {
        return listBrush.isEmpty() ? 10 : listBrush.get(0).getWidth();
    }

    public int getColorBrush() {
        return colorBrush;
    }

    public void setColorBrush(int colorBrush) {
        this.colorBrush = colorBrush;
    }

    public int getOpacityBrush() {
        return opacityBrush;
    }

    public void setOpacityBrush(int opacityBrush) {
        this.opacityBrush = opacityBrush;
    }

    public float getPercentSpacing() {
        return percentSpacing;
    }

    public void setPercentSpacing(float percentSpacing) {
        this.percentSpacing = percentSpacing;
    }

    public float getRangeSizeJitter() {
        return rangeSizeJitter;
    }

    public void setRangeSizeJitter(float rangeSizeJitter) {
        this.rangeSizeJitter = rangeSizeJitter;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getAngleJitter() {
        return angleJitter;
    }

    public void setAngleJitter(int angleJitter) {
        this.angleJitter = angleJitter;
    }

    public void setDrawFullPoint(boolean drawFullPoint) {
        this.drawFullPoint = drawFullPoint;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setPath(Path path) {
        this.path = path;
        dirty = true;
    }

    public void setErasering(boolean erasering) {
        this.erasering = erasering;
    }

    public void setIsShape(boolean isShape) {
        this.isShape = isShape;
    }

    public void setTexting(boolean texting) {
        this.texting = texting;
    }

    public float getSizeEraser() {
        return sizeEraser;
    }

    public void setSizeEraser(float sizeEraser) {
        this.sizeEraser = sizeEraser;
    }

    public int getHardnessEraser() {
        return hardnessEraser;
    }

    public void setHardnessEraser(int hardnessEraser) {
        this.hardnessEraser = hardnessEraser;
    }

    public String getTextDraw() {
        return textDraw;
    }

    public void setTextDraw(String textDraw) {
        this.textDraw = textDraw;
    }

    public float getSizeText() {
        return sizeText;
    }

    public void setSizeText(float sizeText) {
        this.sizeText = sizeText;
    }

    public int getColorBgText() {
        return colorBgText;
    }

    public void setColorBgText(int colorBgText) {
        this.colorBgText = colorBgText;
    }

    public int getColorStrokeText() {
        return colorStrokeText;
    }

    public void setColorStrokeText(int colorStrokeText) {
        this.colorStrokeText = colorStrokeText;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setWidthStroke(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Typeface getFont() {
        return font;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }

    public boolean getIsStroke() {
        return isStrokeShape;
    }

    public void setIsStrokeShape(boolean isStrokeShape) {
        this.isStrokeShape = isStrokeShape;
    }

    public int getColorShape() {
        return colorShape;
    }

    public void setColorShape(int colorShape) {
        this.colorShape = colorShape;
    }

    public int getOpacityShape() {
        return opacityShape;
    }

    public void setOpacityShape(int opacityShape) {
        this.opacityShape = opacityShape;
    }

    public int getIndexShape() {
        return indexShape;
    }

    public void setIndexShape(int indexShape) {
        this.indexShape = indexShape;
    }

    public void setShapeBitmap(Bitmap shapeBitmap) {
        this.shapeBitmap = shapeBitmap;
    }
}
