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
        try (FileOutputStream stream = context.openFileOutput("temp", Context.MODE_PRIVATE)) {
            return bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, stream);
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
