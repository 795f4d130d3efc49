package app.background.cut;

import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

/**
 * Undo on the view being edited: the mask view when shown, else the lasso view.
 */
public class UndoClickListener implements View.OnClickListener {
    public CutActivity activity;

    public UndoClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.maskView != null && activity.maskView.getParent() != null) {
            activity.maskView.undo();
        } else if (activity.blurView != null) {
            activity.blurView.undo();
        }
    }
}
