/*
 * Stacks a background view of sourceBitmap and a DrawView in rootImage, and gives both the same
 * matrix built from the screen size. The colour swatches and the size bar both end in updateBrush,
 * which draws a round tip bitmap and hands it to the DrawView together with the colour. Done
 * passes the DrawView's result bitmap to EditActivity.applyBitmap before going back; back only
 * cancels.
 */
package com.solvalor.newpiceditorrepo.ui.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import java.util.Collections;

import app.background.canvas.CanvasBackgroundView;
import app.editor.core.ui.canvas.DrawView;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.SeekBarListenerAdapter;
import beauty.shop.bubble.photo.editor.R;

/**
 * Paints strokes of one colour and size over sourceBitmap; apply hands the painted picture to
 * EditActivity, cancel closes without a change.
 */
public class BrushFragment extends BaseFragment {
    /**
     * One swatch per entry, in this order.
     */
    public static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835};

    public DrawView drawView;
    public SeekBar sbSize;
    public TextView tvSize;
    /**
     * Stays red until a swatch is tapped; the first tip in setupViews uses it.
     */
    public int colorBrush = Color.RED;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_brush;
    }

    @Override
    public void setupViews() {
        View view = requireView();
        RelativeLayout rootImage = view.findViewById(R.id.rootImage);
        sbSize = view.findViewById(R.id.sbSize);
        tvSize = view.findViewById(R.id.tvAmount);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 160 dp converted to pixels, kept off the screen height that the picture may use.
        int bars = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, metrics);
        // Built for the full screen width and the height left over, then handed to both views
        // below.
        Matrix matrix = e.w.b.getFitMatrix(sourceBitmap, metrics.widthPixels, metrics.heightPixels - bars);
        CanvasBackgroundView background = new CanvasBackgroundView(requireContext(), sourceBitmap);
        background.setMatrixRoot(matrix);
        background.setCanTouch(false);
        drawView = new DrawView(requireContext(), sourceBitmap);
        drawView.setCanvasMatrix(matrix);
        drawView.setViewBg(background);
        drawView.setPercentSpacing(10);
        rootImage.addView(background);
        // Added last, so the DrawView is drawn above the background and gets touches first.
        rootImage.addView(drawView);

        LinearLayout llColors = view.findViewById(R.id.llColors);
        // Cells of 36 dp with a sixth of a cell on each side, e.g. 108 px cells and 18 px margins
        // at density 3.
        int cell = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, metrics);
        for (int color : COLORS) {
            View swatch = new View(requireContext());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                // Each lambda keeps its own loop colour.
                colorBrush = color;
                updateBrush();
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cell, cell);
            params.setMargins(cell / 6, 0, cell / 6, 0);
            llColors.addView(swatch, params);
        }
        sbSize.setOnSeekBarChangeListener(new SeekBarListenerAdapter() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                updateBrush();
            }
        });
        // Builds the first tip and size label before any stroke.
        updateBrush();

        view.findViewById(R.id.btnBack).setOnClickListener(v -> onCancel());
        view.findViewById(R.id.btnDone).setOnClickListener(v -> {
            ((EditActivity) activity).applyBitmap(drawView.getResultBitmap());
            goBack();
        });
    }

    /** A round tip of the chosen colour, 2 to 102 px wide. */
    public void updateBrush() {
        // Adding 2 keeps a progress of 0 at a visible 2 px tip.
        int size = sbSize.getProgress() + 2;
        Bitmap tip = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colorBrush);
        // The circle fills the square tip; its corners stay transparent.
        new Canvas(tip).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        drawView.setColorBrush(colorBrush);
        // Colour and tip are set together on each call.
        drawView.setListBrush(Collections.singletonList(tip));
        tvSize.setText(size + " px");
    }
}
