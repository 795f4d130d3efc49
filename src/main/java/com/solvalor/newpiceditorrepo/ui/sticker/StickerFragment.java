/*
 * Sticker tool that builds one tab for each top-level folder under the assets folder stickers. A
 * tab shows a StickerChildFragment page, and a sticker picked there reaches addSticker, which
 * stores its bitmap and places a StickerView over the picture. The static addStickerView and
 * renderStickers are also used by AddPhotoDetailsFragment. renderStickers expects the container to
 * show the picture fitted the same way getFitMatrix places it.
 */
package com.solvalor.newpiceditorrepo.ui.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.sticker.sticker.StickerChildFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import app.editor.overlay.StickerView;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.model.StickerItem;
import beauty.shop.bubble.photo.editor.R;

/**
 * Sticker tool: one StickerChildFragment page per folder of assets stickers/, picked by the tabs. A
 * tapped sticker is placed over the picture as a StickerView (move, scale, delete); apply draws the
 * stickers into the picture.
 */
public class StickerFragment extends BaseFragment {
    public StickerView currentStickerView;
    /**
     * Keys are "sticker0", "sticker1" and so on, taken from the map's size when each sticker is
     * added.
     */
    public Map<String, Bitmap> stickerBitmaps = new HashMap<>();
    public String currentStickerKey;
    public FrameLayout stickerContainer;
    public Bitmap deleteIcon, zoomIcon;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sticker;
    }

    @Override
    public void setupViews() {
        View view = requireView();
        ((ImageView) view.findViewById(R.id.imv_preview)).setImageBitmap(sourceBitmap);
        stickerContainer = view.findViewById(R.id.fl_stickers);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        LinearLayout tabs = view.findViewById(R.id.ll_sticker_types);
        // 12 dp of padding on each tab, in pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        try {
            // LinkedHashSet drops repeated folder names and keeps listing order, so the first tab
            // matches the first folder listed.
            Set<String> types = new LinkedHashSet<>();
            for (String name : activity.getAssets().list("stickers")) {
                // Some asset managers list the nested files ("emoji/a.png"): the folder is the part before '/'.
                types.add(name.split("/")[0]);
            }
            for (String type : types) {
                TextView tab = new TextView(activity);
                tab.setText(type);
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(padding, padding, padding, padding);
                // Each tap builds a new page fragment, even for the tab already showing.
                tab.setOnClickListener(v -> showPage(type));
                tabs.addView(tab);
            }
            if (!types.isEmpty()) {
                // Shows the first folder at start; with no folders, the page area stays empty.
                showPage(types.iterator().next());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        View view = requireView();
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancel());
        view.findViewById(R.id.btn_apply).setOnClickListener(v -> {
            ((EditActivity) activity).applyBitmap(renderStickers(sourceBitmap, stickerContainer));
            goBack();
        });
    }

    public void showPage(String type) {
        StickerChildFragment page = StickerChildFragment.newAssetsInstance(type);
        page.stickerListener = this::addSticker;
        // replace removes whatever page was in fl_sticker_page before.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_sticker_page, page).commit();
    }

    public void addSticker(StickerItem item) {
        Bitmap bitmap = item.loadBitmap(activity);
        // A sticker whose bitmap fails to load adds nothing.
        if (bitmap == null) {
            return;
        }
        // The key is also the StickerView's name, so selecting a sticker later can restore
        // currentStickerKey from sticker.name.
        currentStickerKey = "sticker" + stickerBitmaps.size();
        stickerBitmaps.put(currentStickerKey, bitmap);
        currentStickerView = addStickerView(stickerContainer, bitmap, deleteIcon, zoomIcon, currentStickerKey,
                new StickerView.OnDeselectListener() {
                    @Override
                    public void onStickerDeselected(StickerView sticker) {
                    }

                    @Override
                    public void onStickerSelected(StickerView sticker) {
                        currentStickerView = sticker;
                        currentStickerKey = sticker.name;
                    }
                });
    }

    /**
     * Adds a StickerView filling the container, the sticker centred at 40% of the fitted size.
     */
    public static StickerView addStickerView(ViewGroup container, Bitmap bitmap, Bitmap deleteIcon, Bitmap zoomIcon,
                                             String name, StickerView.OnDeselectListener listener) {
        // The fit matrix is shrunk to 40% about the container's centre, so the sticker stays
        // centred while it shrinks.
        Matrix matrix = e.w.b.getFitMatrix(bitmap, container.getWidth(), container.getHeight());
        matrix.postScale(0.4f, 0.4f, container.getWidth() / 2f, container.getHeight() / 2f);
        StickerView sticker = new StickerView(container.getContext(), bitmap, matrix, deleteIcon, zoomIcon, name, listener);
        // Shows the new sticker as selected from the start.
        sticker.setViewSelected(true);
        container.addView(sticker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return sticker;
    }

    /**
     * A copy of the picture with every StickerView of the container drawn in. The picture fills the
     * container's centre (fit), so a sticker's screen matrix is mapped back into picture pixels.
     */
    public static Bitmap renderStickers(Bitmap source, ViewGroup container) {
        // Works on a copy, so the source bitmap is left untouched.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Matrix toPicture = new Matrix();
        // The inverse of the fit matrix takes container coordinates to picture pixels. If the
        // picture shows at half size, a sticker 100 screen px wide comes out 200 px wide in the
        // picture.
        e.w.b.getFitMatrix(source, container.getWidth(), container.getHeight()).invert(toPicture);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Children that are not StickerViews are skipped. The rest are drawn in child order,
            // so stickers added later cover earlier ones.
            if (container.getChildAt(i) instanceof StickerView) {
                StickerView sticker = (StickerView) container.getChildAt(i);
                Matrix matrix = sticker.getStickerMatrix();
                // postConcat applies the sticker's own placement first and then maps the result
                // from the screen into picture pixels.
                matrix.postConcat(toPicture);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                // Carries each sticker's alpha into the baked picture.
                paint.setAlpha(sticker.getBitmapAlpha());
                canvas.drawBitmap(sticker.getSavedStickerBitmap(), matrix, paint);
            }
        }
        return result;
    }
}
