/*
 * Turns a hue seek bar's position into a color-matrix filter on the fragment's renderer and
 * re-renders the mask. The counter label updates on every move, while the filter rebuild is
 * throttled through the shared lastUpdateTime.
 */
package app.mask.listener;

import android.graphics.ColorMatrixColorFilter;
import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class MaskHueSeekListener implements SeekBar.OnSeekBarChangeListener {
	public final MaskFragment fragment;

	public MaskHueSeekListener(MaskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int value = seekBar.getProgress();
		// The label is updated before the throttle check, so the number tracks the thumb even when
		// the render is skipped.
		fragment.tvHueCount.setText(String.valueOf(value));

		long now = System.currentTimeMillis();
		// throttle updates while the thumb is dragged
		if (now - fragment.lastUpdateTime > 350) {
			fragment.lastUpdateTime = System.currentTimeMillis();
			// The hue is whatever mapProgress returns for the range 0 to 360. A new
			// ColorMatrixColorFilter is built from hueFilter so the renderer picks up the changed
			// matrix.
			fragment.hueFilter.setHue(fragment.mapProgress(value, 0, 360));
			fragment.filterRenderer.setColorFilter(new ColorMatrixColorFilter(fragment.hueFilter));
			fragment.applyMask();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		fragment.lastUpdateTime = System.currentTimeMillis();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int value = seekBar.getProgress();
		fragment.tvHueCount.setText(String.valueOf(value));

		float hue;
		hue = fragment.mapProgress(value, 0, 360);
		fragment.hueFilter.setHue(hue);
		fragment.filterRenderer.setColorFilter(new ColorMatrixColorFilter(fragment.hueFilter));
		fragment.applyMask();
	}
}
