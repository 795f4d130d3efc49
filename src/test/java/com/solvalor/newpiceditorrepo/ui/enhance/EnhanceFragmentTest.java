/*
 * Robolectric test that opens the enhance tool with request 210, sets its strength seek bar to 100
 * and applies it, then expects red above 180 and green below 90 at (10, 10) of the applied
 * picture.
 */
package com.solvalor.newpiceditorrepo.ui.enhance;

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
public class EnhanceFragmentTest {
    @Test
    public void fullStrengthMakesColoursStronger() throws Exception {
        EditActivity activity = open(210);
        EnhanceFragment enhance = tool(activity, "enhanceFragment");
        // 100 is the strength this test treats as full.
        enhance.strengthSeekBar.setProgress(100);
        click(enhance, R.id.btn_apply);

        int pixel = applied(activity).getPixel(10, 10);
        assertTrue(Color.red(pixel) > 180);
        assertTrue(Color.green(pixel) < 90);
    }
}
