/*
 * Robolectric tests of free crop on a 100x80 picture with a blue left half and a red right half.
 * Traces are given in picture pixels through the crop view's matrix, and Next acts on the traced
 * loop: with request 202 it replaces the current bitmap with the loop's bounding box, leaving
 * outside pixels transparent, and with request 203 it opens the dispersion tool on the traced
 * part. Without a closed path Next keeps the picture, and with 203 a loop that is too small only
 * shows a hint.
 */
package com.solvalor.newpiceditorrepo.ui.freecrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.ToolHost;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.dispersion.DispersionFragment;
import beauty.shop.bubble.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FreeCropFragmentTest {
    private FreeCropFragment freeCrop(EditActivity activity) {
        return ToolHost.tool(activity, "freeCropFragment");
    }

    @Test
    public void tracedTriangleKeepsItsInside() throws Exception {
        EditActivity activity = ToolHost.open(ToolHost.halves(100, 80, Color.BLUE, Color.RED), 202);
        FreeCropFragment fragment = freeCrop(activity);
        // The last point closes the triangle (30, 10), (90, 10), (90, 70).
        ToolHost.trace(fragment.cropView, fragment.cropView.matrix, 30, 10, 90, 10, 90, 70, 30, 10);
        fragment.btnNext.performClick();

        Bitmap result = activity.currentBitmap;
        // The bounding box runs from x 30 to 90 and y 10 to 70, so 60 by 60 within 1 px.
        assertEquals(60, result.getWidth(), 1);
        assertEquals(60, result.getHeight(), 1);
        // Result (50, 20) is picture (80, 30), in the red half and inside the triangle.
        assertEquals(Color.RED, result.getPixel(50, 20));
        // Result (17, 5) is picture (47, 15): blue, and above the diagonal from (30, 10) to (90,
        // 70), so still inside.
        assertEquals(Color.BLUE, result.getPixel(17, 5));
        // Result (5, 50) lies below that diagonal, outside the loop, so it is transparent.
        assertEquals(0, Color.alpha(result.getPixel(5, 50)));
    }

    @Test
    public void nextWithoutClosedPathKeepsThePicture() throws Exception {
        EditActivity activity = ToolHost.open(ToolHost.halves(100, 80, Color.BLUE, Color.RED), 202);
        Bitmap before = activity.currentBitmap;
        FreeCropFragment fragment = freeCrop(activity);
        fragment.btnNext.performClick();
        // The same instance, so nothing was replaced.
        assertSame(before, activity.currentBitmap);
        fragment.onBackPressed();
        ToolHost.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dispersionScattersTheTracedPart() throws Exception {
        EditActivity activity = ToolHost.open(ToolHost.halves(100, 80, Color.BLUE, Color.RED), 203);
        FreeCropFragment fragment = freeCrop(activity);
        // A loop smaller than one piece (8 px here) gets the hint and opens nothing.
        ToolHost.trace(fragment.cropView, fragment.cropView.matrix, 55, 20, 60, 20, 60, 25, 55, 25, 55, 20);
        fragment.btnNext.performClick();
        ToolHost.idle();
        assertNull(ToolHost.tool(activity, "dispersionFragment"));
        assertEquals(activity.getString(R.string.free_crop_hint), ShadowToast.getTextOfLatestToast());
        // This 40x40 square, from (55, 20) to (95, 60), lies wholly in the red half.
        ToolHost.trace(fragment.cropView, fragment.cropView.matrix, 55, 20, 95, 20, 95, 60, 55, 60, 55, 20);
        fragment.btnNext.performClick();
        ToolHost.idle();
        DispersionFragment dispersion = ToolHost.tool(activity, "dispersionFragment");
        assertNotNull(dispersion);
        // Next is hidden while dispersion is shown.
        assertEquals(View.INVISIBLE, fragment.btnNext.getVisibility());

        // Back returns to the path.
        activity.onBackPressed();
        ToolHost.idle();
        assertNull(ToolHost.tool(activity, "dispersionFragment"));
        // Next comes back once dispersion is closed.
        assertEquals(View.VISIBLE, fragment.btnNext.getVisibility());

        fragment.btnNext.performClick();
        ToolHost.idle();
        dispersion = ToolHost.tool(activity, "dispersionFragment");
        // Direction 180: the red pieces fly left over the blue half.
        dispersion.dispersionView.setDirection(180);
        // With direction 180 and translate 60, pieces from the red square are expected to land
        // left of x 50.
        dispersion.dispersionView.setTranslate(60);
        dispersion.rootView.findViewById(R.id.button_apply_action).performClick();
        Bitmap result = activity.currentBitmap;
        assertEquals(100, result.getWidth());
        // Row 75 is below the traced square, so both halves are kept there.
        assertEquals(Color.BLUE, result.getPixel(10, 75));
        assertEquals(Color.RED, result.getPixel(97, 75));
        int redOverBlue = 0;
        for (int x = 0; x < 50; x++) {
            for (int y = 20; y < 60; y++) {
                // Scans 50 by 40 pixels, 2000 in all, of the blue half at the square's rows; blue
                // has red 0, so any red above 100 comes from a moved piece.
                if (Color.red(result.getPixel(x, y)) > 100) redOverBlue++;
            }
        }
        assertTrue("pieces over the blue half: " + redOverBlue, redOverBlue > 20);
    }
}
