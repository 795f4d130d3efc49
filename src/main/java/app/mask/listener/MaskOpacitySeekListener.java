/*
 * Sets the fragment's opacity layer alpha from a seek bar and re-renders with applyAlpha, using
 * the same 350 ms throttle and shared lastUpdateTime.
 */
package app.mask.listener;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class MaskOpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
	public final MaskFragment fragment;

	public MaskOpacitySeekListener(MaskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		long now = System.currentTimeMillis();
		// throttle updates while the thumb is dragged
		if (now - fragment.lastUpdateTime > 350) {
			fragment.lastUpdateTime = System.currentTimeMillis();
			int value = seekBar.getProgress();
			// The raw progress is passed straight to setAlpha without mapping.
			fragment.opacityLayer.setAlpha(value);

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
		fragment.opacityLayer.setAlpha(opacity);

		fragment.applyAlpha();
	}
}
