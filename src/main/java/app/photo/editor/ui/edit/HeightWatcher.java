package app.photo.editor.ui.edit;

import android.content.Context;
import android.widget.EditText;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

/**
 * Keeps the width field at the picture's ratio while the user types a height (see WidthWatcher).
 */
public class HeightWatcher extends WidthWatcher {

    public HeightWatcher(Context context, EditText heightText, EditActivity editActivity, EditText widthText) {
        super(context, heightText, editActivity, widthText);
    }

    @Override
    public int follow(int height) {
        return Math.round(height * editActivity.aspectRatio);
    }
}
