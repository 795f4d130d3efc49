/*
 * Sets the eraser size in pixels from seek bar progress and keeps the on-screen preview circle in
 * step, showing the circle only during a drag.
 */
package app.ui.draw.controls;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

public class EraserSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final DrawImageFragment fragment;

    public EraserSizeListener(DrawImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Truncated once, so the draw view, the pixel label and the circle all use the same whole
        // size between 1 and 128.
        int size = (int)fragment.fromPercent(progress, 1f, 128f);
        fragment.drawView.setSizeEraser(size);// past in view to SizeEraser
        fragment.tvAmount.setText(size + " px");
        fragment.circleSizePaint.setSize(size);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Shows the circle primed with the draw view's stored hardness and size.
        fragment.circleSizePaint.setShow(true);
        fragment.circleSizePaint.setHardness(fragment.drawView.getHardnessEraser());
        fragment.circleSizePaint.setSize((int) fragment.drawView.getSizeEraser());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.circleSizePaint.setShow(false);
    }
}
