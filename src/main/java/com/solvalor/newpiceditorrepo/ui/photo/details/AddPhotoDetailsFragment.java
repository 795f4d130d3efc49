/*
 * Lays photos chosen from the gallery over the picture as stickers. The add button checks the pick
 * permissions, then opens GalleryChooserFragment through EditActivity.showFragment. Each returned
 * photo is decoded, size-limited, rotated and placed with StickerFragment.addStickerView in
 * textAndStickerViewContainer. Apply bakes that container's stickers into a copy of the picture
 * with StickerFragment.renderStickers.
 */
package com.solvalor.newpiceditorrepo.ui.photo.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.sticker.StickerFragment;

import java.util.List;

import app.editor.overlay.StickerView;
import app.home.ui.PermissionRequests;
import app.gallery.chooser.GalleryChooserFragment;
import app.gallery.chooser.PhotoItem;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.feature.sticker.text.TextManager;
import app.photo.editor.feature.sticker.text.TextStickerView;
import beauty.shop.bubble.photo.editor.R;
import permissions.dispatcher.PermissionUtils;

/**
 * Add photo: photos picked in the gallery chooser (tag "galleryFragment") are laid over the picture
 * as stickers to move, scale or delete; apply draws them into the picture.
 */
public class AddPhotoDetailsFragment extends BaseFragment {
    public FragmentActivity fragmentActivity;
    public Context context;
    public TextManager textManager;
    public TextStickerView.TextCanvasListener textCanvasListener;
    public ViewGroup textAndStickerViewContainer;
    /**
     * The newest sticker, or the one the user last selected.
     */
    public StickerView currentStickerView;
    public Bitmap deleteIcon, zoomIcon;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_photo;
    }

    @Override
    public void setupViews() {
        View view = requireView();
        fragmentActivity = activity;
        context = getContext();
        ((ImageView) view.findViewById(R.id.imv_preview)).setImageBitmap(sourceBitmap);
        textAndStickerViewContainer = view.findViewById(R.id.fl_stickers);
        // Both icons are shared by every sticker view this screen adds.
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
    }

    @Override
    public void initListeners() {
        View view = requireView();
        view.findViewById(R.id.btn_add_photo).setOnClickListener(v -> {
            // The chooser reads the device's photos, so storage permission comes first.
            if (PermissionUtils.hasSelfPermissions(activity, PermissionRequests.pickPermissions)) {
                openGallery();
            } else {
                // The result handler below does not check the request code; if the permissions are
                // granted, it opens the chooser.
                requestPermissions(PermissionRequests.pickPermissions, 8);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancel());
        view.findViewById(R.id.btn_apply).setOnClickListener(v -> {
            ((EditActivity) activity).applyBitmap(StickerFragment.renderStickers(sourceBitmap, textAndStickerViewContainer));
            goBack();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If the user denies, nothing opens, and the button has to be tapped again.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            openGallery();
        }
    }

    public void openGallery() {
        GalleryChooserFragment gallery = new GalleryChooserFragment();
        gallery.selectionCallback = new GalleryChooserFragment.SelectionCallback() {
            @Override
            public void onSelectionsAdded(List<PhotoItem> photos) {
                // Closes the chooser first; each chosen photo then becomes one more sticker, in
                // list order.
                goBack();
                for (PhotoItem photo : photos) {
                    addPhoto(photo.path, photo.orientation);
                }
            }

            @Override
            public void onBackPressed() {
                goBack();
            }
        };
        ((EditActivity) activity).showFragment(gallery, "galleryFragment");
    }

    public void addPhoto(String path, int orientation) {
        // A file that cannot be decoded is skipped without a message.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        // The size limit is applied before the rotation by the photo's recorded orientation.
        bitmap = e.w.b.rotateBitmap(EditActivity.limitBitmapSize(bitmap), orientation);
        currentStickerView = StickerFragment.addStickerView(textAndStickerViewContainer, bitmap, deleteIcon, zoomIcon, path,
                new StickerView.OnDeselectListener() {
                    @Override
                    public void onStickerDeselected(StickerView sticker) {
                    }

                    @Override
                    public void onStickerSelected(StickerView sticker) {
                        // Tapping an existing sticker makes it the current one again.
                        currentStickerView = sticker;
                    }
                });
    }
}
