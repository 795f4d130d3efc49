/*
 * Checks the colour-mask tool on a 100 by 80 picture whose left half is blue and right half red.
 * Each test opens the editor on that picture and fetches the mask fragment by its tag. It then
 * drives the fragment through its views and listeners. It reads either the editor's current bitmap
 * after Apply or the fragment's preview bitmap.
 */
package com.solvalor.newpiceditorrepo.ui.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.ToolHost;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import beauty.shop.bubble.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MaskFragmentTest {
    /**
     * Looks the mask tool up by its fragment tag in the opened editor.
     */
    private MaskFragment open(EditActivity activity) {
        return ToolHost.tool(activity, "maskFragment");
    }

    @Test
    public void paintedPartKeepsThePictureUnderTheColourMask() throws Exception {
        EditActivity activity = ToolHost.open(ToolHost.halves(100, 80, Color.BLUE, Color.RED), 224);
        MaskFragment fragment = open(activity);
        // Red at half strength everywhere, then a stroke across the blue half clears it there.
        ToolHost.trace(fragment.previewView, fragment.previewView.matrix, 5, 40, 25, 40, 45, 40);
        // Apply moves the masked result into the editor, where currentBitmap is read below.
        fragment.getView().findViewById(R.id.btnMaskApply).performClick();

        Bitmap result = activity.currentBitmap;
        assertEquals(Color.BLUE, result.getPixel(25, 40));
        // (25, 70) lies in the blue half below the stroke, so the half-strength red mix applies
        // there: red is about 255 x 0.5 = 127 and blue about 128, each within 3.
        int masked = result.getPixel(25, 70);
        assertEquals(127, Color.red(masked), 3);
        assertEquals(128, Color.blue(masked), 3);
        // Red mixed with red stays pure red, so the unpainted right half shows no change.
        assertEquals(Color.RED, result.getPixel(75, 70));
    }

    @Test
    public void opacityZeroLeavesThePictureAsItWas() throws Exception {
        EditActivity activity = ToolHost.open(ToolHost.halves(100, 80, Color.BLUE, Color.RED), 224);
        MaskFragment fragment = open(activity);
        ToolHost.trace(fragment.previewView, fragment.previewView.matrix, 5, 40, 25, 40, 45, 40);
        SeekBar opacity = fragment.getView().findViewById(R.id.sbMaskOpacity);
        opacity.setProgress(0);
        // setProgress does not call onStopTrackingTouch, so the listener is built and called by
        // hand to pass the new opacity on, as the end of a drag would.
        new app.mask.listener.MaskOpacityBarListener(fragment).onStopTrackingTouch(opacity);
        fragment.getView().findViewById(R.id.btnMaskApply).performClick();
        // A fresh copy of the input is compared pixel for pixel, so at opacity 0 the painted and
        // unpainted parts must both come back unchanged.
        assertTrue(ToolHost.halves(100, 80, Color.BLUE, Color.RED).sameAs(activity.currentBitmap));
    }

    @Test
    public void hueTurnsTheMaskColourAndModeZeroShowsTheOriginal() throws Exception {
        EditActivity activity = ToolHost.open(ToolHost.halves(100, 80, Color.BLUE, Color.RED), 224);
        MaskFragment fragment = open(activity);
        SeekBar hue = fragment.getView().findViewById(R.id.sbMaskHue);
        hue.setProgress(50);
        new app.mask.listener.MaskHueSeekListener(fragment).onStopTrackingTouch(hue);
        // (75, 40) is in the red half and was never painted, and it is read from the preview
        // bitmap before any Apply.
        int turned = fragment.displayBitmap.getPixel(75, 40);
        // Red turned by 180 degrees is cyan, mixed half with the red picture.
        assertTrue(Color.green(turned) > 40 && Color.blue(turned) > 40 && Color.red(turned) < 200);
        assertEquals("50", fragment.tvHueCount.getText().toString());

        // The selector is handed itself as the seek bar in onStopTrackingTouch. At mode 0 the
        // preview must show the untouched red and the footer must be hidden.
        fragment.modeSelector.setProgress(0);
        fragment.modeSelector.onStopTrackingTouch(fragment.modeSelector);
        assertEquals(Color.RED, fragment.displayBitmap.getPixel(75, 40));
        assertEquals(android.view.View.GONE, fragment.supportFooter.getVisibility());
    }
}
