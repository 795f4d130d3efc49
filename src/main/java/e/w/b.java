package e.w;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import beauty.shop.bubble.photo.editor.R;

/**
 * The app's own small helpers: bitmaps, dialogs, files and device state.
 */
public final class b {
    private b() {
    }

    /**
     * Whether ads are shown: they are, as for a user who has not paid.
     */
    public static boolean e() {
        return true;
    }

    /**
     * Whether the device has a connected network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the activity can still show results (not finishing, not destroyed).
     */
    public static boolean isActivityAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Shows a dialog with an optional title, the message and a positive button; the second flag adds a Cancel
     * button.
     */
    public static void showDialog(Context context, String title, String message, String positive, boolean cancelable,
                         boolean showCancel, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, listener);
        if (title != null) {
            builder.setTitle(title);
        }
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }

    /**
     * Matrix that scales the bitmap to fit width x height, keeping its ratio, and centres it.
     */
    public static Matrix getFitMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        if (bitmap == null) {
            return matrix;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }

    /**
     * The bitmap rotated clockwise by degrees; the bitmap itself for 0.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Rotated copy, or null when the bitmap cannot be rotated.
     */
    public static Bitmap rotateBitmapOrNull(Bitmap bitmap, int degrees) {
        try {
            return rotateBitmap(bitmap, degrees);
        } catch (RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Hides the view (the editor's tools card).
     */
    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Hides the soft keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Long side, in pixels, of a rendered result of the given size.
     */
    public static int getOutputSize(Context context, float size) {
        return Math.round(size);
    }

    /**
     * Tints a seek bar in the app's text colour.
     */
    public static void tintSeekBar(Context context, SeekBar seekBar) {
        ColorStateList tint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_color));
        seekBar.setProgressTintList(tint);
        seekBar.setThumbTintList(tint);
    }

    /**
     * The app's picture file of that name, its folder created.
     */
    public static File getPictureFile(String fileName, Activity activity, String folder, String prefix) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir = new File(dir, folder);
        dir.mkdirs();
        return new File(dir, prefix + fileName);
    }

    /**
     * A Uri other apps may write to: the FileProvider's from API 24 on.
     */
    public static Uri getShareableUri(Activity activity, File file, boolean plain) {
        if (plain || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }
}
