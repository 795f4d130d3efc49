package app.photo.editor.base;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import beauty.shop.bubble.photo.editor.R;

/**
 * A tool that shows its result in imv_preview: cancel (btn_cancel) closes it without a change, apply
 * (btn_apply) hands resultBitmap to the editor.
 */
public abstract class PreviewFragment extends BaseFragment {
    public ImageView previewView;
    public Bitmap resultBitmap;

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    @Override
    public void setupViews() {
        previewView = requireView().findViewById(R.id.imv_preview);
    }

    @Override
    public void initListeners() {
        View view = requireView();
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancel());
        view.findViewById(R.id.btn_apply).setOnClickListener(v -> {
            ((EditActivity) activity).applyBitmap(resultBitmap);
            goBack();
        });
    }

    public void showResult(Bitmap result) {
        resultBitmap = result;
        previewView.setImageBitmap(resultBitmap);
    }
}
