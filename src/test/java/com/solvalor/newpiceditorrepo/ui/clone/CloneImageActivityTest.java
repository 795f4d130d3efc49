/*
 * Tests the clone tool as the editor starts it for result with request code 21. A tap in the red
 * half, then a stroke down the blue half, must leave red under the stroke. Once the result reaches
 * the editor, that change must be history step 1.
 */
package com.solvalor.newpiceditorrepo.ui.clone;

import static com.solvalor.newpiceditorrepo.ui.ToolHost.halves;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.idle;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.open;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import beauty.shop.bubble.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CloneImageActivityTest {

    /** Sends action at picture point x, y of the clone screen. */
    private static void at(CloneImageActivity clone, int action, float x, float y) {
        // Picture points are turned into view points with the image view's own matrix, so touches
        // hit the intended pixels whatever scale the view uses.
        float[] point = {x, y};
        clone.imageView.getImageMatrix().mapPoints(point);
        touch(clone.imageView, action, point[0], point[1]);
    }

    @Test
    public void strokePaintsCopyOfSourceIntoEditor() throws Exception {
        EditActivity editor = open(halves(400, 300, Color.RED, Color.BLUE), 206);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(21, started.requestCode);
        CloneImageActivity clone = Robolectric.buildActivity(CloneImageActivity.class, started.intent).setup().get();
        idle();

        // The tap at (50,150) is in the RED half of the 400 px wide picture. The stroke runs down
        // x 300 in the BLUE half.
        at(clone, MotionEvent.ACTION_DOWN, 50, 150);
        at(clone, MotionEvent.ACTION_UP, 50, 150);
        at(clone, MotionEvent.ACTION_DOWN, 300, 100);
        at(clone, MotionEvent.ACTION_MOVE, 300, 200);
        at(clone, MotionEvent.ACTION_UP, 300, 200);
        clone.findViewById(R.id.btnCloneDone).performClick();
        assertTrue(clone.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(clone).getResultCode());

        // No data intent is passed, so the editor's new picture cannot come from result extras.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        Bitmap result = editor.undoStack.get(1);
        // (300,150) on the stroke turned RED. (390,150), 90 px to its right, stays BLUE, and the
        // tapped point (50,150) is unchanged.
        assertEquals(Color.RED, result.getPixel(300, 150));
        assertEquals(Color.BLUE, result.getPixel(390, 150));
        assertEquals(Color.RED, result.getPixel(50, 150));
    }
}
