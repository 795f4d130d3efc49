/*
 * Forwards select and deselect from each sticker to whatever textSelectionListener the manager
 * holds at that moment. A listener set after the stickers exist therefore still gets their events;
 * with none set, the events are dropped.
 */
package app.photo.editor.feature.sticker.text;

/**
 * Passes a sticker's selection on to the manager's selection listener.
 */
public class TextViewListener implements TextStickerView.OnTextSelectedListener {
    public final TextManager textManager;

    public TextViewListener(TextManager textManager) {
        this.textManager = textManager;
    }

    @Override
    public void onTextSelected(TextStickerView view) {
        if (textManager.textSelectionListener != null) {
            textManager.textSelectionListener.onTextSelected(view);
        }
    }

    @Override
    public void onTextDeselected(TextStickerView view) {
        if (textManager.textSelectionListener != null) {
            textManager.textSelectionListener.onTextDeselected(view);
        }
    }
}
