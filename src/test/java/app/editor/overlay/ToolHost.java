package app.editor.overlay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Opens EditActivity on a 100x80 picture (left half blue, right half red) with a tool's request code. */
public class ToolHost {
    public static EditActivity open(int request) throws Exception {
        Bitmap picture = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(50, 0, 100, 80);
        canvas.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tool.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", file.getAbsolutePath()).putExtra("orientation", 0).putExtra("request", request);
        // On a device Picasso's own manifest entry starts this provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
}
