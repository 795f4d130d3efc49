package com.solvalor.newpiceditorrepo.ui.border;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.photo.editor.base.PreviewFragment;
import app.photo.editor.base.SeekBarListenerAdapter;
import beauty.shop.bubble.photo.editor.R;

/**
 * Puts a border of the chosen width and colour around the picture. The picture keeps its size; the
 * result grows by the border on each side.
 */
public class BorderFragment extends PreviewFragment {
    public SeekBar widthSeekBar;
    public int borderColor = 0xFFFFFFFF;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_border;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        View view = requireView();
        widthSeekBar = view.findViewById(R.id.sb_border_width);
        LinearLayout colors = view.findViewById(R.id.ll_colors);
        int[] colorValues = getResources().getIntArray(R.array.border_colors);
        for (int color : colorValues) {
            View swatch = new View(activity);
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 5, size / 5, size / 5, size / 5);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                borderColor = color;
                updatePreview();
            });
            colors.addView(swatch, params);
        }
        updatePreview();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        widthSeekBar.setOnSeekBarChangeListener(new SeekBarListenerAdapter() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                updatePreview();
            }
        });
    }

    public void updatePreview() {
        showResult(addBorder(sourceBitmap, widthSeekBar.getProgress(), borderColor));
    }

    /**
     * The picture inside a border of the colour; width 0-100 gives 0 to a quarter of the picture's
     * shorter side, e.g. 20 on a 400 x 300 picture gives 15 px.
     */
    public static Bitmap addBorder(Bitmap source, int width, int color) {
        int border = width * Math.min(source.getWidth(), source.getHeight()) / 400;
        Bitmap result = Bitmap.createBitmap(source.getWidth() + 2 * border, source.getHeight() + 2 * border, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        canvas.drawBitmap(source, border, border, null);
        return result;
    }
}
