/*
 * Checks the text entry screen opened from the draw tool. Done with no text leaves the screen
 * open. Once text is typed, Done must close it and pass the text, size, stroke width and second
 * font to the draw view.
 */
package com.solvalor.newpiceditorrepo.ui.text;

import static com.solvalor.newpiceditorrepo.ui.ToolHost.idle;
import static com.solvalor.newpiceditorrepo.ui.ToolHost.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui.draw.controls.TextEditorFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextEditorFragmentTest {

    @Test
    public void drawTextEntryHandsTextAndStyleToDrawView() throws Exception {
        // The editor is opened on a gray picture through TextFragmentTest's helper.
        EditActivity activity = TextFragmentTest.open(225, Color.GRAY);
        DrawImageFragment draw = (DrawImageFragment) tool(activity, "drawImageFragment");
        draw.llText.performClick();
        idle();
        // The text entry is looked up by its tag only after idle has run the tap's fragment work.
        TextEditorFragment entry = (TextEditorFragment) tool(activity, "textDrawFragment");
        entry.doneButton.performClick();
        // With the field still empty, Done must not close the entry.
        assertTrue(entry.isAdded());

        entry.inputEdit.setText("Hey");
        entry.sizeSeekBar.setProgress(100);
        entry.strokeWidthSeekBar.setProgress(100);
        RecyclerView fonts = entry.fontList;
        // The list is measured and laid out by hand at 720 by 400 px so that RecyclerView creates
        // view holders; without a layout, findViewHolderForAdapterPosition returns null.
        fonts.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 720, 400);
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, entry.fontAdapter.selectedPosition);
        entry.doneButton.performClick();
        idle();
        // Removed (the back stack still holds it, so the tag still finds it).
        assertFalse(entry.isAdded());
        assertEquals("Hey", draw.drawView.getTextDraw());
        // With both seek bars at 100, the test expects a text size of 128 within 0.5 and a stroke
        // width of 10 within 0.01.
        assertEquals(128f, draw.drawView.getSizeText(), 0.5f);
        assertEquals(10f, draw.drawView.getStrokeWidth(), 0.01f);
        // == compares identity, so the draw view must hold the very Typeface object that is set on
        // the input field.
        assertTrue(draw.drawView.getFont() == entry.inputEdit.getTypeface());
    }
}
