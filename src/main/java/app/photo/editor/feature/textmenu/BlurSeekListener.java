package app.photo.editor.feature.textmenu;

import app.photo.editor.feature.sticker.text.TextData;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Sets the selected text's shadow blur, 0..50; the shadow is offset by half its blur.
 */
public class BlurSeekListener extends TextSeekListener {
    public BlurSeekListener(TextFragment fragment) {
        super(fragment);
    }

    @Override
    public void apply(TextData data, int progress) {
        data.shadowBlur = fragment.progressToValue(progress, 0f, 50f);
        data.shadowSize = data.shadowBlur / 2f;
    }
}
