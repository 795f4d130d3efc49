/*
 * Covers SlimBodyActivity as the editor launches it. The editor, opened on a 400x300 picture of
 * red and blue 10 px columns, must start it for result with request code 88, and each test builds
 * the activity from that intent. The tests slide a body part's control and check the redraw, the
 * saved file and its return into the editor's history. They also check backing out without
 * changes, and undo and redo of a committed step, which the test polls for.
 */
package com.solvalor.newpiceditorrepo.ui.beauty;

import static com.solvalor.newpiceditorrepo.ui.ToolHost.idle;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.open;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.stripes;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.beauty.activity.SlimBodyActivity;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.StartPointSeekBar;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.util.function.BooleanSupplier;

import app.beauty.slimbody.SlimBodyTool;
import beauty.shop.bubble.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SlimBodyActivityTest {
    /**
     * With the colour changing every 10 px across the width, a sideways warp shows up as changed
     * pixels, which the sameAs checks depend on.
     */
    private final Bitmap picture = stripes(400, 300, Color.RED, Color.BLUE);
    private EditActivity editor;
    /**
     * Kept so the saved result can be handed back to the editor against the same intent it
     * started.
     */
    private Intent request;

    private SlimBodyActivity start() throws Exception {
        editor = open(picture, 217);
        // The editor's started-for-result intent is reused to build the activity, so it gets the
        // same extras as a real launch.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(88, started.requestCode);
        request = started.intent;
        SlimBodyActivity slim = Robolectric.buildActivity(SlimBodyActivity.class, request).setup().get();
        idle();
        return slim;
    }

    /** Drags the slider from its middle to its right end. */
    private static void slide(SlimBodyActivity slim) {
        StartPointSeekBar bar = slim.findViewById(R.id.SWTI_seekbar);
        // Every touch lands on the bar's vertical middle, and each touch call idles the main
        // looper, so each event is handled before the next is sent.
        float y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() - 1, y);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 1, y);
    }

    @Test
    public void hipsWarpIsSavedAndApplied() throws Exception {
        SlimBodyActivity slim = start();
        slim.findViewById(R.id.menuHips).performClick();
        idle();
        // The flag is cleared first, so the check after sliding passes only if the slide itself
        // redrew the picture.
        shadowOf(slim.scaleImage).clearWasInvalidated();
        slide(slim);
        assertTrue(shadowOf(slim.scaleImage).wasInvalidated());
        slim.findViewById(R.id.mDoneButton).performClick();
        assertEquals(View.VISIBLE, slim.toolsMenu.getVisibility());
        slim.findViewById(R.id.mSaveButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(slim).getResultCode());
        Intent data = shadowOf(slim).getResultIntent();
        Bitmap saved;
        // The result extra names a file in the activity's private files, read back with
        // openFileInput.
        try (InputStream in = slim.openFileInput(data.getStringExtra("Result_Image_URI"))) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(400, saved.getWidth());
        assertFalse(saved.sameAs(picture));
        // the overlay's edges and the picture outside it stay
        assertEquals(picture.getPixel(5, 150), saved.getPixel(5, 150));
        assertEquals(picture.getPixel(200, 5), saved.getPixel(200, 5));

        // When fed back with the original request, the editor must push the saved picture as
        // history step 1, right after the opened picture.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, data);
        idle();
        assertTrue(editor.undoStack.get(1).sameAs(saved));
    }

    @Test
    public void waistCancelAndBackLeaveNoChange() throws Exception {
        SlimBodyActivity slim = start();
        slim.findViewById(R.id.menuWaist).performClick();
        idle();
        shadowOf(slim.scaleImage).clearWasInvalidated();
        slide(slim);
        assertTrue(shadowOf(slim.scaleImage).wasInvalidated());
        // The first back press only leaves the body part, with no current tool and an empty
        // history. The second press, at the top level, finishes with RESULT_CANCELED.
        slim.onBackPressed();
        assertNull(slim.currentTool);
        assertTrue(slim.history.isEmpty());
        slim.onBackPressed();
        assertTrue(slim.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(slim).getResultCode());
    }

    @Test
    public void undoAndRedoReloadTheSavedStep() throws Exception {
        SlimBodyActivity slim = start();
        slim.findViewById(R.id.menuHips).performClick();
        idle();
        SlimBodyTool tool = (SlimBodyTool) slim.currentTool;
        slide(slim);
        // Copied now because the undo below changes workBitmap, and redo must bring back this
        // content.
        Bitmap warped = tool.workBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // touching a handle commits the warp as step 1 and writes its file
        touch(tool.centerImage, MotionEvent.ACTION_DOWN, 1, 1);
        touch(tool.centerImage, MotionEvent.ACTION_UP, 1, 1);
        // Waiting until the step 1 file has bytes keeps the undo below from running before that
        // step exists.
        waitFor(() -> slim.getFileStreamPath("tool_1.png").length() > 0);
        Thread.sleep(300);

        slim.undoButton.performClick();
        waitFor(() -> tool.currentStep == 0);
        assertTrue(tool.workBitmap.sameAs(picture));
        slim.redoButton.performClick();
        waitFor(() -> tool.currentStep == 1);
        assertTrue(tool.workBitmap.sameAs(warped));

        // A redo whose load ends after cancel is dropped.
        slim.undoButton.performClick();
        waitFor(() -> tool.currentStep == 0);
        slim.redoButton.performClick();
        Thread.sleep(300);
        slim.findViewById(R.id.mCancelButton).performClick();
        idle();
        // Cancel must clear the current tool even though the redo started 300 ms earlier may still
        // be loading.
        assertNull(slim.currentTool);
    }

    /**
     * Polls with real 20 ms sleeps, about 2 s at most, so work done off the main thread has time
     * to finish. Each round also idles the main looper so that posted results land. The final
     * assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
