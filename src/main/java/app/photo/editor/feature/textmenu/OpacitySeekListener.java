package app.photo.editor.feature.textmenu;

import android.widget.SeekBar;

import app.photo.editor.base.SeekBarListenerAdapter;
import app.photo.editor.feature.sticker.text.TextData;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Sets the selected text's opacity, 0..100 as the bar shows it.
 */
public class OpacitySeekListener extends SeekBarListenerAdapter {
    public final TextFragment fragment;

    public OpacitySeekListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.selectedTextView == null) {
            return;
        }
        TextData data = fragment.selectedTextView.getTextData();
        data.opacity = progress;
        fragment.selectedTextView.invalidate();
    }
}
