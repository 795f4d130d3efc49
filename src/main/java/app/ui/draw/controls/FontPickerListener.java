/*
 * Handles picks in the text editor's font grid: it stores the old and new positions in the
 * adapter, moves the highlight between their cells, and sets the picked font_text asset typeface
 * on the input field.
 */
package app.ui.draw.controls;

import android.graphics.Color;
import android.graphics.Typeface;

import beauty.shop.bubble.photo.editor.R;

import app.photo.editor.adapter.FontListAdapter;

public class FontPickerListener implements FontListAdapter.OnFontSelectListener {

    public final TextEditorFragment owner;

    public FontPickerListener(TextEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFontHighlightChanged(int old, int now) {
        // RecyclerView returns null for positions that are not currently laid out, so off-screen
        // cells are skipped.
        FontListAdapter.FontViewHolder oldVH = (FontListAdapter.FontViewHolder)owner.fontList.findViewHolderForAdapterPosition(old);
        if (oldVH != null) {
            oldVH.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        FontListAdapter.FontViewHolder nowVH = (FontListAdapter.FontViewHolder)owner.fontList.findViewHolderForAdapterPosition(now);
        if (nowVH != null) {
            nowVH.itemLayout.setBackgroundResource(R.drawable.selected_color_blue);
        }
    }

    @Override
    public void onFontPicked(int index) {
        // Remember the previous selection and notify the highlight change
        FontListAdapter adapter = owner.fontAdapter;
        // The chained assignment saves the outgoing selection, both in the adapter and locally,
        // before selectedPosition is overwritten.
        int previous = adapter.previousPosition = adapter.selectedPosition;
        adapter.selectedPosition = index;
        // TextEditorFragment sets a FontPickerListener here, so the highlight update lands in this
        // class.
        FontListAdapter.OnFontSelectListener listener = adapter.listener;
        if (listener != null) {
            listener.onFontHighlightChanged(previous, index);
        }
        Typeface typeface = Typeface.createFromAsset(
                owner.requireActivity().getAssets(),
                new StringBuilder().append("font_text/").append(owner.fontNames[index]).toString()
        );
        owner.inputEdit.setTypeface(typeface);
        owner.inputEdit.requestLayout();
    }
}
