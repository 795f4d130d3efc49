/*
 * After each edit, the input's whole text replaces the selected sticker's text and the sticker
 * redraws; with no sticker selected, typing changes no sticker.
 */
package app.photo.editor.feature.textmenu;

import android.text.Editable;
import android.text.TextWatcher;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Typing in the text screen's input changes the selected text as it goes.
 */
public class TextChangeWatcher implements TextWatcher {
    public final TextFragment fragment;

    public TextChangeWatcher(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.selectedTextView != null) {
            // Marks on the fragment that typing has changed a sticker's text; nothing here clears
            // the flag.
            fragment.editingText = true;
            fragment.selectedTextView.getTextData().text = s.toString();
            fragment.selectedTextView.invalidate();
        }
    }
}
