/*
 * Sends a click on the cut screen's back button to the activity's own onBackPressed handling.
 */
package app.background.cut;

import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

public class BackClickListener implements View.OnClickListener {
    public CutActivity activity;

    public BackClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
