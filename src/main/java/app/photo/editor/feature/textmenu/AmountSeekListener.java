/*
 * Turns the bar's progress into a stroke width through the fragment; drawText draws a stroke only
 * when the width is above 0 and the stroke colour is not white.
 */
package app.photo.editor.feature.textmenu;

import app.photo.editor.feature.sticker.text.TextData;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Sets the selected text's stroke width, 0..20 px.
 */
public class AmountSeekListener extends TextSeekListener {
    public AmountSeekListener(TextFragment fragment) {
        super(fragment);
    }

    @Override
    public void apply(TextData data, int progress) {
        data.strokeWidth = fragment.progressToValue(progress, 0f, 20f);
    }
}
