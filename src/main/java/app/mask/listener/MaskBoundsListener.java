/*
 * Copies the size and strength selectors into the fragment's brush and calls applyBrush, but only
 * when the selected value is at most the size selector's limit.
 */
package app.mask.listener;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

import app.photo.editor.widget.ValueSelector;

public class MaskBoundsListener implements ValueSelector.OnSelectListener {
	public final MaskFragment fragment;

	public MaskBoundsListener(MaskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelected(int value) {
		// Both selectors are read here, not just the passed value, so the brush always gets the
		// pair.
		if (value <= fragment.sizeSelector.limit) {
			fragment.brush.size = fragment.sizeSelector.value;
			fragment.brush.strength = fragment.strengthSelector.value;
			fragment.applyBrush();
		}
	}
}
