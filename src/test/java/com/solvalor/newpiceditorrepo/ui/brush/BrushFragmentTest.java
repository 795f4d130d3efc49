/*
 * Tests the brush tool on the editor as DrawImageFragmentTest opens it, reusing that test's open,
 * trace and GREY. A stroke in a chosen colour must land in the picture on done. Back must leave
 * the history alone and close the editor.
 */
package com.solvalor.newpiceditorrepo.ui.brush;

import static com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragmentTest.GREY;
import static com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragmentTest.open;
import static com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragmentTest.trace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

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
public class BrushFragmentTest {
    /**
     * Called through ToolHost by name because open and trace are imported from
     * DrawImageFragmentTest, not from ToolHost.
     */
    BrushFragment brush(EditActivity activity) {
        return ToolHost.tool(activity, "brushFragment");
    }

    @Test
    public void strokeOfTheChosenColourIsApplied() throws Exception {
        EditActivity activity = open(222);
        BrushFragment brush = brush(activity);
        ((ViewGroup) brush.requireView().findViewById(R.id.llColors)).getChildAt(4).performClick();
        trace(brush.drawView, 10, 40, 90, 40);
        brush.requireView().findViewById(R.id.btnDone).performClick();

        Bitmap result = activity.currentBitmap;
        assertEquals(2, activity.undoStack.size());
        int painted = result.getPixel(50, 40);
        // After the fifth swatch is picked, the stroke's midpoint must be mostly blue. Thresholds
        // instead of one exact colour leave room for blending.
        assertTrue(Color.blue(painted) > 0xD0 && Color.red(painted) < 0x30);
        // y 10 is 30 px above the stroke line, so no paint may have reached it.
        assertEquals(GREY, result.getPixel(50, 10));
    }

    @Test
    public void cancelLeavesThePicture() throws Exception {
        EditActivity activity = open(222);
        BrushFragment brush = brush(activity);
        trace(brush.drawView, 10, 40, 90, 40);
        brush.requireView().findViewById(R.id.btnBack).performClick();

        // Back after drawing a stroke adds nothing to the history and finishes the editor.
        assertEquals(1, activity.undoStack.size());
        assertTrue(activity.isFinishing());
    }
}
