/*
 * Shows a picture for cropping, either as a freestyle box or at the picture's own proportions. The
 * picture is read from the file named by the "path" extra and shrunk with
 * EditActivity.limitBitmapSize. It goes into the UCropView's GestureCropImageView, and the crop
 * box lives in the view's OverlayView. Apply passes the overlay's crop rectangle to the image view
 * to get the cropped bitmap.
 */
package com.solvalor.newpiceditorrepo.ui.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.GestureCropImageView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.OverlayView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.UCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import beauty.shop.bubble.photo.editor.R;

/**
 * Crops the picture at extra "path" (the editor's files/temp, the picture as shown). Done
 * writes the cropped picture to the private file "temp" and returns RESULT_OK.
 */
public class CropActivity extends AppCompatActivity {
    public UCropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.crop_view);
        File file = new File(getIntent().getStringExtra("path"));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // decodeFile returns null for a missing or undecodable file. The screen then closes at
        // once with no result set, so the caller sees a cancel.
        if (bitmap == null) {
            finish();
            return;
        }
        bitmap = EditActivity.limitBitmapSize(bitmap);
        // Both the image view and the overlay start at the picture's own shape, for example
        // 1200x800 gives 1.5.
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        GestureCropImageView cropImageView = cropView.getCropImageView();
        cropImageView.setTargetAspectRatio(ratio);
        cropImageView.setImageBitmap(bitmap);
        OverlayView overlayView = cropView.getOverlayView();
        overlayView.setTargetAspectRatio(ratio);
        overlayView.setFreestyleCropEnabled(true);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_apply).setOnClickListener(v -> {
            try (FileOutputStream out = openFileOutput("temp", MODE_PRIVATE)) {
                cropImageView.getCroppedBitmap(overlayView.getCropViewRect()).compress(Bitmap.CompressFormat.PNG, 100, out);
                // RESULT_OK is set only after compress returns. If opening or writing the file
                // throws, the screen still finishes, but with the default cancelled result.
                setResult(Activity.RESULT_OK);
            } catch (IOException e) {
                e.printStackTrace();
            }
            finish();
        });
    }
}
