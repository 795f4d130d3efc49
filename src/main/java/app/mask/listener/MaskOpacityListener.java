/*
 * Records the mode chosen on a value selector into the fragment's selectedMode.
 */
package app.mask.listener;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

import app.photo.editor.widget.ValueSelector;

public class MaskOpacityListener implements ValueSelector.OnValueChangeListener {
	public final MaskFragment fragment;

	public MaskOpacityListener(MaskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onValueChanged(int mode) {
		// Only stored here; the opacity bar listener reads it to decide between masking and
		// showing the source.
		fragment.selectedMode = mode;
	}
}
