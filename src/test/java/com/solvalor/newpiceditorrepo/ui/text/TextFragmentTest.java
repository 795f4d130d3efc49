package com.solvalor.newpiceditorrepo.ui.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.photo.editor.feature.sticker.text.TextManager;
import app.photo.editor.feature.sticker.text.TextStickerView;
import beauty.shop.bubble.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextFragmentTest {

    /** The editor on a 400x300 picture of one colour, opened with a request code. */
    public static EditActivity open(int request, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "text.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", file.getPath()).putExtra("orientation", 0).putExtra("request", request);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static Fragment find(EditActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** New text through the text library: returns the sticker it made. */
    public static TextStickerView addText(EditActivity activity, TextFragment fragment, String text) {
        fragment.btnNewText.performClick();
        idle();
        View lib = find(activity, "myTextLibFragmentTag").requireView();
        ((EditText) lib.findViewById(R.id.edtTextLib)).setText(text);
        lib.findViewById(R.id.btnLibDone).performClick();
        idle();
        assertNull(find(activity, "myTextLibFragmentTag"));
        return fragment.selectedTextView;
    }

    public static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Centre of the sticker's text on screen. */
    public static float[] centre(TextStickerView view) {
        RectF bounds = TextManager.getBounds(view.getTextData(), view.getResources().getDisplayMetrics().widthPixels);
        float[] p = {bounds.centerX(), bounds.centerY()};
        view.getTextData().matrix.mapPoints(p);
        return p;
    }

    @Test
    public void addsStylesMovesAndAppliesText() throws Exception {
        EditActivity activity = open(219, Color.WHITE);
        TextFragment fragment = (TextFragment) find(activity, "textFragment");
        TextStickerView sticker = addText(activity, fragment, "HELLO");
        assertEquals("HELLO", sticker.getTextData().text);
        assertEquals(View.VISIBLE, fragment.llMenuBottom.getVisibility());

        // Red from the colour list, a thick stroke, then the text dragged 60 px to the right.
        fragment.colorMenu.performClick();
        RecyclerView colors = fragment.colorsRecyclerView;
        colors.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        colors.layout(0, 0, 720, 100);
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Color.parseColor("#FFE53935"), sticker.getTextData().textColor);
        fragment.strokeMenu.performClick();
        assertEquals(Color.BLACK, sticker.getTextData().strokeColor);
        assertEquals(3f, sticker.getTextData().strokeWidth, 0.01f);
        float[] before = centre(sticker);
        drag(fragment.textContainer, before[0], before[1], 60, 0);
        float[] after = centre(sticker);
        assertEquals(before[0] + 60, after[0], 0.5f);

        fragment.buttonDone.performClick();
        idle();
        assertEquals(2, activity.undoStack.size());
        Bitmap result = activity.undoStack.get(1);
        // Where the text is (its centre mapped into the result), the picture is no longer white.
        Matrix toResult = new Matrix();
        fragment.photoMatrix.invert(toResult);
        toResult.postScale(result.getWidth() / 400f, result.getWidth() / 400f);
        toResult.mapPoints(after);
        int changed = 0, red = 0;
        for (int x = (int) after[0] - 60; x < after[0] + 60; x++) {
            for (int y = (int) after[1] - 20; y < after[1] + 20; y++) {
                int pixel = result.getPixel(x, y);
                changed += pixel != Color.WHITE ? 1 : 0;
                red += Color.red(pixel) > 180 && Color.green(pixel) < 100 ? 1 : 0;
            }
        }
        assertTrue(changed > 500);
        assertTrue(red > 100);
        assertEquals(Color.WHITE, result.getPixel(5, 5));
    }

    @Test
    public void backClosesTextEntryThenToolWithoutChange() throws Exception {
        EditActivity activity = open(0, Color.BLUE);
        activity.openText();
        idle();
        TextFragment fragment = (TextFragment) find(activity, "textFragment");
        addText(activity, fragment, "A");
        fragment.keyboardMenu.performClick();
        idle();
        assertNotNull(find(activity, "myTextLibFragmentTag"));

        activity.onBackPressed();
        idle();
        assertNull(find(activity, "myTextLibFragmentTag"));
        assertNotNull(find(activity, "textFragment"));
        activity.onBackPressed();
        idle();
        assertNull(find(activity, "textFragment"));
        assertEquals(1, activity.undoStack.size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void duplicateIsShiftedCopyAndOrderMoves() throws Exception {
        EditActivity activity = open(0, Color.WHITE);
        activity.openText();
        idle();
        TextFragment fragment = (TextFragment) find(activity, "textFragment");
        TextStickerView first = addText(activity, fragment, "AB");
        // ButterKnife's clicks are let through once per frame: idle after each.
        fragment.btnDuplicate.performClick();
        idle();
        TextStickerView copy = fragment.selectedTextView;
        assertEquals(2, fragment.textContainer.getChildCount());
        assertEquals("AB", copy.getTextData().text);
        assertEquals(centre(first)[0] + 80, centre(copy)[0], 0.5f);
        assertFalse(first.isActive);

        fragment.btnMoveDown.performClick();
        idle();
        assertEquals(copy, fragment.textContainer.getChildAt(0));
        fragment.btnMoveDown.performClick();
        idle();
        assertEquals("Lowest", ShadowToast.getTextOfLatestToast());
        fragment.btnMoveUp.performClick();
        idle();
        assertEquals(copy, fragment.textContainer.getChildAt(1));
    }
}
