/*
 * Switches the mask screen between mode 0 and the other modes.
 */
package app.mask.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

import app.photo.editor.widget.ValueSelector;

public class MaskModeListener implements ValueSelector.OnSelectListener {
	public final MaskFragment fragment;

	public MaskModeListener(MaskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelected(int mode) {
		// Mode 0 hides the opacity, hue and support footer views; any other mode shows them.
		fragment.opacityView.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
		fragment.hueView.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
		fragment.supportFooter.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);

		if (mode == 0) {
			// Mode 0 replaces the displayed image with a mutable ARGB_8888 copy of the source,
			// dropping any mask, and then redraws the preview.
			fragment.displayBitmap = fragment.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
			fragment.previewView.invalidate();
		} else {
			fragment.applyMask();
		}
	}
}
