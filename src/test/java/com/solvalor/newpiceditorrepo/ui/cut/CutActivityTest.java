/*
 * Tests the cut-out refining screen, mostly as started with a green cut-out in the private file
 * temp and its outline points and bounds passed as extras. Erasing on the mask, undo, save and
 * back are checked through the result code and the temp file the activity writes back. Two tests
 * start it with no extras. One checks that a tab switch after back adds the blur view once. The
 * other checks that an EXIF-rotated temp is shown upright.
 */
package com.solvalor.newpiceditorrepo.ui.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solvalor.newpiceditorrepo.ui.ToolHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import beauty.shop.bubble.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CutActivityTest {
    /** Started as the motion tool starts it: a 100x100 green cut-out in "temp", its path and bounds. */
    private CutActivity startFromMotion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap cutOut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.GREEN);
        try (FileOutputStream out = context.openFileOutput("temp", Context.MODE_PRIVATE)) {
            cutOut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The outline is a 100x100 square from (200,300) to (300,400), and boundLeft and boundTop
        // give its top-left corner.
        ArrayList<Point> points = new ArrayList<>(Arrays.asList(new Point(200, 300), new Point(300, 300),
                new Point(300, 400), new Point(200, 400)));
        Intent intent = new Intent(context, CutActivity.class).putExtra("from", 999)
                .putParcelableArrayListExtra("points", points).putExtra("boundLeft", 200).putExtra("boundTop", 300);
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        // Idling the main looper lets work posted during setup finish before the test reads any
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads back whatever the activity last wrote to temp, which is where a save leaves the
     * refined cut-out.
     */
    private Bitmap savedTemp(CutActivity activity) throws Exception {
        try (FileInputStream in = activity.openFileInput("temp")) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void eraseStrokeThenSaveReturnsRefinedCutOut() throws Exception {
        CutActivity activity = startFromMotion();
        RectF path = new RectF();
        // The clip path is the outline shifted by the bounds: (200-200, 300-300) to (300-200,
        // 400-300) gives (0,0) to (100,100).
        activity.clipPath.computeBounds(path, true);
        assertEquals(new RectF(0, 0, 100, 100), path);
        View mask = activity.maskView;
        assertTrue(mask.isShown());
        // Nothing has been erased yet, so undo starts disabled.
        assertFalse(activity.undoButton.isEnabled());

        float[] p = {10, 50};
        // displayMatrix is static on CutActivity, so it is read only after this activity has been
        // set up. It maps cut-out pixels to mask view points.
        CutActivity.displayMatrix.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // A down and an up at one point make one erase step, which enables undo.
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, p[0], p[1], 0));
        assertTrue(activity.undoButton.isEnabled());

        activity.findViewById(R.id.btnSave).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent());
        Bitmap saved = savedTemp(activity);
        assertEquals(100, saved.getWidth());
        // Pixel (10,50) was under the tap and must be nearly transparent. (90,50), 80 px away,
        // stays GREEN, so the erase stayed local.
        assertTrue(Color.alpha(saved.getPixel(10, 50)) < 10);
        assertEquals(Color.GREEN, saved.getPixel(90, 50));
    }

    @Test
    public void undoRestoresTheErasedPart() throws Exception {
        CutActivity activity = startFromMotion();
        float[] p = {50, 50};
        CutActivity.displayMatrix.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        activity.maskView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        activity.maskView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[0], p[1], 0));
        // One undo empties the history again, so undo is disabled and the saved pixel (50,50) is
        // GREEN once more.
        activity.undoButton.performClick();
        assertFalse(activity.undoButton.isEnabled());
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(Color.GREEN, savedTemp(activity).getPixel(50, 50));
    }

    @Test
    public void afterBackOneTabSwitchRunsOnce() throws Exception {
        // A blank 100x100 temp and no extras start the activity outside the motion flow.
        Context context = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = context.openFileOutput("temp", Context.MODE_PRIVATE)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, new Intent(context, CutActivity.class)).setup().get();
        // Two rounds of drawing and saving on the blur view, the second after back. Each trace is
        // a square through view points mapped from (100,100) to (600,600).
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                activity.backButton.performClick();
            }
            ToolHost.trace(activity.blurView, CutActivity.displayMatrix, 100, 100, 600, 100, 600, 600, 100, 600);
            activity.saveButton.performClick();
        }
        // The listener is set only after the rounds, so only views added by the tab switch below
        // are recorded.
        List<View> added = new ArrayList<>();
        activity.container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        activity.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The list must hold blurView once and nothing else, so a second add during the switch
        // fails the test.
        assertEquals(Arrays.asList((View) activity.blurView), added);
    }

    @Test
    public void rotatedTempIsShownUpright() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = context.openFileOutput("temp", Context.MODE_PRIVATE)) {
            // The stored JPEG is 200 wide and 100 tall, so only applying the EXIF rotate-90 tag
            // can make the shown bitmap taller than wide. The delta of 2 absorbs rounding.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.media.ExifInterface exif = new android.media.ExifInterface(context.getFileStreamPath("temp").getPath());
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, String.valueOf(android.media.ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, new Intent(context, CutActivity.class)).setup().get();
        // Turned a quarter: twice as tall as wide.
        assertEquals(2 * activity.currentBitmap.getWidth(), activity.currentBitmap.getHeight(), 2);
    }

    @Test
    public void backInRootStateCancels() throws Exception {
        CutActivity activity = startFromMotion();
        // Back right after start, with nothing changed, finishes with RESULT_CANCELED.
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
