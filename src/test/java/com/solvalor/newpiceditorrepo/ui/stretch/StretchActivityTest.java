/*
 * Drives the stretch tool, which runs as its own activity. The editor is opened on a 300 by 300
 * picture of three colour bands. The activity it starts for a result is rebuilt with Robolectric
 * from the recorded intent and edited through its fragment. Its outcome is handed back to the
 * editor with receiveResult. The request field carries the start intent from start to that
 * hand-back, so start must run before any result is delivered.
 */
package com.solvalor.newpiceditorrepo.ui.stretch;

import static com.solvalor.newpiceditorrepo.ui.ToolHost.idle;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.open;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
public class StretchActivityTest {

    /** Rows 0-99 red, 100-199 green, 200-299 blue. */
    private static Bitmap bands() {
        // Each band is 100 rows high, so the tests can place edges and sample colours by row
        // number.
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 100, 300, 200, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 200, 300, 300, paint);
        return picture;
    }

    /**
     * Set by start and reused by receiveResult, which needs the same intent the editor started.
     */
    private Intent request;

    /** The stretch screen the activity hosts. */
    private static StretchFragment tool(StretchActivity stretch) {
        // The fragment sits in the activity's content frame, so it is found by
        // android.R.id.content rather than by a tag.
        return (StretchFragment) stretch.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private StretchActivity start(EditActivity editor) {
        // Robolectric records activities started for a result instead of launching them; this
        // takes the next one the editor started.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The editor must use request code 999.
        assertEquals(999, started.requestCode);
        request = started.intent;
        // The recorded intent is passed on, so the stretch activity gets the same extras the
        // editor sent.
        StretchActivity stretch = Robolectric.buildActivity(StretchActivity.class, request).setup().get();
        idle();
        return stretch;
    }

    @Test
    public void stretchedBandComesBackToEditor() throws Exception {
        EditActivity editor = open(bands(), 207);
        StretchActivity stretch = start(editor);
        StretchFragment tool = tool(stretch);
        // drag the band's bottom edge from row 200 down to row 250
        float[] edge = {150, 200, 150, 250};
        // Picture points on rows 200 and 250 are mapped in place through the image matrix into
        // view coordinates, the space the touch events use.
        tool.imageView.getImageMatrix().mapPoints(edge);
        touch(tool.imageView, MotionEvent.ACTION_DOWN, edge[0], edge[1]);
        touch(tool.imageView, MotionEvent.ACTION_MOVE, edge[2], edge[3]);
        touch(tool.imageView, MotionEvent.ACTION_UP, edge[2], edge[3]);
        tool.seekBar.setProgress(150);
        stretch.findViewById(R.id.btnStretchDone).performClick();
        // Robolectric keeps the code passed to setResult; Done must report RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(stretch).getResultCode());

        // Matches the stored request and calls the editor's onActivityResult with RESULT_OK and no
        // data intent.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        // band 100-250 doubled: red 0-99, green 100-299, blue 300-449
        Bitmap result = editor.undoStack.get(1);
        // 300 rows plus the 150 extra rows from doubling the 150-row band gives 450.
        assertEquals(450, result.getHeight());
        assertEquals(Color.RED, result.getPixel(150, 90));
        assertEquals(Color.GREEN, result.getPixel(150, 290));
        assertEquals(Color.BLUE, result.getPixel(150, 310));
        // 449 is the last row, so the original blue band now ends there, pushed down by 150.
        assertEquals(Color.BLUE, result.getPixel(150, 449));
    }

    @Test
    public void cancelKeepsEditorPicture() throws Exception {
        EditActivity editor = open(bands(), 207);
        StretchActivity stretch = start(editor);
        tool(stretch).seekBar.setProgress(150);
        stretch.findViewById(R.id.btnStretchCancel).performClick();
        assertTrue(stretch.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stretch).getResultCode());
        // The editor gets the cancellation through the same request intent.
        shadowOf(editor).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(1, editor.undoStack.size());
        // Cancelling the stretch also ends the editor, and its undo stack still holds only the
        // first picture.
        assertTrue(editor.isFinishing());
    }
}
