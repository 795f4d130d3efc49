/*
 * Lets the user pick an image from the assets folder overlay2 and blend it over the picture.
 * setupViews lists the folder into FrameAdapter items and shows the plain picture. Tapping an item
 * decodes that asset into overlayBitmap, and each opacity change runs blend. blend rebuilds
 * resultBitmap from sourceBitmap each time, and apply hands resultBitmap to EditActivity.
 */
package com.solvalor.newpiceditorrepo.ui.overlayList;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.editor.overlay.FrameAdapter;
import app.model.FrameItem;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.SeekBarListenerAdapter;

import beauty.shop.bubble.photo.editor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Overlay list: an image from assets overlay2/ stretched over the picture and blended with the
 * chosen opacity.
 */
public class Overlay2Fragment extends BaseFragment<Object, Object> {
    public ImageView imageView;
    public SeekBar opacityBar;
    public FrameAdapter adapter;
    public Bitmap overlayBitmap, resultBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.overlay2_fragment;
    }

    @Override
    public void setupViews() {
        View view = getView();
        imageView = view.findViewById(R.id.imvOverlay2);
        opacityBar = view.findViewById(R.id.sbOverlay2Opacity);
        List<FrameItem> items = new ArrayList<>();
        try {
            // If listing the folder fails, the list stays empty and the screen still shows the
            // plain picture.
            for (String name : activity.getAssets().list("overlay2")) {
                FrameItem item = new FrameItem(-1, "overlay2/" + name);
                item.type = 3;
                items.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        adapter = new FrameAdapter(items, activity, false, R.layout.item_frame_02);
        RecyclerView list = view.findViewById(R.id.rvOverlay2);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        // overlayBitmap is still null at this point, so the first blend only copies the picture.
        blend();
    }

    @Override
    public void initListeners() {
        adapter.clickListener = (item, position) -> {
            // Updates the selection fields and then refreshes the whole list, so the highlight
            // moves to the tapped item.
            adapter.previousPosition = adapter.selectedPosition;
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
            try (InputStream in = activity.getAssets().open(item.path)) {
                // If opening the asset fails, overlayBitmap keeps the previous overlay.
                // decodeStream can return null, and blend then shows the picture without an
                // overlay.
                overlayBitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            blend();
        };
        opacityBar.setOnSeekBarChangeListener(new SeekBarListenerAdapter() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                // Re-blends on every progress change, whatever fromUser is.
                blend();
            }
        });
        getView().findViewById(R.id.btnOverlay2Cancel).setOnClickListener(v -> onBackPressed());
        getView().findViewById(R.id.btnOverlay2Apply).setOnClickListener(v -> {
            ((EditActivity) activity).applyBitmap(resultBitmap);
            goBack();
        });
    }

    public void blend() {
        // Copying from sourceBitmap each time keeps successive opacity changes from stacking.
        resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (overlayBitmap != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Scales progress 0..100 to alpha 0..255, so 60 gives 153.
            paint.setAlpha(opacityBar.getProgress() * 255 / 100);
            // A null source rectangle takes the whole overlay and stretches it to the picture's
            // size, whatever its aspect ratio; FILTER_BITMAP_FLAG smooths the scaling.
            new Canvas(resultBitmap).drawBitmap(overlayBitmap, null,
                    new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), paint);
        }
        imageView.setImageBitmap(resultBitmap);
    }
}
