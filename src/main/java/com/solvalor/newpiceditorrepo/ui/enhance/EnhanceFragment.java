/*
 * Enhance tool: previewBitmap starts as sourceBitmap and is shown in imv_preview. Every seek bar
 * change rebuilds it from sourceBitmap, never from the previous preview, through
 * AdjustFragment.adjustMatrix and applyColorMatrix. Apply hands the current previewBitmap to
 * EditActivity.applyBitmap and goes back; cancel goes through onCancel.
 */
package com.solvalor.newpiceditorrepo.ui.enhance;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.adjust.AdjustFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.SeekBarListenerAdapter;
import beauty.shop.bubble.photo.editor.R;

/**
 * One strength bar (0-100) that raises contrast and colour together; previewBitmap holds the result.
 */
public class EnhanceFragment extends BaseFragment {
    public Bitmap previewBitmap;
    public ImageView previewView;
    public SeekBar strengthSeekBar;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_enhance;
    }

    @Override
    public void setupViews() {
        View view = requireView();
        previewView = view.findViewById(R.id.imv_preview);
        strengthSeekBar = view.findViewById(R.id.sb_strength);
        // Only filled when unset, so a preview kept from before the view was rebuilt is shown
        // again.
        if (previewBitmap == null) {
            previewBitmap = sourceBitmap;
        }
        previewView.setImageBitmap(previewBitmap);
    }

    @Override
    public void initListeners() {
        View view = requireView();
        strengthSeekBar.setOnSeekBarChangeListener(new SeekBarListenerAdapter() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                // Full strength: contrast 1.3 times, saturation 1.6 times.
                previewBitmap = AdjustFragment.applyColorMatrix(sourceBitmap,
                        AdjustFragment.adjustMatrix(0, progress * 30 / 100, progress * 60 / 100));
                previewView.setImageBitmap(previewBitmap);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancel());
        view.findViewById(R.id.btn_apply).setOnClickListener(v -> {
            ((EditActivity) activity).applyBitmap(previewBitmap);
            goBack();
        });
    }
}
