/*
 * Writes letter spacing straight onto the paint, which changes measured widths and so the wrapping
 * and bounds; TextData serialisation saves it along with the paint's text size and alignment.
 */
package app.photo.editor.feature.textmenu;

import app.photo.editor.feature.sticker.text.TextData;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Sets the selected text's letter spacing, 0..1 em.
 */
public class SpacingSeekListener extends TextSeekListener {
    public SpacingSeekListener(TextFragment fragment) {
        super(fragment);
    }

    @Override
    public void apply(TextData data, int progress) {
        data.paint.setLetterSpacing(fragment.progressToValue(progress, 0f, 1f));
    }
}
