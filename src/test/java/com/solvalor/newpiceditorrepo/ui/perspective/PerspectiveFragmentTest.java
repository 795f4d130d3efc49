/*
 * Drags the top-left corner of the perspective tool's frame inward and applies. The 200 by 100
 * result must keep its size, leave the uncovered corner transparent and keep the right edge in the
 * RIGHT colour.
 */
package com.solvalor.newpiceditorrepo.ui.perspective;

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
public class PerspectiveFragmentTest {
    @Test
    public void draggedCornerWarpsPicture() throws Exception {
        EditActivity activity = open(212);
        PerspectiveView view = ((PerspectiveFragment) tool(activity, "perspectiveFragment")).perspectiveView;
        // Picture point (0, 0) moves to (50, 25), both given in picture coordinates and mapped to
        // the screen through fitMatrix.
        drag(view, view.fitMatrix, 0, 0, 50, 25);
        click(tool(activity, "perspectiveFragment"), R.id.btn_apply);

        Bitmap result = applied(activity);
        assertEquals(200, result.getWidth());
        assertEquals(100, result.getHeight());
        // With that corner pulled in by 50 and 25, nothing is drawn at (5, 5) any more.
        assertEquals(Color.TRANSPARENT, result.getPixel(5, 5));
        assertEquals(RIGHT, result.getPixel(195, 50));
        assertEquals(RIGHT, result.getPixel(195, 95));
    }
}
