/*
 * Turns the opacity bar into the selected sticker's bitmap alpha, and does nothing if no sticker
 * is selected.
 */
package app.editor.overlay;

import android.widget.SeekBar;

public class OverlayOpacityListener implements SeekBar.OnSeekBarChangeListener {
    public final OverlayFragment fragment;

    public OverlayOpacityListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int opacity, boolean fromUser) {
        // For example, progress 50 gives 50 * 255 / 100 = 127.5, which is truncated to 127, while
        // 100 gives the full 255.
        if (fragment.selectedSticker != null) {
            // Maps the 0..100 progress to a 0..255 alpha
            fragment.selectedSticker.setBitmapAlpha((int) (opacity * 255.0F / 100.0F));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
