package app.photo.editor.ui.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

/**
 * "Resize" of the resize dialog: scales the current picture to the typed size and applies it.
 * An empty, zero or unreadable size changes nothing.
 */
public class ResizeClickListener implements DialogInterface.OnClickListener {
    public EditActivity editActivity;
    public EditText widthText;
    public EditText heightText;
    public AlertDialog dialog;

    public ResizeClickListener(EditActivity editActivity, EditText widthText, EditText heightText, AlertDialog dialog) {
        this.editActivity = editActivity;
        this.widthText = widthText;
        this.heightText = heightText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        int width, height;
        try {
            width = Integer.parseInt(widthText.getText().toString().trim());
            height = Integer.parseInt(heightText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        editActivity.applyBitmap(Bitmap.createScaledBitmap(editActivity.currentBitmap, width, height, true));
    }
}
