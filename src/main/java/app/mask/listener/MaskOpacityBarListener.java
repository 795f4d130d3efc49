/*
 * Sets the mask layer's opacity from a seek bar and re-renders. The route depends on the
 * fragment's selectedMode.
 */
package app.mask.listener;

import android.graphics.Bitmap;
import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class MaskOpacityBarListener implements SeekBar.OnSeekBarChangeListener {
	public final MaskFragment fragment;

	public MaskOpacityBarListener(MaskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int value = seekBar.getProgress();
		// The counter shows the raw progress before throttling, so it follows the thumb even when
		// no render happens.
		fragment.tvOpacityCount.setText(String.valueOf(value));

		long now = System.currentTimeMillis();
		// throttle updates while the thumb is dragged
		if (now - fragment.lastUpdateTime > 350) {
			fragment.lastUpdateTime = System.currentTimeMillis();
			// In mode 0 no mask is shown, so instead of applying alpha the display is reset to a
			// fresh copy of the source.
			if (fragment.selectedMode != 0) {
				// The float from mapProgress for the range 0 to 255 is truncated to int before it
				// becomes the layer alpha.
				int alpha = (int) fragment.mapProgress(value, 0, 255);
				fragment.maskLayer.setAlpha(alpha);
				fragment.applyMask();
			} else {
				fragment.displayBitmap = fragment.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
				fragment.previewView.invalidate();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		fragment.lastUpdateTime = System.currentTimeMillis();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		fragment.tvOpacityCount.setText(String.valueOf(progress));

		if (fragment.selectedMode != 0) {
			int alpha = (int) fragment.mapProgress(progress, 0, 255);
			fragment.maskLayer.setAlpha(alpha);
			fragment.applyMask();
		} else {
			fragment.displayBitmap = fragment.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
			fragment.previewView.invalidate();
		}
	}
}
