package app.background.cut;

import android.view.ViewTreeObserver;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

/**
 * Once the screen is laid out: the scale and offsets that fit the picture in the canvas area.
 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public CutActivity activity;

    public LayoutListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        CutActivity a = activity;
        int height = a.container.getHeight();
        if (!a.initialized || height == 0) {
            return;
        }
        a.initialized = false;
        a.scale = (float) height / a.imageHeight;
        a.offsetX = (a.screenWidth - a.imageWidth * a.scale) / 2f;
        a.offsetY = (height - a.imageHeight) / 2f;
        a.resetMatrix();
        for (int i = 0; i < a.container.getChildCount(); i++) {
            a.container.getChildAt(i).invalidate();
        }
    }
}
