package com.solvalor.newpiceditorrepo.ui.frame;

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
public class FrameFragmentTest {
    @Test
    public void frameFromAssetsIsDrawnOverTheEdges() throws Exception {
        EditActivity activity = open(226);
        FrameFragment frame = tool(activity, "frameFragment");
        android.view.ViewGroup frames = frame.requireView().findViewById(R.id.ll_frames);
        assertEquals(activity.getAssets().list("frames").length, frames.getChildCount());
        frames.getChildAt(0).performClick();
        click(frame, R.id.btn_apply);

        Bitmap result = applied(activity);
        assertEquals(200, result.getWidth());
        assertNotEquals(LEFT, result.getPixel(1, 50));
        assertNotEquals(RIGHT, result.getPixel(198, 50));
        assertEquals(LEFT, result.getPixel(50, 50));
        assertEquals(RIGHT, result.getPixel(150, 50));
    }
}
