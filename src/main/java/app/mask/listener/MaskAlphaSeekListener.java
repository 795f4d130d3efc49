/*
 * Pushes an alpha seek bar's position into the fragment's alpha layer and re-renders it with
 * applyAlpha. Drag updates are throttled through the fragment's shared lastUpdateTime, and the
 * release always applies the final value.
 */
package app.mask.listener;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class MaskAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
	public final MaskFragment fragment;

	public MaskAlphaSeekListener(MaskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		long now = System.currentTimeMillis();
		// throttle updates while the thumb is dragged
		if (now - fragment.lastUpdateTime > 350) {
			fragment.lastUpdateTime = System.currentTimeMillis();
			int opacity = seekBar.getProgress();
			fragment.alphaLayer.setAlpha(opacity);

			fragment.applyAlpha();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		fragment.lastUpdateTime = System.currentTimeMillis();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int opacity = seekBar.getProgress();
		fragment.alphaLayer.setAlpha(opacity);

		fragment.applyAlpha();
	}
}
