/*
 * Applies the fragment's seek bar value to its DispersionView according to the fragment's current
 * mode. Changes not made by the user are ignored. During a drag, the count label follows every
 * change, but most view updates run at most once every 400 ms, timed with the fragment's
 * lastSeekTime. onStopTrackingTouch applies the final position and stores it in the field for the
 * current mode.
 */
package app.dispersion;

import android.widget.SeekBar;

public class SeekListener implements SeekBar.OnSeekBarChangeListener {

	public final DispersionFragment fragment;

	public SeekListener(DispersionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
		// The seek bar can report changes before onCreateView has built the view.
		if (fragment.dispersionView == null)
			return;
		switch (fragment.mode) {
			case DispersionFragment.MODE_STRETCH:
				// Programmatic changes from switchMode and onCreateView end here, in every mode.
				if (!fromUser)
					return;
				fragment.showValue(progress, true);
				break;
			case DispersionFragment.MODE_SIZE:
				if (!fromUser)
					return;
				fragment.showValue(progress, true);
				break;
			case DispersionFragment.MODE_DIRECTION:
				if (!fromUser)
					return;
				fragment.showValue(progress, false);
				break;
			case DispersionFragment.MODE_FADE:
				if (!fromUser)
					return;
				fragment.showValue(progress, false);
				// Fade is applied on every user change, without throttling, and has no case in the
				// throttled switch below.
				fragment.dispersionView.setFade(progress);
				fragment.fadeValue = progress;
				break;
			case DispersionFragment.MODE_BLUR:
				if (!fromUser) return;
				fragment.showValue(progress, false);
				break;

		}
		// Throttle the expensive view updates while dragging
		if (System.currentTimeMillis() - fragment.lastSeekTime > 400) {
			fragment.lastSeekTime = System.currentTimeMillis();
			switch (fragment.mode) {
				case DispersionFragment.MODE_STRETCH:
					synchronized (this) {
						fragment.dispersionView.setTranslate(progress);
						fragment.stretchValue = progress;
					}
					break;
				case DispersionFragment.MODE_SIZE:
					fragment.dispersionView.setSize(progress);
					fragment.sizeValue = progress;
					break;
				case DispersionFragment.MODE_DIRECTION:
					synchronized (this) {
						seekBar.setMax(360);
						fragment.countText.setText(String.valueOf(progress));
						fragment.dispersionView.setDirection(progress);
						fragment.directionValue = progress;
					}
					break;
				case DispersionFragment.MODE_BLUR:
					synchronized (this) {
						fragment.dispersionView.setTransparentBlurCroppedBitmap(progress);
						fragment.blurValue = progress;
					}
					break;
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Restarting the timer on touch-down makes the first view update wait 400 ms into the
		// drag.
		fragment.lastSeekTime = System.currentTimeMillis();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		switch (fragment.mode) {
			case DispersionFragment.MODE_STRETCH:
				synchronized (this) {
					fragment.showValue(progress, true);
					fragment.dispersionView.setTranslate(progress);
					fragment.stretchValue = progress;
				}
				break;
			case DispersionFragment.MODE_SIZE:
				fragment.showValue(progress, true);
				// Size, fade and blur are re-applied only when the final value differs from the
				// stored one, so a drag whose last throttled update already hit this value skips
				// the work. Stretch and direction are always re-applied.
				if (fragment.sizeValue != progress) {
					fragment.dispersionView.setSize(progress);
					fragment.sizeValue = progress;
				}
				break;
			case DispersionFragment.MODE_DIRECTION:
				synchronized (this) {
					fragment.countText.setText(String.valueOf(progress));
					fragment.dispersionView.setDirection(progress);
					fragment.directionValue = progress;
				}
				break;
			case DispersionFragment.MODE_FADE:
				synchronized (this) {
					if (fragment.fadeValue != progress) {
						fragment.showValue(progress, false);
						fragment.dispersionView.setFade(progress);
						fragment.fadeValue = progress;
					}
				}
				break;
			case DispersionFragment.MODE_BLUR:
				synchronized (this) {
					if (fragment.blurValue != progress) {
						fragment.showValue(progress, false);
						fragment.dispersionView.setTransparentBlurCroppedBitmap(progress);
						fragment.blurValue = progress;
					}
				}
				break;

		}
	}
}
