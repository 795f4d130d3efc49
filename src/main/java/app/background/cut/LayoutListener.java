/*
 * Waits for the first layout in which the container has a height. It then fits the picture to that
 * height, centres it across the screen, rebuilds the activity's matrix and redraws every child.
 */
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
        int height = activity.container.getHeight();
        // Global layout can fire many times. initialized marks work still pending and is cleared
        // below so this runs once, while a zero height means layout is not finished yet.
        if (!activity.initialized || height == 0) {
            return;
        }
        activity.initialized = false;
        activity.scale = (float) height / activity.imageHeight;
        // Height 1000 and imageHeight 500 give a scale of 2; with screenWidth 1080 and imageWidth
        // 400 the picture is 800 wide, so offsetX is 140.
        activity.offsetX = (activity.screenWidth - activity.imageWidth * activity.scale) / 2f;
        activity.offsetY = (height - activity.imageHeight) / 2f;
        activity.resetMatrix();
        for (int i = 0; i < activity.container.getChildCount(); i++) {
            activity.container.getChildAt(i).invalidate();
        }
    }
}
