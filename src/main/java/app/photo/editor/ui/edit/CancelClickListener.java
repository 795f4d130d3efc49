package app.photo.editor.ui.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

/**
 * "Cancel" of the resize dialog: closes it; a session opened for resizing alone ends with it.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
    public EditActivity editActivity;
    public AlertDialog dialog;

    public CancelClickListener(EditActivity editActivity, AlertDialog dialog) {
        this.editActivity = editActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        editActivity.finishIfToolOpened();
    }
}
