/*
 * Keeps one sticker selected in a container: when a sticker reports that it was selected, every
 * other StickerView child is deselected. Deselection reports need no action.
 */
package app.background.sticker.view;

import android.view.View;
import android.widget.FrameLayout;

import app.editor.overlay.StickerView;

/**
 * Keeps one sticker of the container selected: tapping one deselects the others.
 */
public class StickerSelectedListener implements StickerView.OnDeselectListener {
    public final FrameLayout container;

    public StickerSelectedListener(FrameLayout container) {
        this.container = container;
    }

    @Override
    public void onStickerSelected(StickerView sticker) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Children that are not StickerViews are skipped, and the sticker just tapped stays
            // selected.
            if (child instanceof StickerView && child != sticker) {
                ((StickerView) child).setViewSelected(false);
            }
        }
    }

    @Override
    public void onStickerDeselected(StickerView sticker) {
    }
}
