/*
 * Frame tool built on PreviewFragment. setupViews lists every file under the assets folder frames
 * as a FrameItem of type 3 in a horizontal FrameAdapter. Tapping an item moves the adapter's
 * selection, loads that asset, and previews drawFrame of sourceBitmap with it. The frame is always
 * drawn onto a fresh copy of sourceBitmap, so picking another frame replaces the last one rather
 * than stacking on it.
 */
package com.solvalor.newpiceditorrepo.ui.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.editor.overlay.FrameAdapter;
import app.model.FrameItem;
import app.photo.editor.base.PreviewFragment;
import beauty.shop.bubble.photo.editor.R;

/**
 * Draws one of the frame pictures of assets frames/ over the picture, stretched to its size.
 */
public class FrameFragment extends PreviewFragment {
    public FrameAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_frame;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        View view = requireView();
        showResult(sourceBitmap);
        List<FrameItem> items = new ArrayList<>();
        try {
            // If listing throws, items stays as far as it got and the list shows only those
            // frames.
            for (String name : activity.getAssets().list("frames")) {
                FrameItem item = new FrameItem(-1, "frames/" + name);
                item.type = 3;
                items.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        adapter = new FrameAdapter(items, activity, false, R.layout.item_frame_02);
        adapter.clickListener = (item, position) -> {
            // The old position is saved before selectedPosition moves. notifyDataSetChanged then
            // redraws every row so the highlight follows the tap.
            adapter.previousPosition = adapter.selectedPosition;
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
            try {
                // If opening the asset throws, the preview keeps whatever it showed before.
                showResult(drawFrame(sourceBitmap, loadFrame(item.path)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        };
        RecyclerView frames = view.findViewById(R.id.rv_frames);
        frames.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        frames.setAdapter(adapter);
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
        // The copy is mutable so the canvas can draw on it, and sourceBitmap itself stays
        // untouched.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // A null source rectangle takes the whole frame, and FILTER_BITMAP_FLAG smooths the
        // stretch. For example, a 500x500 frame on a 1200x800 picture is scaled 2.4 times across
        // and 1.6 times down.
        canvas.drawBitmap(frame, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
