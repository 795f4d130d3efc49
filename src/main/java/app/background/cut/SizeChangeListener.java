/*
 * Forwards brush panel changes to the mask view and to the brush preview, telling the preview
 * which setting changed: 0 for size, 1 for hardness. Before the mask view exists, only the preview
 * is updated. The erase/restore mode has no preview.
 */
package app.background.cut;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

/**
 * Brush panel -> the mask view, and the brush preview (which also stores the setting).
 */
public class SizeChangeListener implements OptionsFragment.OptionsListener {
    public CutActivity activity;

    public SizeChangeListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(int size) {
        if (activity.maskView != null) {
            // MaskView reads size, hardness and restore when a stroke begins, so new values affect
            // only later strokes.
            activity.maskView.size = size;
        }
        CutActivity.updateBrushPreview(activity, 0, size);
    }

    @Override
    public void onHardnessChanged(int hardness) {
        if (activity.maskView != null) {
            activity.maskView.hardness = hardness;
        }
        CutActivity.updateBrushPreview(activity, 1, hardness);
    }

    @Override
    public void onModeChanged(boolean restore) {
        if (activity.maskView != null) {
            activity.maskView.restore = restore;
        }
    }
}
