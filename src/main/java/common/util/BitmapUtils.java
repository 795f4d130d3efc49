/*
 * Static helpers for bitmap screens. Two of them forward directly to e.w.b, one copies a matrix,
 * and one tests a file name's extension; the private constructor stops instances being made.
 */
package common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import e.w.b;

/**
 * Readable names for the bitmap helpers of e.w.b.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static boolean isActivityAvailable(Activity activity) {
        return b.isActivityAvailable(activity);
    }

    public static Matrix getFitMatrix(Bitmap bitmap, int width, int height) {
        return b.getFitMatrix(bitmap, width, height);
    }

    public static Matrix toLocalMatrix(Matrix matrix) {
        // The copy constructor gives a separate Matrix, so later edits to either matrix leave the
        // other unchanged.
        return new Matrix(matrix);
    }

    public static boolean isImage(String fileName) {
        // Lower-casing first makes the extension test ignore case, so "A.JPG" passes; a null name
        // throws NullPointerException here.
        String name = fileName.toLowerCase();
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp");
    }
}
