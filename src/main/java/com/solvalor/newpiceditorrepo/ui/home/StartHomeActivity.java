package com.solvalor.newpiceditorrepo.ui.home;

import android.content.Intent;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import app.home.ui.BaseMediaActivity;
import app.home.ui.HomePagerActivity;
import app.photo.editor.util.FileUtils;

import java.io.File;

/**
 * The launcher: HomePagerActivity builds the home screen on it, and the photos picked or taken
 * from there come back here and open in the editor.
 */
public class StartHomeActivity extends BaseMediaActivity {

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        new HomePagerActivity(this).initViews(b);
    }

    /**
     * Sets up the home screen's views; HomePagerActivity does it on this activity.
     */
    public void initViews(Bundle bundle) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 101:
            case 102:
            case 229:
            case 2041: {
                if (data == null || data.getData() == null) return;
                String path = FileUtils.getPathFromUri(this, data.getData());
                if (path != null) openEditor(this, path, orientation(path), requestCode);
                break;
            }
            case 509: {
                // The camera wrote to the file captureImage named; the result carries no data.
                String filename = "tmppic141218.jpg";
                File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? e.w.b.getPictureFile(filename, this, "", "")
                        : new File(Environment.getExternalStorageDirectory(), filename);
                if (file.exists()) openEditor(this, file.getAbsolutePath(), orientation(file.getAbsolutePath()), requestCode);
                break;
            }
        }
    }

    /**
     * The photo's EXIF rotation in degrees (0 when it has none).
     */
    public static int orientation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
