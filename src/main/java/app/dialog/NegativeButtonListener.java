package app.dialog;

import android.content.DialogInterface;

/**
 * A dialog's negative button: closes the dialog.
 */
public class NegativeButtonListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
