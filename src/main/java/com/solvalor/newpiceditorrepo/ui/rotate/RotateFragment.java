package com.solvalor.newpiceditorrepo.ui.rotate;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import app.photo.editor.base.PreviewFragment;
import beauty.shop.bubble.photo.editor.R;

/**
 * Turns the picture by 90 degrees either way or mirrors it; apply hands the result to the editor.
 */
public class RotateFragment extends PreviewFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rotate;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        showResult(sourceBitmap);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        View view = requireView();
        view.findViewById(R.id.btn_rotate_left).setOnClickListener(v -> transform(-90, 1));
        view.findViewById(R.id.btn_rotate_right).setOnClickListener(v -> transform(90, 1));
        view.findViewById(R.id.btn_flip_horizontal).setOnClickListener(v -> transform(0, -1));
        view.findViewById(R.id.btn_flip_vertical).setOnClickListener(v -> transform(180, -1));
    }

    /**
     * Rotates the current result by degrees after scaling x by scaleX (-1 mirrors left-right; a mirror
     * followed by a half turn mirrors top-bottom).
     */
    public void transform(int degrees, int scaleX) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, 1);
        matrix.postRotate(degrees);
        showResult(Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true));
    }
}
