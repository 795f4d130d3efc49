/*
 * Fills a vertical grid of four columns with stickers taken either from an asset folder under
 * "stickers/" or from the image files of a folder on storage. Each factory stores its tag in the
 * arguments under its own key, "assets" or "sdcard". setupViews reads both keys back, builds the
 * StickerItem list, and hands it with stickerListener to a new StickerAdapter. stickerListener
 * should be assigned before setupViews runs, since the adapter receives the value the field holds
 * at that moment. The fragment shows no top or bottom bar.
 */
package com.solvalor.newpiceditorrepo.ui.sticker.sticker;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.photo.editor.util.ScreenSizes;

import app.photo.editor.adapter.StickerAdapter;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.BottomBarView;
import app.photo.editor.base.TopBarView;
import app.photo.editor.model.StickerItem;
import app.photo.editor.ui.sticker.sticker.StickerListener;
import beauty.shop.bubble.photo.editor.R;
import common.util.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class StickerChildFragment extends BaseFragment {
    public StickerAdapter stickerAdapter;
    public StickerListener stickerListener;
    @BindView(R.id.rcv_data)
    public RecyclerView recyclerView;

    /**
     * The tag is the name of a subfolder of "stickers/" in assets; because no "sdcard" key is
     * stored, setupViews takes the asset branch.
     */
    public static StickerChildFragment newAssetsInstance(String tag) {
        Bundle args = new Bundle();
        args.putString("assets", tag);
        StickerChildFragment fragment = new StickerChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tag is a directory path; "assets" stays unset, so type is null, but only the asset
     * branch reads it.
     */
    public static StickerChildFragment newSdcardInstance(String tag) {
        Bundle args = new Bundle();
        args.putString("sdcard", tag);
        StickerChildFragment fragment = new StickerChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public TopBarView getTopBar() {
        return null;
    }

    @Override
    public BottomBarView getBottomBar() {
        return null;
    }

    @Override
    public void initData() {
    }

    @Override
    public void setupViews() {
        String type = getArguments().getString("assets");
        String sdcard = getArguments().getString("sdcard");
        ArrayList<StickerItem> stickerItems = new ArrayList<>();
        int i;
        // Stickers come from the bundled assets unless a folder on storage is given
        if (sdcard == null || sdcard.equals("")) {
            try {
                // list() returns bare entry names, so the full asset path is rebuilt for each
                // item; an IOException leaves the list empty and the grid shows nothing.
                String[] stickers = getHostActivity().getAssets().list("stickers/" + type);
                for (String subSticker : stickers) {
                    stickerItems.add(new StickerItem(-1, "stickers/" + type + "/" + subSticker));
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File file = new File(sdcard);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    // Sorting by path gives a stable order. Entries whose names
                    // BitmapUtils.isImage rejects are skipped, and a missing or empty folder
                    // yields an empty grid.
                    Arrays.sort(files);
                    for (i = 0; i < files.length; i++) {
                        if (BitmapUtils.isImage(files[i].getName())) {
                            stickerItems.add(new StickerItem(files[i].getAbsolutePath(), "", "", ""));
                        }
                    }
                }
            }
        }

        this.stickerAdapter = new StickerAdapter(stickerItems, getHostActivity(), this.stickerListener);
        // Item width is 1.3 times its height
        this.stickerAdapter.itemLayoutParams = new LinearLayout.LayoutParams((int) ((ScreenSizes.stickerPanelHeight() / 2) * 1.3d), ScreenSizes.stickerPanelHeight() / 2);
        // The list is one stickerPanelHeight() tall and each item is half of it, so two rows show. For
        // example, 401 gives items 200 high and 260 wide.
        this.recyclerView.getLayoutParams().height = ScreenSizes.stickerPanelHeight();
        GridLayoutManager layoutManager = new GridLayoutManager(getHostActivity(), 4);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.stickerAdapter);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list_frame;
    }
}
