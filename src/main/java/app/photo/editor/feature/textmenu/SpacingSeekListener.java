package app.photo.editor.feature.textmenu;

import android.widget.SeekBar;

import app.photo.editor.base.SeekBarListenerAdapter;
import app.photo.editor.feature.sticker.text.TextData;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Sets the selected text's letter spacing, 0..1 em.
 */
public class SpacingSeekListener extends SeekBarListenerAdapter {
    public final TextFragment fragment;

    public SpacingSeekListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.selectedTextView == null) {
            return;
        }
        TextData data = fragment.selectedTextView.getTextData();
        data.paint.setLetterSpacing(fragment.progressToValue(progress, 0f, 1f));
        fragment.selectedTextView.invalidate();
    }
}
