/*
 * Checks the rotate tool. A right turn plus a vertical flip must come back as a 100 by 200 picture
 * with its halves swapped top to bottom, and the tool must close. Backing out after a left turn
 * must leave the undo stack as it was and end the editor.
 */
package com.solvalor.newpiceditorrepo.ui.rotate;

import static com.solvalor.newpiceditorrepo.ui.ToolHost.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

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
public class RotateFragmentTest {
    @Test
    public void rotateRightThenFlipAppliesTurnedMirroredPicture() throws Exception {
        EditActivity activity = open(214);
        RotateFragment rotate = tool(activity, "rotateFragment");
        click(rotate, R.id.btn_rotate_right);
        click(rotate, R.id.btn_flip_vertical);
        click(rotate, R.id.btn_apply);

        Bitmap result = applied(activity);
        // A quarter turn swaps the sides, so 200 by 100 becomes 100 by 200.
        assertEquals(100, result.getWidth());
        assertEquals(200, result.getHeight());
        // Turned right the left (LEFT) half is on top; mirrored top-bottom it is at the bottom.
        assertEquals(RIGHT, result.getPixel(50, 20));
        assertEquals(LEFT, result.getPixel(50, 180));
        assertNull(tool(activity, "rotateFragment"));
    }

    @Test
    public void backClosesWithoutChangeAndEndsSingleToolSession() throws Exception {
        EditActivity activity = open(214);
        click(tool(activity, "rotateFragment"), R.id.btn_rotate_left);
        activity.onBackPressed();
        idle();

        // One entry means only the starting picture; the left turn was never applied.
        assertEquals(1, activity.undoStack.size());
        assertTrue(activity.isFinishing());
    }
}
