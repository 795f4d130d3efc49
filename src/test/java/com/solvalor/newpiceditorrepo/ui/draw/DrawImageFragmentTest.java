/*
 * Robolectric tests that drive the drawing tool inside the editor on a uniform grey 100x80 picture
 * and check the pixels it produces. Each test opens the editor with request 225, fetches the tool
 * fragment by its tag, feeds touch traces given in picture pixels and presses the tool's own
 * buttons. Results are read from the editor's current bitmap and undo stack after Done or Back, or
 * from the draw view's result bitmap while the tool is still open. Ink is found by a red channel
 * below 0x40, which the grey background never meets.
 */
package com.solvalor.newpiceditorrepo.ui.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import beauty.shop.bubble.photo.editor.R;

import com.solvalor.newpiceditorrepo.ui.ToolHost;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.editor.core.ui.canvas.DrawView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawImageFragmentTest {
    /**
     * Opaque grey with 0x80 in each channel, so its red of 128 is well above the threshold used by
     * dark.
     */
    public static final int GREY = 0xFF808080;

    /** EditActivity on a plain grey 100x80 picture, opened with a tool's request code. */
    public static EditActivity open(int request) throws Exception {
        return ToolHost.open(ToolHost.halves(100, 80, GREY, GREY), request);
    }

    /** Down, moves and up through picture points (x, y pairs) mapped onto the view. */
    public static void trace(DrawView view, float... xy) {
        // Passing canvasMatrix lets callers give points in picture pixels, which ToolHost maps
        // onto the view before dispatching the touches.
        ToolHost.trace(view, view.canvasMatrix, xy);
    }

    public static boolean dark(Bitmap bitmap, int x, int y) {
        // Only red is checked: GREY gives 128 here, so a pixel counts as dark only once a stroke
        // has covered it.
        return Color.red(bitmap.getPixel(x, y)) < 0x40;
    }

    DrawImageFragment fragment(EditActivity activity) {
        return ToolHost.tool(activity, "drawImageFragment");
    }

    @Test
    public void strokeIsAppliedToThePicture() throws Exception {
        // Request 225 is the one these tests use to land in the drawing tool.
        EditActivity activity = open(225);
        DrawImageFragment draw = fragment(activity);
        trace(draw.drawView, 10, 40, 50, 40, 90, 40);
        draw.btnDone.performClick();

        Bitmap result = activity.currentBitmap;
        // One entry for the opened picture and one for the result committed by Done.
        assertEquals(2, activity.undoStack.size());
        // Both points lie on the traced line at y 40, one on each segment of the trace.
        assertTrue(dark(result, 30, 40) && dark(result, 70, 40));
        assertEquals(GREY, result.getPixel(50, 10));
    }

    @Test
    public void undoAndRedoReplayTheStrokes() throws Exception {
        DrawImageFragment draw = fragment(open(225));
        trace(draw.drawView, 10, 40, 90, 40);
        // A second, vertical stroke at x 50 crosses the first and makes a separate undo step.
        trace(draw.drawView, 50, 5, 50, 75);

        draw.btnUndo.performClick();
        Bitmap undone = draw.drawView.getResultBitmap();
        // After one undo the horizontal stroke remains, but the vertical one, which alone covered
        // (50, 20), is gone.
        assertTrue(dark(undone, 30, 40));
        assertEquals(GREY, undone.getPixel(50, 20));
        // The redo mask is hidden once there is a stroke to redo.
        assertEquals(View.GONE, draw.maskRedo.getVisibility());

        draw.btnUndo.performClick();
        assertEquals(GREY, draw.drawView.getResultBitmap().getPixel(30, 40));
        // With both strokes undone the undo mask shows, as nothing is left to undo.
        assertEquals(View.VISIBLE, draw.maskUndo.getVisibility());

        draw.btnRedo.performClick();
        draw.btnRedo.performClick();
        assertTrue(dark(draw.drawView.getResultBitmap(), 50, 20));
        // After both redos nothing is left to redo, so the redo mask is back.
        assertEquals(View.VISIBLE, draw.maskRedo.getVisibility());
    }

    @Test
    public void eraserClearsOnlyTheDrawing() throws Exception {
        DrawImageFragment draw = fragment(open(225));
        trace(draw.drawView, 10, 40, 90, 40);
        draw.llEraser.performClick();
        trace(draw.drawView, 5, 40, 50, 40);

        Bitmap result = draw.drawView.getResultBitmap();
        // The erased pixel returns to the picture's own grey, so the eraser removes ink rather
        // than painting a colour.
        assertEquals(GREY, result.getPixel(30, 40));
        // Past the eraser's end at x 50 the stroke stays.
        assertTrue(dark(result, 80, 40));
    }

    @Test
    public void brushDialogSetsTheBrushSize() throws Exception {
        DrawImageFragment draw = fragment(open(225));
        draw.llDraw.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.sbSize)).setProgress(100);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the dialog runs before the next trace.
        shadowOf(Looper.getMainLooper()).idle();
        trace(draw.drawView, 10, 40, 90, 40);

        // 128 px on screen is about 18 px of this picture: the stroke reaches 6 px off its line
        assertTrue(dark(draw.drawView.getResultBitmap(), 50, 46));
    }

    @Test
    public void shapeIsStretchedOverTheDrag() throws Exception {
        DrawImageFragment draw = fragment(open(225));
        draw.llShape.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The drag runs from (20, 20) to (60, 60); the middle point only shapes the motion.
        trace(draw.drawView, 20, 20, 40, 30, 60, 60);

        // The default stroke shape is an outline: its right side reaches the drag's end
        Bitmap result = draw.drawView.getResultBitmap();
        assertTrue(dark(result, 58, 40));
        // 12 px right of the drag's end is beyond the shape, so the picture shows through.
        assertEquals(GREY, result.getPixel(70, 40));
    }

    @Test
    public void textFollowsTheTracedPath() throws Exception {
        EditActivity activity = open(225);
        DrawImageFragment draw = fragment(activity);
        draw.llText.performClick();
        // Advances the main looper by 300 ms so the text input screen is in place before its field
        // is filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.textDrawFragment.inputEdit.setText("HELLO");
        activity.textDrawFragment.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        trace(draw.drawView, 10, 40, 50, 40, 90, 40);

        Bitmap result = draw.drawView.getResultBitmap();
        int inked = 0;
        // Scans the 40x10 band just above the left half of the path, 400 pixels, and needs more
        // than 20 of them inked.
        for (int x = 10; x < 50; x++) {
            for (int y = 30; y < 40; y++) {
                if (result.getPixel(x, y) != GREY) inked++;
            }
        }
        assertTrue(inked > 20);
        assertEquals(GREY, result.getPixel(50, 60));
    }

    @Test
    public void backClosesWithoutAChange() throws Exception {
        EditActivity activity = open(225);
        DrawImageFragment draw = fragment(activity);
        trace(draw.drawView, 10, 40, 90, 40);
        // Back drops the uncommitted stroke: the undo stack keeps only the opened picture, and the
        // editor itself finishes.
        draw.btnBack.performClick();

        assertEquals(1, activity.undoStack.size());
        assertTrue(activity.isFinishing());
    }
}
