package com.solvalor.newpiceditorrepo.ui.adjust;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import app.photo.editor.base.PreviewFragment;
import app.photo.editor.base.SeekBarListenerAdapter;
import beauty.shop.bubble.photo.editor.R;

/**
 * Brightness, contrast and saturation. Each bar runs 0-200 with 100 leaving the picture as it is.
 */
public class AdjustFragment extends PreviewFragment {
    public SeekBar brightnessSeekBar, contrastSeekBar, saturationSeekBar;

    public static AdjustFragment newInstance(String param1, String param2) {
        AdjustFragment fragment = new AdjustFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_adjust;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        View view = requireView();
        brightnessSeekBar = view.findViewById(R.id.sb_brightness);
        contrastSeekBar = view.findViewById(R.id.sb_contrast);
        saturationSeekBar = view.findViewById(R.id.sb_saturation);
        showResult(sourceBitmap);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        SeekBarListenerAdapter listener = new SeekBarListenerAdapter() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                showResult(applyColorMatrix(sourceBitmap, adjustMatrix(brightnessSeekBar.getProgress() - 100,
                        contrastSeekBar.getProgress() - 100, saturationSeekBar.getProgress() - 100)));
            }
        };
        brightnessSeekBar.setOnSeekBarChangeListener(listener);
        contrastSeekBar.setOnSeekBarChangeListener(listener);
        saturationSeekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * Values -100..100, 0 = unchanged. Brightness adds up to +-128 to each channel, contrast scales
     * around mid-grey from 0 to 2 times, saturation from grey (-100) to twice as vivid (100).
     */
    public static ColorMatrix adjustMatrix(int brightness, int contrast, int saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation((saturation + 100) / 100f);
        float scale = (contrast + 100) / 100f;
        float offset = 128 * (1 - scale) + brightness * 1.28f;
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    /**
     * A new bitmap: the source drawn through the colour matrix.
     */
    public static Bitmap applyColorMatrix(Bitmap source, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
