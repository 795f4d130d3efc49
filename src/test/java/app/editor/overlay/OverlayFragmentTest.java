/*
 * Robolectric tests of the overlay tool, using native graphics. openWithSticker prepares every
 * test: it selects background frame 0, opens the photo menu, and answers the picker with in.png,
 * so the picture becomes a photo sticker. The tests then drive the opacity, the eraser with undo,
 * redo, done and back, and taps, drags and deletion. They check the results through pixels, fields
 * and the count of child views. countBlueRed counts pixels using tolerances, because blending and
 * scaling leave few exact colours.
 */
package app.editor.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.solvalor.newpiceditorrepo.ui.ToolHost;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OverlayFragmentTest {
    /** Opens the overlay, picks background 0 and adds the tool picture as a photo sticker. */
    private OverlayFragment openWithSticker(EditActivity activity) {
        OverlayFragment fragment = ToolHost.tool(activity, "overlayFragment");
        // Calls the adapter's listener directly instead of tapping a row in the list.
        fragment.frameAdapter.clickListener.onBackgroundSelected(fragment.frameList.get(0), 0);
        fragment.photoMenu.performClick();
        Intent picked = new Intent().setData(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png")));
        // Answers the picker that the photo menu started, then idles so the posted work that adds
        // the sticker runs.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        ToolHost.idle();
        return fragment;
    }

    private int[] countBlueRed(Bitmap bitmap) {
        int[] count = new int[2];
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // The red test also limits green, so pure red counts but white and yellow do not.
                if (Color.blue(c) > 200 && Color.red(c) < 60) count[0]++;
                if (Color.red(c) > 200 && Color.blue(c) < 60 && Color.green(c) < 60) count[1]++;
            }
        }
        return count;
    }

    @Test
    public void photoOverAssetBackgroundIsSaved() throws Exception {
        EditActivity activity = ToolHost.open(ToolHost.halves(100, 80, Color.BLUE, Color.RED), 216);
        OverlayFragment fragment = openWithSticker(activity);
        // sourceBitmap is the chosen background frame, which the saved result is compared against.
        Bitmap background = fragment.sourceBitmap;
        assertTrue(fragment.selectedSticker != null);
        fragment.adjustMenu.performClick();
        // Progress 100 gives full alpha 255, as the next line checks.
        fragment.opacitySeekBar.setProgress(100);
        assertEquals(255, fragment.selectedSticker.getBitmapAlpha());
        fragment.saveButton.performClick();

        Bitmap result = activity.currentBitmap;
        assertEquals(background.getWidth(), result.getWidth());
        // The pixel at (100, 20) is unchanged from the background, and the widths match, so the
        // sticker was composed onto the background.
        assertEquals(background.getPixel(100, 20), result.getPixel(100, 20));
        int[] count = countBlueRed(result);
        // More than 500 pixels of each colour show that both halves of the sticker are drawn.
        assertTrue("blue " + count[0], count[0] > 500);
        assertTrue("red " + count[1], count[1] > 500);
    }

    @Test
    public void eraserRemovesPartOfThePhoto() throws Exception {
        EditActivity activity = ToolHost.open(ToolHost.halves(100, 80, Color.BLUE, Color.RED), 216);
        OverlayFragment fragment = openWithSticker(activity);
        fragment.opacitySeekBar.setProgress(100);
        fragment.eraserMenu.performClick();
        EraserView eraser = fragment.eraserView;
        // A size of 100 makes the stroke wide enough to clear the pixel at (25, 40) on the
        // sticker.
        eraser.setSizeEraser(100);
        // Across the blue half of the photo, in its own pixels.
        ToolHost.trace(eraser, eraser.matrix, 5, 40, 25, 40, 45, 40);
        // One stroke is recorded as one stage.
        assertEquals(1, eraser.stages.size());
        // Undo followed by redo must bring the stroke back, so after Done the pixel at (25, 40) is
        // still erased.
        fragment.eraserUndoButton.performClick();
        fragment.eraserRedoButton.performClick();
        fragment.eraserDoneButton.performClick();
        // The pixel at (25, 40), on the stroke, is fully transparent, while (90, 40), off the
        // stroke, stays red.
        assertEquals(0, Color.alpha(fragment.selectedSticker.getSavedStickerBitmap().getPixel(25, 40)));
        assertEquals(Color.RED, fragment.selectedSticker.getSavedStickerBitmap().getPixel(90, 40));
        assertEquals(255, fragment.selectedSticker.getBitmapAlpha());

        // Back from the eraser drops its strokes and gives the sticker back, shown and editable.
        fragment.eraserMenu.performClick();
        // This stroke crosses (90, 40) on the red half; that pixel still being red after Back
        // shows the stroke was thrown away.
        ToolHost.trace(fragment.eraserView, fragment.eraserView.matrix, 75, 40, 95, 40, 85, 40);
        fragment.backEraserButton.performClick();
        assertEquals(Color.RED, fragment.selectedSticker.getSavedStickerBitmap().getPixel(90, 40));
        assertEquals(255, fragment.selectedSticker.getBitmapAlpha());
        assertTrue(fragment.selectedSticker.editable);
        assertEquals(1, fragment.stickerContainer.getChildCount());
    }

    @Test
    public void tapsSelectDragMovesAndDeleteIconRemovesTheSticker() throws Exception {
        EditActivity activity = ToolHost.open(ToolHost.halves(100, 80, Color.BLUE, Color.RED), 216);
        OverlayFragment fragment = openWithSticker(activity);
        StickerView sticker = fragment.selectedSticker;
        // A tap at (-60, -60), outside the sticker's picture, clears the selection.
        ToolHost.trace(sticker, sticker.getStickerMatrix(), -60, -60, -60, -60);
        assertEquals(null, fragment.selectedSticker);
        // A tap inside the picture selects the sticker again.
        ToolHost.trace(sticker, sticker.getStickerMatrix(), 50, 40, 50, 40);
        assertEquals(sticker, fragment.selectedSticker);

        // Drag by 20 picture pixels to the right.
        float[] before = {50, 40, 70, 40};
        // Records, in view coordinates and before the drag, where the sticker's points (50, 40)
        // and (70, 40) lie. After the drag, (50, 40) must land where (70, 40) was, within half a
        // pixel.
        sticker.getStickerMatrix().mapPoints(before);
        ToolHost.trace(sticker, sticker.getStickerMatrix(), 50, 40, 70, 40, 70, 40);
        float[] after = {50, 40};
        sticker.getStickerMatrix().mapPoints(after);
        assertEquals(before[2], after[0], 0.5f);
        assertEquals(before[1], after[1], 0.5f);

        // A tap at the sticker's corner (0, 0) removes it: the container has no children left and
        // nothing is selected.
        ToolHost.trace(sticker, sticker.getStickerMatrix(), 0, 0, 0, 0);
        assertEquals(0, fragment.stickerContainer.getChildCount());
        assertEquals(null, fragment.selectedSticker);
    }
}
