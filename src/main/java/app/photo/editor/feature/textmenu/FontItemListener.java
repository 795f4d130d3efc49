/*
 * Handles the font list. A pick stores the old selection in the adapter, moves selectedPosition
 * and repaints the two rows' backgrounds. Then, if a text is selected, it loads the font from
 * assets and redraws that text. The font file name is kept in TextData so it stays with the
 * sticker.
 */
package app.photo.editor.feature.textmenu;

import android.graphics.Color;
import android.graphics.Typeface;

import beauty.shop.bubble.photo.editor.R;

import app.photo.editor.adapter.FontListAdapter;
import app.photo.editor.feature.sticker.text.TextData;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Moves the font list's highlight and gives the selected text the picked font from font_text/.
 */
public class FontItemListener implements FontListAdapter.OnFontSelectListener {
    public final TextFragment fragment;

    public FontItemListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFontHighlightChanged(int previous, int current) {
        // Rows not laid out on screen give no view holder and are skipped.
        FontListAdapter.FontViewHolder oldHolder =
                (FontListAdapter.FontViewHolder) fragment.fontsRecyclerView.findViewHolderForAdapterPosition(previous);
        if (oldHolder != null) {
            oldHolder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        FontListAdapter.FontViewHolder newHolder =
                (FontListAdapter.FontViewHolder) fragment.fontsRecyclerView.findViewHolderForAdapterPosition(current);
        if (newHolder != null) {
            newHolder.itemLayout.setBackgroundResource(R.drawable.selected_color_blue);
        }
    }

    @Override
    public void onFontPicked(int position) {
        FontListAdapter adapter = fragment.fontAdapter;
        int previous = adapter.previousPosition = adapter.selectedPosition;
        adapter.selectedPosition = position;
        onFontHighlightChanged(previous, position);
        // With no text selected, only the highlight moves.
        if (fragment.selectedTextView == null) {
            return;
        }
        TextData data = fragment.selectedTextView.getTextData();
        data.fontName = fragment.fontNames[position];
        // Loads the typeface from the asset file on each pick; measured widths change with it, so
        // wrapping and the frame follow on the next draw.
        data.paint.setTypeface(Typeface.createFromAsset(fragment.requireActivity().getAssets(), "font_text/" + data.fontName));
        fragment.selectedTextView.invalidate();
    }
}
