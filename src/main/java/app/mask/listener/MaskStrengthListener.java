/*
 * Stores each strength change in the fragment's brush without redrawing.
 */
package app.mask.listener;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

import app.photo.editor.widget.ValueSelector;

public class MaskStrengthListener implements ValueSelector.OnValueChangeListener {
	public final MaskFragment fragment;

	public MaskStrengthListener(MaskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onValueChanged(int value) {
		fragment.brush.strength = value;
	}
}
