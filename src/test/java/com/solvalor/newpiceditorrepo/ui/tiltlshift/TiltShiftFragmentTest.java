/*
 * Robolectric test of the tilt-shift tool: with the sharp band moved to the top and applied, the
 * red/blue edge keeps its exact colours inside the band and is blurred below it.
 */
package com.solvalor.newpiceditorrepo.ui.tiltlshift;

import static com.solvalor.newpiceditorrepo.ui.ToolHost.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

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
public class TiltShiftFragmentTest {
    @Test
    public void edgeStaysSharpInBandOnlyAtTheTop() throws Exception {
        EditActivity activity = open(211);
        TiltShiftFragment tiltShift = tool(activity, "tiltShiftFragment");
        // Progress 0 puts the sharp band at the top of the picture.
        tiltShift.positionSeekBar.setProgress(0);
        click(tiltShift, R.id.btn_apply);

        // The band is rows 0-32; below it the red/blue edge at x = 100 is blurred.
        Bitmap result = applied(activity);
        // At row 10, inside the band, both pixels next to the edge keep their exact colours, while
        // at row 80 both have been mixed.
        assertEquals(LEFT, result.getPixel(98, 10));
        assertEquals(RIGHT, result.getPixel(101, 10));
        assertNotEquals(LEFT, result.getPixel(98, 80));
        assertNotEquals(RIGHT, result.getPixel(101, 80));
    }
}
