package com.solvalor.newpiceditorrepo.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Opens EditActivity on a picture written to a PNG (by default 200x100, left half LEFT, right half RIGHT) with a launch request, and drives it. */
public final class ToolHost {
    public static final int LEFT = Color.rgb(180, 90, 90), RIGHT = Color.rgb(90, 90, 180);

    public static File png(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A width x height picture, left half a, right half b. */
    public static Bitmap halves(int width, int height, int a, int b) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(a);
        Paint paint = new Paint();
        paint.setColor(b);
        new Canvas(picture).drawRect(width / 2, 0, width, height, paint);
        return picture;
    }

    /** Columns of width 10 alternating a and b. */
    public static Bitmap stripes(int width, int height, int a, int b) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, (x / 10) % 2 == 0 ? a : b);
            }
        }
        return bitmap;
    }

    public static EditActivity open(int request) throws Exception {
        return open(halves(200, 100, LEFT, RIGHT), request);
    }

    public static EditActivity open(Bitmap picture, int request) throws Exception {
        return open(picture, request, 0);
    }

    public static EditActivity open(Bitmap picture, int request, int orientation) throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", png("in.png", picture).getPath()).putExtra("orientation", orientation).putExtra("request", request);
        // On a device Picasso's own manifest entry starts this provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tool(EditActivity activity, String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static void click(Fragment fragment, int id) {
        fragment.requireView().findViewById(id).performClick();
        idle();
    }

    /** The last picture in the editor's history. */
    public static Bitmap applied(EditActivity activity) {
        return activity.undoStack.get(activity.undoStack.size() - 1);
    }

    /** A finger moved across the view between two points given in picture pixels (mapped by fit). */
    public static void drag(View view, Matrix fit, float x1, float y1, float x2, float y2) {
        trace(view, fit, x1, y1, (x1 + x2) / 2, (y1 + y2) / 2, x2, y2, x2, y2);
    }

    /** Touches the view at the given points, mapped through matrix (down, moves, up). */
    public static void trace(View view, Matrix matrix, float... xy) {
        float[] p = xy.clone();
        matrix.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < p.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == p.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, p[i], p[i + 1], 0));
        }
    }

    /** Sends one touch event at view point x, y. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }
}
