/*
 * Forwards a sticker's select and deselect events unchanged to the fragment's
 * textSelectionListener, which is read at each call, so the fragment may replace that listener
 * after this one is attached.
 */
package app.photo.editor.feature.textmenu;

import app.photo.editor.feature.sticker.text.TextStickerView;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Passes a sticker's selection on to the text screen.
 */
public class TextSelectedListener implements TextStickerView.OnTextSelectedListener {
    public final TextFragment fragment;

    public TextSelectedListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextSelected(TextStickerView view) {
        fragment.textSelectionListener.onTextSelected(view);
    }

    @Override
    public void onTextDeselected(TextStickerView view) {
        fragment.textSelectionListener.onTextDeselected(view);
    }
}
