package com.solvalor.newpiceditorrepo.ui.stretch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;

import beauty.shop.bubble.photo.editor.R;

/**
 * Stretch tool: reads the private file "temp" and shows StretchFragment on it, which writes the
 * stretched picture back to "temp" and returns RESULT_OK.
 */
public class StretchActivity extends AppCompatActivity {
    public Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new StretchFragment()).commit();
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
}
