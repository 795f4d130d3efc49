package com.solvalor.newpiceditorrepo.ui.stretch;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.io.OutputStream;

import beauty.shop.bubble.photo.editor.R;

/**
 * Stretch tool: a horizontal band of the picture (dragged out with its two edges on the picture)
 * is made taller or shorter by the slider, from half to twice its height; the rest of the picture
 * keeps its size. Reads and writes the private file "temp".
 */
public class StretchActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    public ImageView imageView;
    public SeekBar seekBar;
    public Bitmap bitmap;
    public Bitmap preview;
    public int bandTop;
    public int bandBottom;
    // true while the bottom edge of the band is dragged
    public boolean dragBottom;
    public Paint bandPaint = new Paint();

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stretch);
        try {
            InputStream in = openFileInput("temp");
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        bandTop = bitmap.getHeight() / 3;
        bandBottom = bitmap.getHeight() * 2 / 3;
        imageView = findViewById(R.id.stretchImage);
        seekBar = findViewById(R.id.stretchSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        imageView.setOnTouchListener((v, event) -> {
            float[] point = {event.getX() - v.getPaddingLeft(), event.getY() - v.getPaddingTop()};
            Matrix inverse = new Matrix();
            imageView.getImageMatrix().invert(inverse);
            inverse.mapPoints(point);
            // A pending stretch is kept before the band changes; the new band is set on it.
            if (event.getAction() == MotionEvent.ACTION_DOWN && factor() != 1) {
                Bitmap stretched = stretch(bitmap, bandTop, bandBottom, factor());
                bandBottom = bandTop + Math.round((bandBottom - bandTop) * factor());
                bitmap = stretched;
                seekBar.setProgress(50);
            }
            int y = Math.max(0, Math.min(bitmap.getHeight(), Math.round(point[1])));
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dragBottom = Math.abs(y - bandBottom) < Math.abs(y - bandTop);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (dragBottom) {
                    bandBottom = Math.max(bandTop + 1, y);
                } else {
                    bandTop = Math.min(bandBottom - 1, y);
                }
            }
            refresh();
            return true;
        });
        findViewById(R.id.btnStretchCancel).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnStretchDone).setOnClickListener(v -> {
            try {
                OutputStream out = openFileOutput("temp", MODE_PRIVATE);
                stretch(bitmap, bandTop, bandBottom, factor()).compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                setResult(RESULT_OK);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        });
        refresh();
    }

    // slider 0..150 gives 0.5..2
    public float factor() {
        return (seekBar.getProgress() + 50) / 100f;
    }

    /**
     * Shows the stretched picture with the band shaded.
     */
    public void refresh() {
        Bitmap old = preview;
        preview = stretch(bitmap, bandTop, bandBottom, factor());
        int bottom = bandTop + Math.round((bandBottom - bandTop) * factor());
        bandPaint.setColor(0x401E88E5);
        new Canvas(preview).drawRect(0, bandTop, preview.getWidth(), bottom, bandPaint);
        imageView.setImageBitmap(preview);
        if (old != null) {
            old.recycle();
        }
    }

    /**
     * Rows top..bottom of the picture are scaled vertically by factor; the rows above and below
     * are copied as they are. Example: 300 rows, band 100..200, factor 2 gives 400 rows.
     */
    public static Bitmap stretch(Bitmap src, int top, int bottom, float factor) {
        int width = src.getWidth();
        int height = src.getHeight();
        int band = Math.max(1, Math.round((bottom - top) * factor));
        Bitmap result = Bitmap.createBitmap(width, height - (bottom - top) + band, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, new Rect(0, 0, width, top), new Rect(0, 0, width, top), paint);
        canvas.drawBitmap(src, new Rect(0, top, width, bottom), new Rect(0, top, width, top + band), paint);
        canvas.drawBitmap(src, new Rect(0, bottom, width, height), new Rect(0, top + band, width, result.getHeight()), paint);
        return result;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        refresh();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
