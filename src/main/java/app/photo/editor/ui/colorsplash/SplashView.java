/*
 * setBitmap draws a grey copy of the picture into resultBitmap and gives the brush a shader of the
 * original picture. Each touch is mapped back through fitMatrix into bitmap pixels and drawn as a
 * line onto resultBitmap, so a stroke brings back the original colours right under it. onDraw only
 * shows resultBitmap through fitMatrix, and resultBitmap is what the host takes as the result.
 */
package app.photo.editor.ui.colorsplash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour splash canvas: shows a grey copy of the picture; the finger paints the original colours back.
 */
public class SplashView extends View {
    /**
     * Same size as the source; null until setBitmap, and while it is null nothing is drawn and
     * touches are refused.
     */
    public Bitmap resultBitmap;
    public Canvas resultCanvas;
    public Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Matrix fitMatrix = new Matrix();
    public float lastX, lastY;
    public float brushSize;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 32 dp in screen pixels, e.g. 96 px at density 3.
        brushSize = 32 * getResources().getDisplayMetrics().density;
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBitmap(Bitmap bitmap) {
        // The grey copy is drawn once; strokes then build up on it.
        resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(resultBitmap);
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(grey));
        resultCanvas.drawBitmap(bitmap, 0, 0, paint);
        // resultCanvas works in bitmap pixels, so the shader colour at each stroke point is the
        // original pixel at that same point; CLAMP repeats edge pixels past the borders.
        brushPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Before layout, getWidth and getHeight are 0; onSizeChanged sets fitMatrix again once the
        // size is known.
        fitMatrix = e.w.b.getFitMatrix(resultBitmap, getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (resultBitmap != null) {
            fitMatrix = e.w.b.getFitMatrix(resultBitmap, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (resultBitmap == null) {
            return;
        }
        canvas.drawBitmap(resultBitmap, fitMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (resultBitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        fitMatrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        // On down, the line starts and ends at the same point, so with the round cap a tap paints
        // a dot.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        // The brush keeps its size on screen whatever the picture's scale.
        brushPaint.setStrokeWidth(inverse.mapRadius(brushSize));
        resultCanvas.drawLine(lastX, lastY, point[0], point[1], brushPaint);
        lastX = point[0];
        lastY = point[1];
        invalidate();
        return true;
    }
}
