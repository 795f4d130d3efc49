package app.photo.editor.feature.textmenu;

import app.photo.editor.feature.sticker.text.TextData;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Sets the selected text's opacity, 0..100 as the bar shows it.
 */
public class OpacitySeekListener extends TextSeekListener {
    public OpacitySeekListener(TextFragment fragment) {
        super(fragment);
    }

    @Override
    public void apply(TextData data, int progress) {
        data.opacity = progress;
    }
}
