/*
 * Drives the eraser hardness from a seek bar and shows the size preview circle only while the
 * thumb is being dragged.
 */
package app.ui.draw.controls;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

public class EraserHardnessListener implements SeekBar.OnSeekBarChangeListener {

    public final DrawImageFragment fragment;

    public EraserHardnessListener(DrawImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress goes to the draw view unconverted, so hardness uses the seek bar's own scale.
        fragment.drawView.setHardnessEraser(progress);
        fragment.tvAmountHardness.setText(progress + " %");   //STRING (PERCENT OF MAX-MIN)
        fragment.circleSizePaint.setHardness(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Seeds the circle with the draw view's current hardness and size, so it is right before
        // any progress change arrives.
        fragment.circleSizePaint.setShow(true);
        fragment.circleSizePaint.setHardness(fragment.drawView.getHardnessEraser());
        fragment.circleSizePaint.setSize((int) fragment.drawView.getSizeEraser());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.circleSizePaint.setShow(false);
    }
}
