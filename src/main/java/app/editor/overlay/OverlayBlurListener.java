/*
 * Applies the blur bar's progress to the currently selected sticker, passing the raw value
 * straight to setSizeBlur. With no sticker selected the change is ignored, and touch start and
 * stop do nothing.
 */
package app.editor.overlay;

import android.widget.SeekBar;

public class OverlayBlurListener implements SeekBar.OnSeekBarChangeListener {
    public final OverlayFragment fragment;

    public OverlayBlurListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int blur, boolean fromUser) {
        if (fragment.selectedSticker != null) {
            fragment.selectedSticker.setSizeBlur(blur);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
