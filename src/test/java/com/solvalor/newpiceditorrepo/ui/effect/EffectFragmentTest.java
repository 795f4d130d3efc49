/*
 * Robolectric tests of the colour effects tool: one opens it with request 2043, applies the second
 * effect in its row and expects equal red, green and blue in the result; the other runs filter 3
 * through the adjust tool's colour matrix helper on a single pixel.
 */
package com.solvalor.newpiceditorrepo.ui.effect;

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
public class EffectFragmentTest {
    @Test
    public void greyEffectOpenedByBannerRequestIsApplied() throws Exception {
        EditActivity activity = open(2043);
        EffectFragment effect = tool(activity, "effectFragment");
        effect.effectsLayout.getChildAt(1).performClick();
        click(effect, R.id.btn_apply);

        int pixel = applied(activity).getPixel(10, 10);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
        // The opened picture plus the applied effect.
        assertEquals(2, activity.undoStack.size());
    }

    @Test
    public void invertFilterTurnsEachChannelAround() {
        Bitmap source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 100, 0));
        Bitmap result = com.solvalor.newpiceditorrepo.ui.adjust.AdjustFragment.applyColorMatrix(source, EffectFragment.filterMatrix(3));
        // Each channel becomes 255 minus itself: 200, 100, 0 turn into 55, 155, 255.
        assertEquals(Color.rgb(55, 155, 255), result.getPixel(0, 0));
    }
}
