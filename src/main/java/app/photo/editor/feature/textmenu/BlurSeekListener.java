package app.photo.editor.feature.textmenu;

import android.widget.SeekBar;

import app.photo.editor.base.SeekBarListenerAdapter;
import app.photo.editor.feature.sticker.text.TextData;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Sets the selected text's shadow blur, 0..50; the shadow is offset by half its blur.
 */
public class BlurSeekListener extends SeekBarListenerAdapter {
    public final TextFragment fragment;

    public BlurSeekListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.selectedTextView == null) {
            return;
        }
        TextData data = fragment.selectedTextView.getTextData();
        data.shadowBlur = fragment.progressToValue(progress, 0f, 50f);
        data.shadowSize = data.shadowBlur / 2f;
        fragment.selectedTextView.invalidate();
    }
}
