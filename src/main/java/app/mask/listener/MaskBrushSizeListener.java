/*
 * Stores each size change in the fragment's brush without redrawing; the new size is used at the
 * next brush operation.
 */
package app.mask.listener;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

import app.photo.editor.widget.ValueSelector;

public class MaskBrushSizeListener implements ValueSelector.OnValueChangeListener {
	public final MaskFragment fragment;

	public MaskBrushSizeListener(MaskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onValueChanged(int brushSize) {
		fragment.brush.size = brushSize;
	}
}
