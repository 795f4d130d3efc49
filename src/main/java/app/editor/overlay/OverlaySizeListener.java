/*
 * Links the size bar to the open eraser view and to the brush preview circle. Touch start shows
 * the circle with the eraser's current size and hardness, each change sets the new size on both,
 * and release hides the circle.
 */
package app.editor.overlay;

import android.widget.SeekBar;

public class OverlaySizeListener implements SeekBar.OnSeekBarChangeListener {
    public final OverlayFragment fragment;

    public OverlaySizeListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int size, boolean fromUser) {
        fragment.circleSizePaint.setSize(size);
        // Relies on eraserView, which the eraser menu creates before this panel is shown.
        fragment.eraserView.setSizeEraser(size);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.circleSizePaint.setShow(true);
        fragment.circleSizePaint.setSize(fragment.eraserView.getSizeEraser());
        fragment.circleSizePaint.setHardness(fragment.eraserView.getHardness());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.circleSizePaint.setShow(false);
    }
}
