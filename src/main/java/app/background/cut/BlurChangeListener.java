/*
 * Passes each blur value from the blur panel to the cut screen's lasso view, whose setBlurRadius
 * renders again with that radius; nothing happens while no such view exists.
 */
package app.background.cut;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

public class BlurChangeListener implements BlurOptionsFragment.BlurOptionsListener {
    public CutActivity activity;

    public BlurChangeListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBlurChanged(int blur) {
        if (activity.blurView != null) {
            activity.blurView.setBlurRadius(blur);
        }
    }
}
