/*
 * Fit tool. initData builds the list of ratios, and setupViews shows sourceBitmap in fitView with
 * the list in a horizontal RatioAdapter reached through a FitRatioHost. ratio() turns ratioWidth
 * and ratioHeight into one width-over-height value. RatioUpdater shapes fitView to that value
 * within the container size saved in ScreenSizes. Apply passes fitBitmap's padded result to
 * EditActivity.applyBitmap and leaves the tool.
 */
package com.solvalor.newpiceditorrepo.ui.fit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import java.util.ArrayList;
import java.util.List;

import app.background.fit.FitRatioHost;
import app.background.fit.model.RatioItem;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.util.ScreenSizes;
import app.ratio.RatioAdapter;
import beauty.shop.bubble.photo.editor.R;

/**
 * Fit tool: the picture is placed whole and centred on a white canvas of the ratio picked in the
 * list; the preview fitView has that canvas's shape.
 */
public class FitFragment extends BaseFragment<Object, Object> {
    /**
     * Shown in this order in the ratio list.
     */
    public List<RatioItem> ratioItems = new ArrayList<>();
    public RatioAdapter ratioAdapter;
    // 0 and 0 stand for the picture's own ratio
    public float ratioWidth;
    public float ratioHeight;
    public ImageView fitView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fit;
    }

    @Override
    public void initData() {
        // The 0 by 0 entry makes ratio() fall back to the picture's own shape.
        ratioItems.add(new RatioItem("0", "0", 0, 0));
        ratioItems.add(new RatioItem("1:1", "1:1", 1, 1));
        ratioItems.add(new RatioItem("Portrait", "4:5", 4, 5));
        ratioItems.add(new RatioItem("Story", "9:16", 9, 16));
        ratioItems.add(new RatioItem("Facebook", "1.91:1", 1.91f, 1));
        ratioItems.add(new RatioItem("Pinterest", "2:3", 2, 3));
        ratioItems.add(new RatioItem("Twitter", "16:9", 16, 9));
        ratioItems.add(new RatioItem("Youtube", "16:9", 16, 9));
        ratioItems.add(new RatioItem("4:3", "4:3", 4, 3));
        ratioItems.add(new RatioItem("3:4", "3:4", 3, 4));
        ratioItems.add(new RatioItem("3:2", "3:2", 3, 2));
    }

    @Override
    public void setupViews() {
        View view = getView();
        fitView = view.findViewById(R.id.fitView);
        fitView.setImageBitmap(sourceBitmap);
        RecyclerView recyclerView = view.findViewById(R.id.rcvRatio);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter(new FitRatioHost(this));
        recyclerView.setAdapter(ratioAdapter);
    }

    @Override
    public void initListeners() {
        View view = getView();
        // The preview area's size bounds the canvas preview; it is known once laid out.
        view.findViewById(R.id.fitContainer).addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Acts only when the container's size really changes. Resizing fitView causes new
            // layout passes, and without this check each one would post another update.
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                ScreenSizes.fitWidth = right - left;
                ScreenSizes.fitHeight = bottom - top;
                // Posted so fitView's new layout params are set after the current layout pass, not
                // during it.
                v.post(() -> RatioUpdater.update(fitView, ScreenSizes.fitWidth, ScreenSizes.fitHeight));
            }
        });
        view.findViewById(R.id.btnFitCancel).setOnClickListener(v -> onCancel());
        view.findViewById(R.id.btnFitApply).setOnClickListener(v -> {
            ((EditActivity) activity).applyBitmap(fitBitmap(sourceBitmap, ratio()));
            goBack();
        });
    }

    public float ratio() {
        // A positive ratioWidth uses the chosen ratio, which needs a non-zero ratioHeight.
        // Otherwise the picture's own shape is used, for example 1200x800 gives 1.5.
        return ratioWidth > 0 ? ratioWidth / ratioHeight : (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
    }

    /**
     * The smallest canvas of the ratio that holds the whole picture, white, with the picture in
     * its middle. Example: 400x300 at 1:1 gives 400x400 with 50 px bands above and below.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, float ratio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A picture wider than the ratio grows in height; otherwise it grows in width. For
        // example, 300x400 at 16:9 (about 1.778) takes the else branch: width becomes round(400 *
        // 1.778) = 711, giving 711x400.
        if ((float) width / height > ratio) {
            height = Math.round(width / ratio);
        } else {
            width = Math.round(height * ratio);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        // Half the added space goes on each side. In the 711x400 case the picture starts at x
        // 205.5 and y 0.
        canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2f, (height - bitmap.getHeight()) / 2f, null);
        return result;
    }

    public static class RatioUpdater {
        /**
         * Sizes fitView to its fragment's ratio, as large as fits in maxWidth x maxHeight.
         */
        public static void update(View fitView, int maxWidth, int maxHeight) {
            // Finds the fragment that owns fitView. AndroidX throws IllegalStateException if the
            // view belongs to no fragment.
            FitFragment fragment = FragmentManager.findFragment(fitView);
            float ratio = fragment.ratio();
            int width = maxWidth;
            // Tries the full width first and falls back to the full height if that is too tall.
            // For example, a 1000x800 area at ratio 1 gives 1000 high, which is too tall, so
            // 800x800.
            int height = Math.round(maxWidth / ratio);
            if (height > maxHeight) {
                height = maxHeight;
                width = Math.round(maxHeight * ratio);
            }
            ViewGroup.LayoutParams params = fitView.getLayoutParams();
            params.width = width;
            params.height = height;
            fitView.setLayoutParams(params);
        }
    }
}
