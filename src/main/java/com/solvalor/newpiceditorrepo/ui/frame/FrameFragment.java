package com.solvalor.newpiceditorrepo.ui.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

import app.photo.editor.base.PreviewFragment;
import beauty.shop.bubble.photo.editor.R;

/**
 * Draws one of the frame pictures of assets frames/ over the picture, stretched to its size.
 */
public class FrameFragment extends PreviewFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_frame;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        View view = requireView();
        showResult(sourceBitmap);
        LinearLayout frames = view.findViewById(R.id.ll_frames);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        try {
            for (String name : activity.getAssets().list("frames")) {
                Bitmap frame = loadFrame("frames/" + name);
                ImageView item = new ImageView(activity);
                item.setImageBitmap(frame);
                item.setOnClickListener(v -> showResult(drawFrame(sourceBitmap, frame)));
                frames.addView(item, new LinearLayout.LayoutParams(size, size));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap loadFrame(String path) throws IOException {
        try (InputStream in = activity.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * A copy of the picture with the frame stretched over all of it.
     */
    public static Bitmap drawFrame(Bitmap source, Bitmap frame) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(frame, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
