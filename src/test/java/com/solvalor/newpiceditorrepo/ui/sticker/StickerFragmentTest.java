/*
 * Tests the sticker tool using the first sticker page. A tapped sticker becomes the only child of
 * the sticker container, and after Apply it is drawn into the middle of the 200 by 100 picture. A
 * sticker deleted by touching its corner icon leaves nothing behind, yet Apply still records a
 * step.
 */
package com.solvalor.newpiceditorrepo.ui.sticker;

import com.solvalor.newpiceditorrepo.ui.sticker.sticker.StickerChildFragment;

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
public class StickerFragmentTest {
    @Test
    public void tappedStickerIsDrawnIntoPicture() throws Exception {
        EditActivity activity = open(218);
        StickerFragment sticker = tool(activity, "stickerFragment");
        StickerChildFragment page = (StickerChildFragment) sticker.getChildFragmentManager().findFragmentById(R.id.fl_sticker_page);
        // The page must list one item for each entry under the stickers/emoji asset folder.
        assertEquals(activity.getAssets().list("stickers/emoji").length, page.stickerAdapter.getItemCount());
        // Scrolling to the top and idling lets the list lay out position 0, so a view holder
        // exists for it.
        page.recyclerView.scrollToPosition(0);
        idle();
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(1, sticker.stickerContainer.getChildCount());
        // The tapped sticker must also become currentStickerView, which the delete test relies on.
        assertSame(sticker.currentStickerView, sticker.stickerContainer.getChildAt(0));
        click(sticker, R.id.btn_apply);

        // The sticker sits in the middle at 40% of the fitted size; corners are untouched.
        Bitmap result = applied(activity);
        assertEquals(LEFT, result.getPixel(5, 5));
        assertEquals(RIGHT, result.getPixel(195, 95));
        // (95, 50) lies in the LEFT half near the centre, so a different colour there shows that
        // the sticker was drawn.
        assertNotEquals(LEFT, result.getPixel(95, 50));
    }

    @Test
    public void deletedStickerLeavesPictureAsItWas() throws Exception {
        EditActivity activity = open(218);
        StickerFragment sticker = tool(activity, "stickerFragment");
        StickerChildFragment page = (StickerChildFragment) sticker.getChildFragmentManager().findFragmentById(R.id.fl_sticker_page);
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The delete icon sits on the sticker's top-left corner.
        float[] corners = sticker.currentStickerView.getCorners();
        // One ACTION_DOWN is enough; corners[0] and corners[1] serve as the x and y of that
        // corner.
        touch(sticker.currentStickerView, android.view.MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        assertEquals(0, sticker.stickerContainer.getChildCount());
        click(sticker, R.id.btn_apply);
        // Two entries are the starting picture plus the applied one, even though no sticker was
        // left to draw.
        assertEquals(2, activity.undoStack.size());
        // halves(200, 100, LEFT, RIGHT) rebuilds the input, so the applied picture must match it
        // pixel for pixel.
        assertTrue(halves(200, 100, LEFT, RIGHT).sameAs(applied(activity)));
    }
}
