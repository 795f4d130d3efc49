/*
 * Checks that the border tool, set to its widest with the second colour swatch, adds a black frame
 * around the default 200x100 two-tone picture.
 */
package com.solvalor.newpiceditorrepo.ui.border;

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
public class BorderFragmentTest {
    @Test
    public void widestBlackBorderIsAddedAroundPicture() throws Exception {
        EditActivity activity = open(223);
        BorderFragment border = tool(activity, "borderFragment");
        border.widthSeekBar.setProgress(100);
        border.requireView().<android.view.ViewGroup>findViewById(R.id.ll_colors).getChildAt(1).performClick();
        click(border, R.id.btn_apply);

        // A quarter of the 100 px short side on each side.
        Bitmap result = applied(activity);
        // Each side gets 25 px: 200 + 2*25 = 250 wide, and 100 + 2*25 = 150 tall.
        assertEquals(250, result.getWidth());
        assertEquals(150, result.getHeight());
        // x 10 falls inside the 25 px frame. x 30 and x 220 are picture x 5 and x 195, in the LEFT
        // and RIGHT halves.
        assertEquals(Color.BLACK, result.getPixel(10, 75));
        assertEquals(LEFT, result.getPixel(30, 75));
        assertEquals(RIGHT, result.getPixel(220, 75));
    }
}
