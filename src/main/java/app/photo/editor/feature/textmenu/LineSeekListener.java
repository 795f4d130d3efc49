package app.photo.editor.feature.textmenu;

import android.widget.SeekBar;

import app.photo.editor.base.SeekBarListenerAdapter;
import app.photo.editor.feature.sticker.text.TextData;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Sets the selected text's line spacing, -30..100 px.
 */
public class LineSeekListener extends SeekBarListenerAdapter {
    public final TextFragment fragment;

    public LineSeekListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.selectedTextView == null) {
            return;
        }
        TextData data = fragment.selectedTextView.getTextData();
        data.lineSpacing = fragment.progressToValue(progress, -30f, 100f);
        fragment.selectedTextView.invalidate();
    }
}
