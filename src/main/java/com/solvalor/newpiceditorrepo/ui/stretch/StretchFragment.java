package com.solvalor.newpiceditorrepo.ui.stretch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.OutputStream;

import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.SeekBarListenerAdapter;
import app.photo.editor.ui.stretch.StretchView;
import beauty.shop.bubble.photo.editor.R;
import butterknife.BindView;

/**
 * It implements its own view interface, so it acts as BaseFragment's StretchView.
 * A horizontal band of the picture (dragged out with its two edges on the picture) is made taller
 * or shorter by the slider, from half to twice its height; the rest of the picture keeps its size.
 * Done writes the result to the private file "temp" for StretchActivity's caller.
 */
public class StretchFragment extends BaseFragment<StretchView, Object> implements StretchView {
    @BindView(R.id.layout)
    public LinearLayout rootView;
    public ImageView imageView;
    public SeekBar seekBar;
    public Bitmap bitmap;
    public Bitmap preview;
    public int bandTop;
    public int bandBottom;
    // true while the bottom edge of the band is dragged
    public boolean dragBottom;
    public Paint bandPaint = new Paint();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stretch;
    }

    @Override
    public void initData() {
        bitmap = ((StretchActivity) activity).bitmap;
        bandTop = bitmap.getHeight() / 3;
        bandBottom = bitmap.getHeight() * 2 / 3;
    }

    @Override
    public void setupViews() {
        imageView = rootView.findViewById(R.id.stretchImage);
        seekBar = rootView.findViewById(R.id.stretchSeekBar);
        refresh();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBarListenerAdapter() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                refresh();
            }
        });
        imageView.setOnTouchListener((v, event) -> {
            float[] point = {event.getX() - v.getPaddingLeft(), event.getY() - v.getPaddingTop()};
            Matrix inverse = new Matrix();
            imageView.getImageMatrix().invert(inverse);
            inverse.mapPoints(point);
            // A pending stretch is kept before the band changes; the new band is set on it.
            if (event.getAction() == MotionEvent.ACTION_DOWN && factor() != 1) {
                Bitmap stretched = StretchActivity.stretch(bitmap, bandTop, bandBottom, factor());
                bandBottom = bandTop + Math.round((bandBottom - bandTop) * factor());
                bitmap = stretched;
                seekBar.setProgress(50);
            }
            int y = Math.max(0, Math.min(bitmap.getHeight(), Math.round(point[1])));
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dragBottom = Math.abs(y - bandBottom) < Math.abs(y - bandTop);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (dragBottom) {
                    bandBottom = Math.max(bandTop + 1, y);
                } else {
                    bandTop = Math.min(bandBottom - 1, y);
                }
            }
            refresh();
            return true;
        });
        rootView.findViewById(R.id.btnStretchCancel).setOnClickListener(v -> activity.onBackPressed());
        rootView.findViewById(R.id.btnStretchDone).setOnClickListener(v -> {
            try {
                OutputStream out = activity.openFileOutput("temp", Activity.MODE_PRIVATE);
                StretchActivity.stretch(bitmap, bandTop, bandBottom, factor()).compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                activity.setResult(Activity.RESULT_OK);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.finish();
        });
    }

    // slider 0..150 gives 0.5..2
    public float factor() {
        return (seekBar.getProgress() + 50) / 100f;
    }

    /**
     * Shows the stretched picture with the band shaded.
     */
    public void refresh() {
        Bitmap old = preview;
        preview = StretchActivity.stretch(bitmap, bandTop, bandBottom, factor());
        int bottom = bandTop + Math.round((bandBottom - bandTop) * factor());
        bandPaint.setColor(0x401E88E5);
        new Canvas(preview).drawRect(0, bandTop, preview.getWidth(), bottom, bandPaint);
        imageView.setImageBitmap(preview);
        if (old != null) {
            old.recycle();
        }
    }
}
