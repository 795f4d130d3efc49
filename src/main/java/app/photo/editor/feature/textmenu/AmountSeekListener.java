package app.photo.editor.feature.textmenu;

import android.widget.SeekBar;

import app.photo.editor.base.SeekBarListenerAdapter;
import app.photo.editor.feature.sticker.text.TextData;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Sets the selected text's stroke width, 0..20 px.
 */
public class AmountSeekListener extends SeekBarListenerAdapter {
    public final TextFragment fragment;

    public AmountSeekListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.selectedTextView == null) {
            return;
        }
        TextData data = fragment.selectedTextView.getTextData();
        data.strokeWidth = fragment.progressToValue(progress, 0f, 20f);
        fragment.selectedTextView.invalidate();
    }
}
