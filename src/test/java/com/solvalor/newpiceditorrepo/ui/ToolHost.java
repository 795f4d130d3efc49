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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Opens EditActivity on a 200x100 picture (left half LEFT, right half RIGHT) with a launch request. */
public final class ToolHost {
    public static final int LEFT = Color.rgb(180, 90, 90), RIGHT = Color.rgb(90, 90, 180);

    public static File png(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static EditActivity open(int request) throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(LEFT);
        Paint paint = new Paint();
        paint.setColor(RIGHT);
        new Canvas(picture).drawRect(100, 0, 200, 100, paint);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", png("in.png", picture).getPath()).putExtra("orientation", 0).putExtra("request", request);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
        float[] p = {x1, y1, (x1 + x2) / 2, (y1 + y2) / 2, x2, y2, x2, y2};
        fit.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            MotionEvent event = MotionEvent.obtain(t, t, actions[i], p[2 * i], p[2 * i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
