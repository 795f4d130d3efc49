/*
 * Tests the overlay tool on a 100 by 80 blue-and-red picture. One test blends the first listed
 * overlay at opacity 50 and checks the result against the overlay asset decoded from the same
 * path. The other backs out and expects the editor to finish with its bitmap untouched.
 */
package com.solvalor.newpiceditorrepo.ui.overlayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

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
public class Overlay2FragmentTest {
    @Test
    public void overlayIsBlendedWithItsOpacity() throws Exception {
        EditActivity activity = ToolHost.open(ToolHost.halves(100, 80, Color.BLUE, Color.RED), 229);
        Overlay2Fragment fragment = ToolHost.tool(activity, "overlay2Fragment");
        String path = fragment.adapter.items.get(0).path;
        // The adapter's listener is called directly with item 0 and position 0, in place of a tap
        // on a list row.
        fragment.adapter.clickListener.onBackgroundSelected(fragment.adapter.items.get(0), 0);
        fragment.opacityBar.setProgress(50);
        fragment.getView().findViewById(R.id.btnOverlay2Apply).performClick();

        Bitmap overlay = BitmapFactory.decodeStream(activity.getAssets().open(path));
        // The test expects overlay pixel (20, 50) to land on picture pixel (10, 20).
        int overlayPixel = overlay.getPixel(20, 50), resultPixel = activity.currentBitmap.getPixel(10, 20);
        // Each expected channel is (overlay x 127 + picture x 128) / 255. (10, 20) is in the blue
        // half, so the picture adds 0 red and 255 blue; an overlay red of 200 gives 200 x 127 /
        // 255 = 99, within 3.
        assertEquals((Color.red(overlayPixel) * 127 + 0 * 128) / 255, Color.red(resultPixel), 3);
        assertEquals((Color.blue(overlayPixel) * 127 + 255 * 128) / 255, Color.blue(resultPixel), 3);
    }

    @Test
    public void cancelEndsTheSessionUnchanged() throws Exception {
        EditActivity activity = ToolHost.open(ToolHost.halves(100, 80, Color.BLUE, Color.RED), 229);
        Bitmap before = activity.currentBitmap;
        activity.onBackPressed();
        ToolHost.idle();
        // assertSame checks for the very same Bitmap object, so backing out must not even swap in
        // an equal copy.
        assertSame(before, activity.currentBitmap);
        assertTrue(activity.isFinishing());
    }
}
