package app.photo.editor.ui.sticker.sticker;

import app.photo.editor.model.StickerItem;

/**
 * Told which sticker was tapped on a sticker page.
 */
public interface StickerListener {
    void onStickerClick(StickerItem item);
}
