/*
 * Robolectric tests of the fit tool, which places the picture on a background of a chosen ratio.
 * Two tests open a 400x300 red/blue picture with request 221 and either pick a ratio row and
 * apply, or press back; the third binds two ratio rows directly and checks the value each row
 * stores.
 */
package com.solvalor.newpiceditorrepo.ui.fit;

import static com.solvalor.newpiceditorrepo.ui.ToolHost.halves;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.idle;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.newpiceditorrepo.ui.ToolHost;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.background.fit.FitRatioHost;
import app.background.fit.model.RatioItem;
import app.ratio.RatioAdapter;
import beauty.shop.bubble.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FitFragmentTest {

    @Test
    public void squareRatioPutsPictureOnWhiteSquare() throws Exception {
        EditActivity activity = open(halves(400, 300, Color.RED, Color.BLUE), 221);
        FitFragment fit = ToolHost.tool(activity, "fitFragment");
        // At first the fit view follows the picture's 4:3 shape: 3 * width equals 4 * height
        // within 4 px of rounding.
        assertEquals(3 * fit.fitView.getWidth(), 4 * fit.fitView.getHeight(), 4);
        RecyclerView list = fit.getView().findViewById(R.id.rcvRatio);
        // Row 0 shows its button before any choice is made.
        assertEquals(android.view.View.VISIBLE, ((RatioAdapter.RatioViewHolder) list.findViewHolderForAdapterPosition(0)).button.getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // Row 1 is a square ratio, so the view turns square.
        assertEquals(fit.fitView.getWidth(), fit.fitView.getHeight());

        fit.getView().findViewById(R.id.btnFitApply).performClick();
        idle();
        // Index 1 of the undo stack is the applied result, above the opened picture.
        Bitmap result = activity.undoStack.get(1);
        assertEquals(400, result.getWidth());
        assertEquals(400, result.getHeight());
        // A 400x300 picture centred on a 400x400 square leaves 50 px bands above and below; (200,
        // 20) falls in the top band, which is white.
        assertEquals(Color.WHITE, result.getPixel(200, 20));
        assertEquals(Color.RED, result.getPixel(50, 200));
        assertEquals(Color.BLUE, result.getPixel(350, 200));
    }

    @Test
    public void backLeavesPictureUnchanged() throws Exception {
        EditActivity activity = open(halves(400, 300, Color.RED, Color.BLUE), 221);
        // Back from a tool opened by request finishes the editor with no new undo step.
        activity.onBackPressed();
        idle();
        assertEquals(1, activity.undoStack.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratioRowsStoreWidthOverHeight() {
        FitFragment fit = new FitFragment();
        fit.ratioItems.add(new RatioItem("Widescreen", "16:9", 16, 9));
        fit.ratioItems.add(new RatioItem("Facebook", "1.91:1", 1.91f, 1));
        RatioAdapter adapter = new RatioAdapter(new FitRatioHost(fit));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            // Binding each row fills the adapter's ratios array at that position.
            adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, 0), i);
        }
        // Each row stores width over height: 16 / 9 is about 1.778, and 1.91 / 1 stays 1.91.
        assertEquals(16 / 9f, adapter.ratios[0], 1e-4);
        assertEquals(1.91f, adapter.ratios[1], 1e-4);
    }
}
