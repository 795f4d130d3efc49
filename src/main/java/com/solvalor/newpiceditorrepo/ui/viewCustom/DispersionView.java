package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * The dispersion effect: the cut-out subject, cut into a grid of pieces, scatters over the picture
 * in one direction. Pieces on the leading side fly furthest and fade the most; the subject left in
 * the picture can be made transparent.
 */
public class DispersionView extends View {
    public Activity activity;
    public ArrayList<Bitmap> pieces;
    public int pieceHeight, pieceWidth, pieceCols, pieceRows, cropLeft, cropTop;
    public Bitmap sourceBitmap, croppedBitmap, mutableCroppedBitmap, mutableSourceBitmap;
    public Canvas mutableSourceCanvas;
    public Matrix drawMatrix = new Matrix();
    public int translate, direction, fade = 100;
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DispersionView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Edge of one piece in pixels for a size value of 0 to 100.
     */
    public static float getPieceSize(Activity activity, int sizeValue) {
        return activity.getResources().getDisplayMetrics().density * (2 + sizeValue * 0.2f);
    }

    public void setupMatrix(Matrix matrix) {
        drawMatrix = new Matrix(matrix);
        invalidate();
    }

    /**
     * How far the pieces fly, 0 to 100 % of the picture's diagonal.
     */
    public void setTranslate(int translate) {
        this.translate = translate;
        invalidate();
    }

    public void setDirection(int degrees) {
        direction = degrees;
        invalidate();
    }

    public void setFade(int fade) {
        this.fade = fade;
        invalidate();
    }

    /**
     * Cuts the subject into pieces again for a size value of 0 to 100.
     */
    public void setSize(int sizeValue) {
        int size = (int) Math.min(DispersionView.getPieceSize(activity, sizeValue),
                Math.min(croppedBitmap.getWidth(), croppedBitmap.getHeight()));
        pieceCols = croppedBitmap.getWidth() / size;
        pieceRows = croppedBitmap.getHeight() / size;
        pieceWidth = croppedBitmap.getWidth() / pieceCols;
        pieceHeight = croppedBitmap.getHeight() / pieceRows;
        pieces = new ArrayList<>();
        for (int r = 0; r < pieceRows; r++) {
            for (int c = 0; c < pieceCols; c++) {
                pieces.add(Bitmap.createBitmap(mutableCroppedBitmap, c * pieceWidth, r * pieceHeight, pieceWidth, pieceHeight));
            }
        }
        invalidate();
    }

    /**
     * How much of the subject stays in the picture: 100 all of it, 0 none (transparent there).
     */
    public void setTransparentBlurCroppedBitmap(int value) {
        mutableSourceCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mutableSourceCanvas.drawBitmap(sourceBitmap, 0, 0, null);
        Paint erase = new Paint();
        erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        erase.setAlpha((100 - value) * 255 / 100);
        mutableSourceCanvas.drawBitmap(croppedBitmap, cropLeft, cropTop, erase);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mutableSourceBitmap == null || pieces == null) {
            return;
        }
        canvas.save();
        canvas.concat(drawMatrix);
        canvas.drawBitmap(mutableSourceBitmap, 0, 0, null);
        double radians = Math.toRadians(direction);
        float dx = (float) Math.cos(radians), dy = (float) Math.sin(radians);
        float distance = translate / 100f * (float) Math.hypot(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // The same seed on every draw, so the pieces keep their places between frames.
        Random random = new Random(7);
        for (int r = 0; r < pieceRows; r++) {
            for (int c = 0; c < pieceCols; c++) {
                // 0 at the trailing edge of the subject, 1 at its leading edge.
                float lead = Math.max(0, Math.min(1, 0.5f + ((c + 0.5f) / pieceCols - 0.5f) * dx + ((r + 0.5f) / pieceRows - 0.5f) * dy));
                float amount = lead * random.nextFloat();
                paint.setAlpha((int) (255 * (1 - amount * fade / 100f)));
                canvas.drawBitmap(pieces.get(r * pieceCols + c), cropLeft + c * pieceWidth + dx * distance * amount,
                        cropTop + r * pieceHeight + dy * distance * amount, paint);
            }
        }
        canvas.restore();
    }
}
