/*
 * Robolectric tests of the frame tool opened with request 226 on ToolHost's 200 px wide picture of
 * LEFT and RIGHT halves. tapFirstFrame checks that the list has one row per file in the frames
 * asset folder and taps the first cover. The tests then either apply, expecting the edges changed
 * and the centre of each half kept, or cancel, expecting no new undo step and the original edge
 * pixel.
 */
package com.solvalor.newpiceditorrepo.ui.frame;

import static com.solvalor.newpiceditorrepo.ui.ToolHost.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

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
public class FrameFragmentTest {
    /** Taps the first thumbnail the adapter shows. */
    private static FrameFragment tapFirstFrame(EditActivity activity) throws Exception {
        FrameFragment frame = tool(activity, "frameFragment");
        RecyclerView frames = frame.requireView().findViewById(R.id.rv_frames);
        assertEquals(activity.getAssets().list("frames").length, frames.getAdapter().getItemCount());
        frames.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imvCover).performClick();
        idle();
        return frame;
    }

    @Test
    public void frameFromAssetsIsDrawnOverTheEdges() throws Exception {
        EditActivity activity = open(226);
        click(tapFirstFrame(activity), R.id.btn_apply);

        Bitmap result = applied(activity);
        assertEquals(200, result.getWidth());
        assertNotEquals(LEFT, result.getPixel(1, 50));
        assertNotEquals(RIGHT, result.getPixel(198, 50));
        // Pixels 50 px in from each side keep the picture's own halves, so only a border is drawn.
        assertEquals(LEFT, result.getPixel(50, 50));
        assertEquals(RIGHT, result.getPixel(150, 50));
    }

    @Test
    public void cancelLeavesThePicture() throws Exception {
        EditActivity activity = open(226);
        int steps = activity.undoStack.size();
        FrameFragment frame = tapFirstFrame(activity);
        // The preview already carries the frame before cancel is pressed.
        assertNotEquals(LEFT, frame.resultBitmap.getPixel(1, 50));
        click(frame, R.id.btn_cancel);

        assertEquals(steps, activity.undoStack.size());
        assertEquals(LEFT, applied(activity).getPixel(1, 50));
    }
}
