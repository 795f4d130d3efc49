/*
 * Decodes the picture from the path extra into a mutable copy that a Canvas paints on and the
 * ImageView shows. Each touch is mapped from view pixels to picture pixels through the inverse
 * image matrix. In pick mode a lift sets the source point. Otherwise, each stroke's down event
 * fixes the source-to-brush offset if none is set and loads the brush with a shifted snapshot;
 * down and move events then draw line segments with it while the marker tracks the point being
 * copied. Done writes the picture as a PNG.
 */
package com.solvalor.newpiceditorrepo.ui.clone;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.OutputStream;

import beauty.shop.bubble.photo.editor.R;

/**
 * Clone stamp: a tap picks the source point, then strokes paint a copy of the picture taken from
 * the source, which keeps its distance to the brush for the rest of the session (until a new source
 * is picked). The picture comes from the file of extra "path"; done writes the private file "temp".
 */
public class CloneImageActivity extends AppCompatActivity {
    public ImageView imageView;
    public View marker;
    public View sourceButton;
    /**
     * The canvas draws on this mutable copy, and the ImageView shows this same bitmap, so
     * invalidate is enough to show new strokes.
     */
    public Bitmap bitmap;
    public Canvas canvas;
    public Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True at the start and after the source button is pressed, so the next tap picks a source
     * instead of painting.
     */
    public boolean pickSource = true;
    /**
     * Cleared by each new pick so that the following stroke sets a fresh offset.
     */
    public boolean hasOffset;
    public float sourceX;
    public float sourceY;
    // source minus brush position
    public float offsetX;
    public float offsetY;
    public float lastX;
    public float lastY;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clone);
        Bitmap decoded = BitmapFactory.decodeFile(getIntent().getExtras().getString("path"));
        if (decoded == null) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // decodeFile gives an immutable bitmap by default, and a Canvas needs a mutable one.
        bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width in picture pixels, a twelfth of the longer side: 100 px on a 1200 x 900
        // picture.
        brush.setStrokeWidth(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 12f);
        imageView = findViewById(R.id.cloneImage);
        imageView.setImageBitmap(bitmap);
        marker = findViewById(R.id.cloneMarker);
        sourceButton = findViewById(R.id.btnCloneSource);
        sourceButton.setSelected(true);
        sourceButton.setOnClickListener(v -> {
            pickSource = true;
            sourceButton.setSelected(true);
        });
        imageView.setOnTouchListener((v, event) -> {
            // The image matrix applies inside the padding, so the padding is taken off before
            // inverting the matrix into picture pixels.
            float[] point = {event.getX() - v.getPaddingLeft(), event.getY() - v.getPaddingTop()};
            Matrix inverse = new Matrix();
            imageView.getImageMatrix().invert(inverse);
            inverse.mapPoints(point);
            float x = point[0];
            float y = point[1];
            if (pickSource) {
                // Set on lift, so the finger can slide to the spot and its last position counts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sourceX = x;
                    sourceY = y;
                    pickSource = false;
                    hasOffset = false;
                    sourceButton.setSelected(false);
                    showMarker(x, y);
                }
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!hasOffset) {
                    // A source at (100, 200) and a stroke starting at (400, 250) give an offset of
                    // (-300, -50).
                    offsetX = sourceX - x;
                    offsetY = sourceY - y;
                    hasOffset = true;
                }
                // The copy is read from the picture as it is at the stroke's start.
                BitmapShader shader = new BitmapShader(bitmap.copy(Bitmap.Config.ARGB_8888, false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix shift = new Matrix();
                // Moving the shader by -offset makes brush point p show snapshot pixel p + offset:
                // with the offset above, painting at (400, 250) copies (100, 200).
                shift.setTranslate(-offsetX, -offsetY);
                shader.setLocalMatrix(shift);
                brush.setShader(shader);
                // Starting from the touch point makes the first segment zero length, which draws a
                // round dot.
                lastX = x;
                lastY = y;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                canvas.drawLine(lastX, lastY, x, y, brush);
                lastX = x;
                lastY = y;
                imageView.invalidate();
                // The marker shows the source pixel being copied now.
                showMarker(x + offsetX, y + offsetY);
            }
            return true;
        });
        findViewById(R.id.btnCloneCancel).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnCloneDone).setOnClickListener(v -> {
            try {
                // On any exception the trace is printed and no RESULT_OK is set, but the screen
                // still finishes.
                OutputStream out = openFileOutput("temp", MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                setResult(RESULT_OK);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        });
    }

    /**
     * Centres the marker on the picture point x, y.
     */
    public void showMarker(float x, float y) {
        // The forward image matrix maps picture pixels to view content coordinates.
        float[] point = {x, y};
        imageView.getImageMatrix().mapPoints(point);
        marker.setVisibility(View.VISIBLE);
        // Adding the view's position and padding puts the point in the parent's coordinates;
        // taking off half the marker's size centres it there.
        marker.setX(imageView.getLeft() + imageView.getPaddingLeft() + point[0] - marker.getWidth() / 2f);
        marker.setY(imageView.getTop() + imageView.getPaddingTop() + point[1] - marker.getHeight() / 2f);
    }
}
