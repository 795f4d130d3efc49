package app.callback;

import android.graphics.Bitmap;
import android.graphics.Path;

/**
 * What a cut view reports to its host.
 */
public interface EditorCallback {
    void onBitmapChanged(Bitmap bitmap);

    void onBitmapReset(Bitmap bitmap);

    void onPathChanged(Path path);
}
