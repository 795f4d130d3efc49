package com.solvalor.newpiceditorrepo.ui.callout.details;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import beauty.shop.bubble.photo.editor.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.editor.overlay.StickerView;
import app.photo.editor.base.BaseFragment;

/**
 * Places the picked callout over the picture (drag, zoom icon); "Text" writes on it in TextFragment,
 * which hands the written bubble back through setTextBitmap; Done draws it onto the picture.
 */
public class CalloutDetailsFragment extends BaseFragment {
    public Bitmap calloutBitmap;
    public StickerView calloutView;
    public ImageView photoView;
    public FrameLayout canvasLayout;
    /** Picture to screen. */
    public Matrix photoMatrix = new Matrix();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_callout_details;
    }

    @Override
    public void setupViews() {
        photoView = requireView().findViewById(R.id.imvCalloutPhoto);
        canvasLayout = requireView().findViewById(R.id.flCalloutCanvas);
        photoView.setImageBitmap(sourceBitmap);
        canvasLayout.post(() -> {
            int width = canvasLayout.getWidth(), height = canvasLayout.getHeight();
            photoMatrix = e.w.b.getFitMatrix(sourceBitmap, width, height);
            photoView.setImageMatrix(photoMatrix);
            // The bubble starts at half the view's width, in the middle.
            float scale = width / 2f / calloutBitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate((width - calloutBitmap.getWidth() * scale) / 2f, (height - calloutBitmap.getHeight() * scale) / 2f);
            calloutView = new StickerView(requireContext(), calloutBitmap, matrix,
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete),
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom), "callout", null);
            canvasLayout.addView(calloutView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        });
        requireView().findViewById(R.id.btnCalloutText).setOnClickListener(v ->
                ((EditActivity) activity).openTextFragment("callout", calloutBitmap));
        requireView().findViewById(R.id.buttonCancel).setOnClickListener(v -> onBackPressed());
        requireView().findViewById(R.id.buttonDone).setOnClickListener(v -> apply());
    }

    /** The bubble with its text, as TextFragment rendered it; it keeps its place and size. */
    public void setTextBitmap(Bitmap bitmap) {
        if (calloutView != null) {
            Matrix matrix = calloutView.getStickerMatrix();
            matrix.preScale((float) calloutBitmap.getWidth() / bitmap.getWidth(),
                    (float) calloutBitmap.getHeight() / bitmap.getHeight());
            calloutView.setBitmapSticker(bitmap);
            calloutView.setMatrix(matrix);
        }
        calloutBitmap = bitmap;
    }

    /** Draws the bubble onto a copy of the picture, hands it to the editor and closes the tool. */
    public void apply() {
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (calloutView != null && calloutView.getParent() != null) {
            Matrix toPhoto = new Matrix();
            photoMatrix.invert(toPhoto);
            Matrix matrix = calloutView.getStickerMatrix();
            matrix.postConcat(toPhoto);
            new Canvas(result).drawBitmap(calloutBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        }
        EditActivity editActivity = (EditActivity) activity;
        // This screen and the callout list under it.
        goBack();
        goBack();
        editActivity.applyBitmap(result);
    }

    /** Back and cancel go back to the callout list. */
    @Override
    public void onBackPressed() {
        goBack();
    }
}
