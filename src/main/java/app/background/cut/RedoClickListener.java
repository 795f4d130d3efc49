package app.background.cut;

import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

/**
 * Redo on the view being edited: the mask view when shown, else the lasso view.
 */
public class RedoClickListener implements View.OnClickListener {
    public CutActivity activity;

    public RedoClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.maskView != null && activity.maskView.getParent() != null) {
            activity.maskView.redo();
        } else if (activity.blurView != null) {
            activity.blurView.redo();
        }
    }
}
