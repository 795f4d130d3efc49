/*
 * Robolectric tests of the motion tool on a blue 100x80 picture holding a red square. In the first
 * test a closed path is drawn around the square and sent to CutActivity. Its saved result is fed
 * back, and applying the tool must leave fading copies to the left. A path that is not closed must
 * start nothing and only show the draw toast. Cancel must remove the tool and finish the editor.
 */
package app.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.ToolHost;
import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.motion.ui.MotionEraseFragment;
import app.photo.editor.ui.drawing.MotionCutView;
import beauty.shop.bubble.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MotionEraseFragmentTest {
    /** Blue 100x80 picture with a red square at x 60..79, y 30..49. */
    private EditActivity openMotion() throws Exception {
        Bitmap picture = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(60, 30, 80, 50, red);
        return ToolHost.open(picture, 208);
    }

    private MotionEraseFragment motion(EditActivity activity) {
        // Finds the tool by its tag; after cancel this returns null.
        return ToolHost.tool(activity, "motionFragment");
    }

    /** Touches the view at the given picture points (down, moves, up). */
    private void trace(MotionCutView view, float... xy) {
        // view.transform maps the picture points given here into view coordinates.
        ToolHost.trace(view, view.transform, xy);
    }

    @Test
    public void cutRefineAndApplyLeavesFadingCopies() throws Exception {
        EditActivity activity = openMotion();
        MotionEraseFragment fragment = motion(activity);
        MotionCutView view = fragment.canvasView;
        // Half-pixel offsets put each point on a pixel centre at the square's corners. Returning
        // to the start point closes the path, as the next line checks.
        trace(view, 60.5f, 30.5f, 80.5f, 30.5f, 80.5f, 50.5f, 60.5f, 50.5f, 60.5f, 30.5f);
        assertTrue(view.pathClosed);

        fragment.rootView.findViewById(R.id.btnEraser).performClick();
        // With a closed path, btnEraser starts CutActivity for a result. boundLeft 60 is the
        // square's left edge.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CutActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(60, started.intent.getIntExtra("boundLeft", -1));

        // The refine screen as started; Save hands the cut-out back.
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cut.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        // Delivers the cut screen's result intent to the editor as the answer to that request.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        assertTrue(view.cropApplied);

        ((SeekBar) fragment.rootView.findViewById(R.id.seekBar)).setProgress(3);
        fragment.rootView.findViewById(R.id.button_apply_action).performClick();

        Bitmap result = activity.currentBitmap;
        assertEquals(100, result.getWidth());
        // The pixel at (40, 40) lies left of every copy, so it stays pure blue.
        assertEquals(Color.BLUE, result.getPixel(40, 40));
        // Copies 6.7 px apart to the left, alpha 1/3, 2/3, 1.
        int farCopy = result.getPixel(50, 40), nearCopies = result.getPixel(56, 40);
        // At (50, 40) only faint copy coverage gives a mostly blue blend with some red; at (56,
        // 40) more copies overlap, so it is mostly red.
        assertTrue(Color.red(farCopy) > 60 && Color.red(farCopy) < 110 && Color.blue(farCopy) > 140);
        assertTrue(Color.red(nearCopies) > 170 && Color.blue(nearCopies) < 90);
        // The square itself stays pure red.
        assertEquals(Color.RED, result.getPixel(70, 40));
    }

    @Test
    public void cutWithoutClosedPathStartsNothing() throws Exception {
        EditActivity activity = openMotion();
        MotionEraseFragment fragment = motion(activity);
        // Two points do not close a path.
        trace(fragment.canvasView, 10, 10, 20, 10);
        // Counting toasts before the click isolates the one that the click shows.
        int toasts = ShadowToast.shownToastCount();
        fragment.rootView.findViewById(R.id.btnEraser).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.toast_draw), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelClosesTheSingleToolSession() throws Exception {
        EditActivity activity = openMotion();
        motion(activity).rootView.findViewById(R.id.button_cancel_action).performClick();
        // Idling runs the posted removal before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(motion(activity));
        // The editor activity itself is finishing, not just the tool.
        assertTrue(activity.isFinishing());
    }
}
