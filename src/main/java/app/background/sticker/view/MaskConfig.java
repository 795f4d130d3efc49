package app.background.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.editor.overlay.StickerView;

/**
 * The sticker view of the background and cut screens.
 */
public class MaskConfig extends StickerView {

    public MaskConfig(Context context, Bitmap bitmap, Matrix matrix, Bitmap deleteIcon, Bitmap zoomIcon,
                      String name, OnDeselectListener listener) {
        super(context, bitmap, matrix, deleteIcon, zoomIcon, name, listener);
    }

    /**
     * A copy of the sticker's matrix (sticker pixels to view), free for the caller to change.
     */
    public Matrix getCanvasMatrix() {
        return getStickerMatrix();
    }

    public void setStickerSelectedListener(StickerSelectedListener listener) {
        setStickerViewEditModeListener(listener);
    }
}
