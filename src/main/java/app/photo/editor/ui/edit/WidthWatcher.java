package app.photo.editor.ui.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

/**
 * Keeps the height field at the picture's ratio while the user types a width (HeightWatcher the other
 * way round). Only edits of the focused field count, so the other field's own watcher does not answer back.
 */
public class WidthWatcher implements TextWatcher {
    public Context context;
    public EditText typedText;
    public EditActivity editActivity;
    public EditText otherText;

    public WidthWatcher(Context context, EditText typedText, EditActivity editActivity, EditText otherText) {
        this.context = context;
        this.typedText = typedText;
        this.editActivity = editActivity;
        this.otherText = otherText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!typedText.hasFocus()) {
            return;
        }
        try {
            otherText.setText(String.valueOf(follow(Integer.parseInt(s.toString()))));
        } catch (NumberFormatException e) {
            otherText.setText("");
        }
    }

    /**
     * The other field's value for a typed one at the picture's ratio.
     */
    public int follow(int width) {
        return Math.round(width / editActivity.aspectRatio);
    }
}
