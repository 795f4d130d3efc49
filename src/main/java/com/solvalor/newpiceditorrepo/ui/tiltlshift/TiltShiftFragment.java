package com.solvalor.newpiceditorrepo.ui.tiltlshift;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.SeekBar;

import app.photo.editor.base.PreviewFragment;
import app.photo.editor.base.SeekBarListenerAdapter;
import beauty.shop.bubble.photo.editor.R;

/**
 * Tilt shift: the picture blurred except for a sharp horizontal band a third of its height tall; the
 * bar moves the band from the top (0) to the bottom (100).
 */
public class TiltShiftFragment extends PreviewFragment {
    public SeekBar positionSeekBar;
    public Bitmap blurredBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tilt_shift;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        positionSeekBar = requireView().findViewById(R.id.sb_band_position);
        blurredBitmap = blur(sourceBitmap);
        updatePreview();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        positionSeekBar.setOnSeekBarChangeListener(new SeekBarListenerAdapter() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                updatePreview();
            }
        });
    }

    public void updatePreview() {
        showResult(drawBand(sourceBitmap, blurredBitmap, positionSeekBar.getProgress()));
    }

    /**
     * Blurred copy: scaled down to a tenth and smoothly back up.
     */
    public static Bitmap blur(Bitmap source) {
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 10), Math.max(1, source.getHeight() / 10), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    /**
     * The blurred picture with the sharp band drawn back; position 0-100 moves the band's top from 0
     * to two thirds of the height.
     */
    public static Bitmap drawBand(Bitmap source, Bitmap blurred, int position) {
        Bitmap result = blurred.copy(Bitmap.Config.ARGB_8888, true);
        int bandHeight = source.getHeight() / 3;
        int top = (source.getHeight() - bandHeight) * position / 100;
        Rect band = new Rect(0, top, source.getWidth(), top + bandHeight);
        new Canvas(result).drawBitmap(source, band, band, null);
        return result;
    }
}
