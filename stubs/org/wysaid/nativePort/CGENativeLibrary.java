package org.wysaid.nativePort;

import android.graphics.Bitmap;

/**
 * Plain stand-in for android-gpuimage-plus' CGENativeLibrary (a GPU renderer that cannot run
 * here): it only keeps the callback that loads the images filter configs name.
 */
public class CGENativeLibrary {
    public static LoadImageCallback loadImageCallback;
    public static Object callbackArg;

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bitmap, Object arg);
    }

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }
}
