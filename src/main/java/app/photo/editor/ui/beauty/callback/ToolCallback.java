package app.photo.editor.ui.beauty.callback;

import android.graphics.Bitmap;

/**
 * Receives, on the UI thread, a step picture read back by BitmapUtils.loadStepBitmap; null when
 * it could not be read.
 */
public interface ToolCallback {
    void onBitmapLoaded(Bitmap bitmap, int fromStep, int toStep);
}
