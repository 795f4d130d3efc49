package app.photo.editor.ui.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.wysaid.nativePort.CGENativeLibrary;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the images that filter configs name, from the app's assets.
 */
public class LoadImageCallback implements CGENativeLibrary.LoadImageCallback {
    public EditActivity editActivity;

    public LoadImageCallback(EditActivity editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public Bitmap loadImage(String name, Object arg) {
        try (InputStream stream = editActivity.getAssets().open(name)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void loadImageOK(Bitmap bitmap, Object arg) {
        bitmap.recycle();
    }
}
