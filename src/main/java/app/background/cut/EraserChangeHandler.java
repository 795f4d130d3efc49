/*
 * Keeps the brush cursor centred on the finger while the mask view reports touches, and hides it
 * again on release or cancel.
 */
package app.background.cut;

import android.view.View;
import android.widget.ImageView;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

import app.background.view.MaskView;

/**
 * Shows the brush cursor (copedImage) under the finger while the mask view is touched.
 */
public class EraserChangeHandler implements MaskView.OnEraserChangeListener {
    public CutActivity activity;

    public EraserChangeHandler(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEraserMove(float x, float y) {
        ImageView cursor = activity.brushCursorView;
        // A cursor with no parent is not yet on screen, so updateBrushPreview is called first with
        // the current brush size.
        if (cursor.getParent() == null) {
            CutActivity.updateBrushPreview(activity, 0, (int) activity.maskView.getSize());
        }
        cursor.setVisibility(View.VISIBLE);
        // Subtracting half the width and height centres the cursor: a 100 px cursor at x = 300
        // gets a translation of 250.
        cursor.setTranslationX(x - cursor.getWidth() / 2f);
        cursor.setTranslationY(y - cursor.getHeight() / 2f);
    }

    @Override
    public void onEraserUp() {
        activity.brushCursorView.setVisibility(View.INVISIBLE);
    }
}
