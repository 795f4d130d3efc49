package com.solvalor.newpiceditorrepo.ui;

import android.os.Bundle;

import app.gallery.chooser.GalleryChooserFragment;
import app.gallery.chooser.PhotoItem;
import app.home.ui.BaseMediaActivity;
import app.home.ui.PermissionRequests;

import androidx.core.app.ActivityCompat;

import beauty.shop.bubble.photo.editor.R;

import permissions.dispatcher.PermissionUtils;

import java.util.List;

/**
 * The device's photos by album; the photo picked opens in the editor.
 */
public class AlbumActivity extends BaseMediaActivity implements GalleryChooserFragment.SelectionCallback {

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_album);
        // The chooser reads the device's photos: permission code 1 runs it once granted.
        if (PermissionUtils.hasSelfPermissions(this, PermissionRequests.pickPermissions)) showChooser();
        else {
            PermissionRequests.albumCallback = this::showChooser;
            ActivityCompat.requestPermissions(this, PermissionRequests.pickPermissions, 1);
        }
    }

    /**
     * Adds the chooser for a single pick, or wires up the one restored with this activity.
     */
    public void showChooser() {
        GalleryChooserFragment chooser = (GalleryChooserFragment) getSupportFragmentManager().findFragmentByTag("galleryFragment");
        boolean restored = chooser != null;
        if (!restored) chooser = new GalleryChooserFragment();
        chooser.selectionCallback = this;
        chooser.maxSelect = 1;
        chooser.autoSubmit = true;
        if (!restored) getSupportFragmentManager().beginTransaction().add(R.id.albumContainer, chooser, "galleryFragment").commitAllowingStateLoss();
    }

    @Override
    public void onSelectionsAdded(List<PhotoItem> photos) {
        PhotoItem photo = photos.get(0);
        openEditor(this, photo.path, photo.orientation, 101);
        finish();
    }

    @Override
    public void onBackPressed() { finish(); }
}
