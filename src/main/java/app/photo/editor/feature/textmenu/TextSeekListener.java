package app.photo.editor.feature.textmenu;

import android.widget.SeekBar;

import app.photo.editor.base.SeekBarListenerAdapter;
import app.photo.editor.feature.sticker.text.TextData;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * A bar of the text menu: it sets one value of the selected text, if there is one, and redraws it.
 */
public abstract class TextSeekListener extends SeekBarListenerAdapter {
    public final TextFragment fragment;

    public TextSeekListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    public abstract void apply(TextData data, int progress);

    @Override
    public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.selectedTextView == null) {
            return;
        }
        apply(fragment.selectedTextView.getTextData(), progress);
        fragment.selectedTextView.invalidate();
    }
}
