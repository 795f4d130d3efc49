/*
 * Tests the adjust tool in two ways. One test goes through the editor, setting the brightness and
 * saturation bars and then applying. The other calls the static colour-matrix helpers directly on
 * a single pixel.
 */
package com.solvalor.newpiceditorrepo.ui.adjust;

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
public class AdjustFragmentTest {
    @Test
    public void fullBrightnessAndNoSaturationAreApplied() throws Exception {
        EditActivity activity = open(209);
        AdjustFragment adjust = tool(activity, "adjustFragment");
        // The bars are set in code rather than by touch, before the apply click.
        adjust.brightnessSeekBar.setProgress(150);
        adjust.saturationSeekBar.setProgress(0);
        click(adjust, R.id.btn_apply);

        // Grey of (180, 90, 90) is 109, plus 64 brightness.
        int pixel = applied(activity).getPixel(10, 10);
        // Pixel (10,10) starts as LEFT (180,90,90), so equal red and blue shows that zero
        // saturation removed its colour. The green check allows 2 levels of rounding.
        assertEquals(Color.red(pixel), Color.blue(pixel));
        assertEquals(173, Color.green(pixel), 2);
    }

    @Test
    public void neutralBarsLeaveColoursAsTheyAre() {
        Bitmap source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 100, 30));
        // Zero for every argument must give a matrix that returns the 1x1 pixel (200,100,30)
        // unchanged, so zero is the neutral setting for each bar.
        assertEquals(Color.rgb(200, 100, 30), AdjustFragment.applyColorMatrix(source, AdjustFragment.adjustMatrix(0, 0, 0)).getPixel(0, 0));
    }
}
