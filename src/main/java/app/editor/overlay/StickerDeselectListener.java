/*
 * Keeps OverlayFragment.selectedSticker in step with sticker selection. On deselect it also closes
 * the adjust panel and unhighlights its menu, since those controls only act on a selected sticker.
 */
package app.editor.overlay;

import android.view.View;

public class StickerDeselectListener implements StickerView.OnDeselectListener {
    public final OverlayFragment fragment;

    public StickerDeselectListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStickerSelected(StickerView sticker) {
        fragment.selectedSticker = sticker;
    }

    @Override
    public void onStickerDeselected(StickerView sticker) {
        fragment.selectedSticker = null;

        if (fragment.adjustPanel.getVisibility() == View.VISIBLE) {
            fragment.adjustPanel.setVisibility(View.INVISIBLE);
            fragment.adjustMenu.setSelected(false);
        }
    }
}
