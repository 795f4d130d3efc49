package app.photo.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as PNG to the private file "temp", the picture that the editor's activity tools
 * read, off the main thread; the hooks run before and after on the main thread.
 */
public abstract class BitmapTask extends AsyncTask<Bitmap, Void, Boolean> {
    public Context context;

    public BitmapTask(AppCompatActivity activity) {
        this.context = activity.getApplicationContext();
    }

    public abstract void onSaveStarted();

    public abstract void onSaveFinished();

    @Override
    protected void onPreExecute() {
        onSaveStarted();
    }

    @Override
    protected Boolean doInBackground(Bitmap... bitmaps) {
        return writeTemp(context, bitmaps[0]);
    }

    /**
     * Writes the bitmap as PNG to "temp" on the calling thread; false when it could not be written.
     */
    public static boolean writeTemp(Context context, Bitmap bitmap) {
        try (FileOutputStream stream = context.openFileOutput("temp", Context.MODE_PRIVATE)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        onSaveFinished();
    }
}
