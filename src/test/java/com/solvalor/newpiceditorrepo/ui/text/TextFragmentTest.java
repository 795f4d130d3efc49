/*
 * Robolectric tests of the text tool, drawn with native graphics on a fixed 360x640 dp screen,
 * that drive its views by clicks and touches and then check the applied picture pixel by pixel.
 * Each test opens the editor through open(), which builds a one-colour picture. addText() adds a
 * sticker through the text library fragment, pickColour() chooses from the colour list, and
 * centre() and fingers() give and send positions in the container's coordinates. The applied
 * result is read from activity.undoStack at index 1, above the unchanged original at index 0.
 * idle() runs pending work between steps, so later steps can find the fragments and views it
 * creates.
 */
package com.solvalor.newpiceditorrepo.ui.text;

import static com.solvalor.newpiceditorrepo.ui.ToolHost.drag;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.halves;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.idle;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.newpiceditorrepo.ui.ToolHost;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.photo.editor.feature.sticker.text.TextManager;
import app.photo.editor.feature.sticker.text.TextStickerView;
import beauty.shop.bubble.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextFragmentTest {

    /** The editor on a 400x300 picture of one colour, opened with a request code. */
    public static EditActivity open(int request, int color) throws Exception {
        // Both colours passed to halves are the same, so every pixel of the 400x300 picture has
        // that colour.
        return ToolHost.open(halves(400, 300, color, color), request);
    }

    /** New text through the text library: returns the sticker it made. */
    public static TextStickerView addText(EditActivity activity, TextFragment fragment, String text) {
        fragment.btnNewText.performClick();
        // Lets the click's fragment transaction run; without it the text library fragment would
        // not be found on the next line.
        idle();
        View lib = tool(activity, "myTextLibFragmentTag").requireView();
        ((EditText) lib.findViewById(R.id.edtTextLib)).setText(text);
        lib.findViewById(R.id.btnLibDone).performClick();
        idle();
        // After Done the library fragment must be gone, which shows the text was accepted and
        // control is back in the text tool.
        assertNull(tool(activity, "myTextLibFragmentTag"));
        // The sticker is read from the fragment's selection, so the caller gets whichever sticker
        // the fragment selected after Done.
        return fragment.selectedTextView;
    }

    /** Centre of the sticker's text on screen. */
    public static float[] centre(TextStickerView view) {
        // The bounds are in the text's own coordinates, laid out for the screen width in pixels.
        RectF bounds = TextManager.getBounds(view.getTextData(), view.getResources().getDisplayMetrics().widthPixels);
        float[] p = {bounds.centerX(), bounds.centerY()};
        // Maps the centre through the sticker's matrix into container coordinates; for example, a
        // centre of (50, 20) under a translation of (100, 0) becomes (150, 20).
        view.getTextData().matrix.mapPoints(p);
        return p;
    }

    /** Taps the colour list's item at position. */
    private static void pickColour(TextFragment fragment, int position) {
        // Opens the colour menu first, so the list is showing before an item is tapped.
        fragment.colorMenu.performClick();
        RecyclerView colors = fragment.colorsRecyclerView;
        // Robolectric does not lay the list out by itself, and RecyclerView returns null for
        // positions that are not laid out; measuring at 720x100 px makes the first items' holders
        // exist.
        colors.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        colors.layout(0, 0, 720, 100);
        // Only positions that fit in the 720 px strip have a holder, so a far position would fail
        // here with a NullPointerException.
        colors.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void otherColourGivesItsPixelsAndDeletedTextLeavesPicture() throws Exception {
        EditActivity activity = open(219, Color.WHITE);
        TextFragment fragment = (TextFragment) tool(activity, "textFragment");
        addText(activity, fragment, "WWWW");
        pickColour(fragment, 6);
        fragment.buttonDone.performClick();
        idle();
        Bitmap result = activity.undoStack.get(1);
        int blue = 0;
        for (int x = 0; x < result.getWidth(); x++) {
            for (int y = 0; y < result.getHeight(); y++) {
                // Counts only exact matches of the colour expected from item 6, so anti-aliased
                // edge pixels are not counted.
                blue += result.getPixel(x, y) == Color.parseColor("#FF1E88E5") ? 1 : 0;
            }
        }
        assertTrue(blue > 100);

        activity = open(219, Color.WHITE);
        fragment = (TextFragment) tool(activity, "textFragment");
        float[] c = addText(activity, fragment, "WWWW").getCorners();
        // A tap on the delete icon (top left corner) removes the text.
        ToolHost.trace(fragment.textContainer, new Matrix(), c[0], c[1], c[0], c[1]);
        // The sticker view itself is removed from the container.
        assertEquals(0, fragment.textContainer.getChildCount());
        fragment.buttonDone.performClick();
        idle();
        // The result is drawn at the output size (long side 1280): still all white.
        result = activity.undoStack.get(1);
        // Compares every pixel against a fresh white picture of the same size.
        assertTrue(halves(result.getWidth(), result.getHeight(), Color.WHITE, Color.WHITE).sameAs(result));
    }

    @Test
    public void addsStylesMovesAndAppliesText() throws Exception {
        EditActivity activity = open(219, Color.WHITE);
        TextFragment fragment = (TextFragment) tool(activity, "textFragment");
        TextStickerView sticker = addText(activity, fragment, "HELLO");
        assertEquals("HELLO", sticker.getTextData().text);
        assertEquals(View.VISIBLE, fragment.llMenuBottom.getVisibility());

        // Red from the colour list, a thick stroke, then the text dragged 60 px to the right.
        pickColour(fragment, 2);
        assertEquals(Color.parseColor("#FFE53935"), sticker.getTextData().textColor);
        fragment.strokeMenu.performClick();
        assertEquals(Color.BLACK, sticker.getTextData().strokeColor);
        assertEquals(3f, sticker.getTextData().strokeWidth, 0.01f);
        float[] before = centre(sticker);
        // Drags from the text's centre so the touch hits the sticker and moves it, not the
        // picture.
        drag(fragment.textContainer, new Matrix(), before[0], before[1], before[0] + 60, before[1]);
        float[] after = centre(sticker);
        // The centre must follow the finger to within half a pixel.
        assertEquals(before[0] + 60, after[0], 0.5f);

        fragment.buttonDone.performClick();
        idle();
        assertEquals(2, activity.undoStack.size());
        Bitmap result = activity.undoStack.get(1);
        // Where the text is (its centre mapped into the result), the picture is no longer white.
        Matrix toResult = new Matrix();
        // Inverting photoMatrix takes container coordinates back to the 400x300 picture.
        fragment.photoMatrix.invert(toResult);
        // Scales picture coordinates up to the output size, for example by 1280 / 400 = 3.2, so
        // picture x 200 becomes 640; the width ratio is used on both axes because the output keeps
        // the picture's shape.
        toResult.postScale(result.getWidth() / 400f, result.getWidth() / 400f);
        toResult.mapPoints(after);
        int changed = 0, red = 0;
        // Scans a 120x40 px window around the mapped centre of the text.
        for (int x = (int) after[0] - 60; x < after[0] + 60; x++) {
            for (int y = (int) after[1] - 20; y < after[1] + 20; y++) {
                int pixel = result.getPixel(x, y);
                changed += pixel != Color.WHITE ? 1 : 0;
                // A pixel counts as red when red is above 180 and green is below 100.
                red += Color.red(pixel) > 180 && Color.green(pixel) < 100 ? 1 : 0;
            }
        }
        assertTrue(changed > 500);
        assertTrue(red > 100);
        // A corner far from the text must stay white, which shows the text was not drawn over the
        // whole picture.
        assertEquals(Color.WHITE, result.getPixel(5, 5));
    }

    @Test
    public void backClosesTextEntryThenToolWithoutChange() throws Exception {
        EditActivity activity = open(0, Color.BLUE);
        activity.openText();
        idle();
        TextFragment fragment = (TextFragment) tool(activity, "textFragment");
        addText(activity, fragment, "A");
        fragment.keyboardMenu.performClick();
        idle();
        assertNotNull(tool(activity, "myTextLibFragmentTag"));

        // The first back press closes only the text library and leaves the tool open.
        activity.onBackPressed();
        idle();
        assertNull(tool(activity, "myTextLibFragmentTag"));
        assertNotNull(tool(activity, "textFragment"));
        activity.onBackPressed();
        idle();
        assertNull(tool(activity, "textFragment"));
        // Only the original is on the undo stack, so closing the tool applied nothing.
        assertEquals(1, activity.undoStack.size());
        // The activity stays open after both back presses.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void duplicateIsShiftedCopyAndOrderMoves() throws Exception {
        EditActivity activity = open(0, Color.WHITE);
        activity.openText();
        idle();
        TextFragment fragment = (TextFragment) tool(activity, "textFragment");
        TextStickerView first = addText(activity, fragment, "AB");
        // ButterKnife's clicks are let through once per frame: idle after each.
        fragment.btnDuplicate.performClick();
        idle();
        TextStickerView copy = fragment.selectedTextView;
        assertEquals(2, fragment.textContainer.getChildCount());
        assertEquals("AB", copy.getTextData().text);
        // The copy's centre is 80 px to the right of the original's.
        assertEquals(centre(first)[0] + 80, centre(copy)[0], 0.5f);
        // Duplicating moves the selection to the copy.
        assertFalse(first.isActive);

        fragment.btnMoveDown.performClick();
        idle();
        // Moving the copy down puts it at child index 0, the first child drawn, under the
        // original.
        assertEquals(copy, fragment.textContainer.getChildAt(0));
        fragment.btnMoveDown.performClick();
        idle();
        // A second move down when the copy is already at the bottom only shows a toast.
        assertEquals("Lowest", ShadowToast.getTextOfLatestToast());
        fragment.btnMoveUp.performClick();
        idle();
        assertEquals(copy, fragment.textContainer.getChildAt(1));
    }

    /** Sends a touch with the first finger at (100, 300) and, unless it is the first, a second at (x, y). */
    private static void fingers(View view, int action, float x, float y) {
        // The first-finger down event carries one pointer; every later event carries both.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = i == 0 ? 100 : x;
            at[i].y = i == 0 ? 300 : y;
        }
        long now = android.os.SystemClock.uptimeMillis();
        // The down time and event time are both set to now; the zeros and ones are meta state,
        // buttons, x and y precision, device, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void twoFingerTurnNearMinusNinetySnapsToIt() throws Exception {
        EditActivity activity = open(219, Color.WHITE);
        TextFragment fragment = (TextFragment) tool(activity, "textFragment");
        fingers(fragment.canvasView, MotionEvent.ACTION_DOWN, 0, 0);
        // Second finger down at pointer index 1, 200 px to the right of the first, so the line
        // between the fingers starts out horizontal.
        fingers(fragment.canvasView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 300);
        // The line between the fingers turned by 88 degrees: the gesture reads -88.
        double turn = Math.toRadians(88);
        // Moves the second finger to 200 px from the first at 88 degrees, about (107.0, 499.9);
        // since screen y points down, the line turns by 88 degrees.
        fingers(fragment.canvasView, MotionEvent.ACTION_MOVE, 100 + (float) (200 * Math.cos(turn)), 300 + (float) (200 * Math.sin(turn)));
        // A delta of 0 requires the exact -90, so the rotation was snapped, not just turned close
        // to it.
        assertEquals(-90f, fragment.canvasView.decomposeRotation(), 0f);
    }
}
