/*
 * Runs the colour splash tool through one painted stroke and apply, then checks the newest history
 * picture: colour comes back under the stroke, grey elsewhere, and the tool fragment is gone.
 */
package app.photo.editor.ui.colorsplash;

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
public class ColorSplashFragmentTest {
    @Test
    public void paintedStrokeGetsColourBackRestStaysGrey() throws Exception {
        EditActivity activity = open(215);
        ColorSplashFragment splash = tool(activity, "colorSplash");
        // Both picture points lie in the 100 px wide LEFT half, so the whole stroke covers one
        // colour.
        drag(splash.splashView, splash.splashView.fitMatrix, 10, 50, 90, 50);
        click(splash, R.id.btn_apply);

        Bitmap result = applied(activity);
        assertEquals(LEFT, result.getPixel(50, 50));
        // Pixel (150,5) is in the RIGHT half, far from the stroke at y 50; RIGHT has red 90 and
        // blue 180, so equal red and blue shows it was greyed.
        int grey = result.getPixel(150, 5);
        assertEquals(Color.red(grey), Color.blue(grey));
        assertFalse(splash.isAdded());
    }
}
