/*
 * While the attached view is pressed, the image view shows the untouched original and the tool's
 * overlay is hidden. On release or cancel, the edited bitmap comes back and the overlay is shown
 * again. The two short constructors take these pieces from the fields of SlimBodyTool or
 * SlimBodyTool2.
 */
package app.beauty.slimbody;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.beauty.controls.ScaleImage;

/**
 * Press and hold to see the picture as it was before the open tool; release to see the edit again.
 */
public class CompareTouchListener implements View.OnTouchListener {
    public ScaleImage scaleImage;
    public Bitmap originalBitmap;
    public Bitmap editedBitmap;
    public View overlay;

    public CompareTouchListener(SlimBodyTool tool) {
        // The bitmaps are the references the tool holds at this moment; if the tool later assigns
        // a new bitmap to that field, this listener keeps showing the old one.
        this(tool.scaleImage, tool.originalBitmap, tool.workBitmap, tool.meshLayout);
    }

    public CompareTouchListener(SlimBodyTool2 tool) {
        this(tool.scaleImage, tool.originalBitmap, tool.editBitmap, tool.guideLayout);
    }

    public CompareTouchListener(ScaleImage scaleImage, Bitmap originalBitmap, Bitmap editedBitmap, View overlay) {
        this.scaleImage = scaleImage;
        this.originalBitmap = originalBitmap;
        this.editedBitmap = editedBitmap;
        this.overlay = overlay;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scaleImage.setImageBitmap(originalBitmap);
            overlay.setVisibility(View.INVISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            scaleImage.setImageBitmap(editedBitmap);
            overlay.setVisibility(View.VISIBLE);
        }
        // Returning true claims the gesture, so the later UP or CANCEL arrives here to undo the
        // swap.
        return true;
    }
}
