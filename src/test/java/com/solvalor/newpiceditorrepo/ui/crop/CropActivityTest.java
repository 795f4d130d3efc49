/*
 * Tests the crop screen that the editor starts for result with request code 12. A dragged corner
 * must crop one quadrant, and a photo opened with orientation 90 must come out turned. Cancel must
 * leave the history as it was and finish the editor. Each test builds the crop activity from the
 * editor's intent, then hands a result back to the editor itself.
 */
package com.solvalor.newpiceditorrepo.ui.crop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static com.solvalor.newpiceditorrepo.ui.ToolHost.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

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
public class CropActivityTest {
    /**
     * Checks the request code and builds the crop activity from the intent the editor started.
     */
    private static CropActivity startCrop(EditActivity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12, started.requestCode);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
        idle();
        return crop;
    }

    @Test
    public void draggedCornerCropsOneQuadrantAndEditorAppliesTemp() throws Exception {
        // Quadrants 100x50: LEFT, RIGHT on top, GREEN, BLUE below.
        Bitmap picture = halves(200, 100, LEFT, RIGHT);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 50, 100, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 50, 200, 100, paint);
        EditActivity activity = open(picture, 201);
        CropActivity crop = startCrop(activity);
        // The top-left corner of the crop overlay moves from picture (0,0) to the centre (100,50),
        // leaving the bottom-right BLUE quadrant.
        drag(crop.cropView.getOverlayView(), crop.cropView.getCropImageView().getPictureMatrix(), 0, 0, 100, 50);
        crop.findViewById(R.id.btn_apply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());

        // The result carries an empty intent, so the cropped picture reaches the editor by a path
        // other than the intent's extras.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivity(), Activity.RESULT_OK, new Intent());
        idle();
        Bitmap result = applied(activity);
        assertEquals(2, activity.undoStack.size());
        assertEquals(100, result.getWidth());
        assertEquals(50, result.getHeight());
        // Opposite corners of the 100x50 result are both BLUE, so no strip of another quadrant is
        // left in.
        assertEquals(Color.BLUE, result.getPixel(0, 0));
        assertEquals(Color.BLUE, result.getPixel(99, 49));
    }

    @Test
    public void rotatedPhotoIsCroppedAsShown() throws Exception {
        // The third open argument goes into the launch intent's orientation extra. No corner is
        // dragged, so the whole picture is kept.
        EditActivity activity = open(halves(300, 200, LEFT, RIGHT), 201, 90);
        CropActivity crop = startCrop(activity);
        crop.findViewById(R.id.btn_apply).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivity(), Activity.RESULT_OK, new Intent());
        idle();
        Bitmap result = applied(activity);
        // A quarter turn makes 300x200 into 200x300, give or take 1 px, with the LEFT half on top
        // and RIGHT at the bottom.
        assertEquals(200, result.getWidth(), 1);
        assertEquals(300, result.getHeight(), 1);
        assertEquals(LEFT, result.getPixel(100, 20));
        assertEquals(RIGHT, result.getPixel(100, 280));
    }

    @Test
    public void cancelReturnsNothingAndEndsSingleToolSession() throws Exception {
        EditActivity activity = open(201);
        CropActivity crop = startCrop(activity);
        crop.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

        // The result intent only names CropActivity and carries no data. The history stays at the
        // opened picture and the editor finishes.
        shadowOf(activity).receiveResult(new Intent(activity, CropActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(1, activity.undoStack.size());
        assertTrue(activity.isFinishing());
    }
}
