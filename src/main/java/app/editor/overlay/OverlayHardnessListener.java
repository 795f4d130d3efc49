/*
 * Links the hardness bar to the open eraser view and to the brush preview circle. Touching the bar
 * shows the circle, seeded with the eraser's current size and hardness. Every change updates both,
 * and letting go hides the circle; eraserView is created by the eraser menu before this panel is
 * shown.
 */
package app.editor.overlay;

import android.widget.SeekBar;

public class OverlayHardnessListener implements SeekBar.OnSeekBarChangeListener {
    public final OverlayFragment fragment;

    public OverlayHardnessListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int hardness, boolean fromUser) {
        fragment.circleSizePaint.setHardness(hardness);
        fragment.eraserView.setHardnessEraser(hardness);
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
