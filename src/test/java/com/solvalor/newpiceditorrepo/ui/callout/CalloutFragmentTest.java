/*
 * Runs a callout through the editor. It picks the first bubble, writes text into it with the text
 * tool and places it. The final picture must show white and dark pixels where the text went, with
 * the background untouched. Opening and text entry come from TextFragmentTest.
 */
package com.solvalor.newpiceditorrepo.ui.callout;

import static com.solvalor.newpiceditorrepo.ui.ToolHost.idle;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.tool;
import static com.solvalor.newpiceditorrepo.ui.text.TextFragmentTest.addText;
import static com.solvalor.newpiceditorrepo.ui.text.TextFragmentTest.centre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.LinearLayout;

import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.text.TextFragment;
import com.solvalor.newpiceditorrepo.ui.text.TextFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import beauty.shop.bubble.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalloutFragmentTest {

    @Test
    public void calloutWithTextIsDrawnOnPicture() throws Exception {
        EditActivity activity = TextFragmentTest.open(205, Color.BLUE);
        CalloutFragment callout = tool(activity, "calloutFragment");
        ((LinearLayout) callout.requireView().findViewById(R.id.llCallouts)).getChildAt(0).performClick();
        idle();
        CalloutDetailsFragment details = tool(activity, "calloutDetailsFrament");
        // Kept by reference so the later check can show that finishing the text replaced the
        // bubble bitmap with a new object.
        Bitmap bubble = details.calloutBitmap;
        details.requireView().findViewById(R.id.btnCalloutText).performClick();
        idle();
        TextFragment text = tool(activity, "textFragment");
        float[] at = centre(addText(activity, text, "HI"));
        text.buttonDone.performClick();
        idle();
        assertNull(tool(activity, "textFragment"));
        Bitmap written = details.calloutBitmap;
        assertTrue(written != bubble);

        details.requireView().findViewById(R.id.buttonDone).performClick();
        idle();
        assertEquals(2, activity.undoStack.size());
        Bitmap result = activity.undoStack.get(1);
        // The text's centre: screen of the text tool -> bubble -> written bubble -> picture.
        Matrix toResult = new Matrix();
        // Inverting the text tool's photoMatrix takes its screen point onto the bubble bitmap. The
        // width ratio, used for both axes, then moves it onto the written bubble.
        text.photoMatrix.invert(toResult);
        toResult.postScale(written.getWidth() / (float) bubble.getWidth(), written.getWidth() / (float) bubble.getWidth());
        // The sticker matrix places the bubble on the details screen, and inverting
        // details.photoMatrix turns that screen point into picture pixels.
        toResult.postConcat(details.calloutView.getStickerMatrix());
        Matrix fromScreen = new Matrix();
        details.photoMatrix.invert(fromScreen);
        toResult.postConcat(fromScreen);
        toResult.mapPoints(at);
        // Counts a 50x24 box around the mapped centre. It counts pure white pixels, and dark
        // pixels with red and blue both under 80, which neither white nor the BLUE picture meets.
        int white = 0, dark = 0;
        for (int x = (int) at[0] - 25; x < at[0] + 25; x++) {
            for (int y = (int) at[1] - 12; y < at[1] + 12; y++) {
                int pixel = result.getPixel(x, y);
                white += pixel == Color.WHITE ? 1 : 0;
                dark += Color.red(pixel) < 80 && Color.blue(pixel) < 80 ? 1 : 0;
            }
        }
        assertTrue(white > 100);
        assertTrue(dark > 20);
        // The corner (2,2) lies outside the bubble, so it keeps the colour passed to open.
        assertEquals(Color.BLUE, result.getPixel(2, 2));
    }
}
