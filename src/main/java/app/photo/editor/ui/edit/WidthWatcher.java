package app.photo.editor.ui.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

/**
 * Keeps the height field at the picture's ratio while the user types a width. Only edits of the
 * focused field count, so the height field's own watcher does not answer back.
 */
public class WidthWatcher implements TextWatcher {
    public Context context;
    public EditText widthText;
    public EditActivity editActivity;
    public EditText heightText;

    public WidthWatcher(Context context, EditText widthText, EditActivity editActivity, EditText heightText) {
        this.context = context;
        this.widthText = widthText;
        this.editActivity = editActivity;
        this.heightText = heightText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!widthText.hasFocus()) {
            return;
        }
        try {
            int width = Integer.parseInt(s.toString());
            heightText.setText(String.valueOf(Math.round(width / editActivity.aspectRatio)));
        } catch (NumberFormatException e) {
            heightText.setText("");
        }
    }
}
