package app.photo.editor.ui.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

/**
 * Keeps the width field at the picture's ratio while the user types a height (see WidthWatcher).
 */
public class HeightWatcher implements TextWatcher {
    public Context context;
    public EditText heightText;
    public EditActivity editActivity;
    public EditText widthText;

    public HeightWatcher(Context context, EditText heightText, EditActivity editActivity, EditText widthText) {
        this.context = context;
        this.heightText = heightText;
        this.editActivity = editActivity;
        this.widthText = widthText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!heightText.hasFocus()) {
            return;
        }
        try {
            int height = Integer.parseInt(s.toString());
            widthText.setText(String.valueOf(Math.round(height * editActivity.aspectRatio)));
        } catch (NumberFormatException e) {
            widthText.setText("");
        }
    }
}
