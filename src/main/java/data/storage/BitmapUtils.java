package data.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

import app.photo.editor.ui.beauty.callback.ToolCallback;

/**
 * Reads the step pictures that the slim-body tools keep in the app's private files.
 */
public class BitmapUtils {

    /**
     * Decodes fileName off the UI thread, then hands the bitmap (null if unreadable) to callback on
     * the UI thread, together with the two steps.
     */
    public static void loadStepBitmap(final int fromStep, final int toStep, final String fileName,
                                      final ToolCallback callback, final Context context) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = context.openFileInput(fileName);
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapLoaded(result, fromStep, toStep);
                    }
                });
            }
        }).start();
    }
}
