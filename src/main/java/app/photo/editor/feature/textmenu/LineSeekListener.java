/*
 * Maps the bar's progress to extra space per line; negative values pull lines closer, and
 * getBounds and drawText both add it to the font spacing.
 */
package app.photo.editor.feature.textmenu;

import app.photo.editor.feature.sticker.text.TextData;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Sets the selected text's line spacing, -30..100 px.
 */
public class LineSeekListener extends TextSeekListener {
    public LineSeekListener(TextFragment fragment) {
        super(fragment);
    }

    @Override
    public void apply(TextData data, int progress) {
        data.lineSpacing = fragment.progressToValue(progress, -30f, 100f);
    }
}
