/*
 * Gives sourceBitmap to the PerspectiveView in the layout. On apply it sends the view's warped
 * result to EditActivity and goes back; on cancel it calls onCancel.
 */
package com.solvalor.newpiceditorrepo.ui.perspective;

import android.view.View;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.photo.editor.base.BaseFragment;
import beauty.shop.bubble.photo.editor.R;

/**
 * Perspective: drag the four corners of the picture, apply the warped picture.
 */
public class PerspectiveFragment extends BaseFragment {
    public PerspectiveView perspectiveView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_perspective;
    }

    @Override
    public void setupViews() {
        perspectiveView = requireView().findViewById(R.id.perspective_view);
        // setBitmap resets the corners to the picture's own corners, so the tool always opens
        // unwarped.
        perspectiveView.setBitmap(sourceBitmap);
    }

    @Override
    public void initListeners() {
        View view = requireView();
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancel());
        view.findViewById(R.id.btn_apply).setOnClickListener(v -> {
            ((EditActivity) activity).applyBitmap(perspectiveView.getResult());
            goBack();
        });
    }
}
