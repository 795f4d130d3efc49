/*
 * Follows the add-photo tool from its button through the storage permission check and the gallery
 * chooser. A first tap without permission opens no chooser, and a second tap after the grant does.
 * A 50 by 50 green PNG is handed to the chooser's callback. Apply must then lay that photo over
 * the middle of the picture while the corner stays LEFT.
 */
package com.solvalor.newpiceditorrepo.ui.photo;

import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;

import java.util.Collections;

import app.gallery.chooser.GalleryChooserFragment;
import app.gallery.chooser.PhotoItem;
import app.home.ui.PermissionRequests;

import static org.robolectric.Shadows.shadowOf;

import static com.solvalor.newpiceditorrepo.ui.ToolHost.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import beauty.shop.bubble.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddPhotoDetailsFragmentTest {
    @Test
    public void photoPickedInGalleryIsLaidOverPicture() throws Exception {
        EditActivity activity = open(220);
        AddPhotoDetailsFragment addPhoto = tool(activity, "photoFragment");
        click(addPhoto, R.id.btn_add_photo);
        assertNull("no chooser before storage permission", tool(activity, "galleryFragment"));
        // Grants exactly the permissions the app asks for, so the next tap gets past the check.
        shadowOf(activity.getApplication()).grantPermissions(PermissionRequests.pickPermissions);
        click(addPhoto, R.id.btn_add_photo);
        GalleryChooserFragment gallery = tool(activity, "galleryFragment");
        Bitmap green = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // The chooser is given a file path taken from the File that png returns for the green
        // bitmap.
        String path = png("green.png", green).getPath();
        // The selection callback is called directly with a one-item list, as the chooser would be
        // after a pick.
        gallery.selectionCallback.onSelectionsAdded(Collections.singletonList(new PhotoItem(activity, "", 0, false, 1, 0, path)));
        idle();
        // After the pick the chooser must be gone from the fragment manager.
        assertNull(tool(activity, "galleryFragment"));
        click(addPhoto, R.id.btn_apply);

        Bitmap result = applied(activity);
        // (100, 50) is the centre of the 200 by 100 result, where the laid-over photo must cover
        // the picture.
        assertEquals(Color.GREEN, result.getPixel(100, 50));
        assertEquals(LEFT, result.getPixel(5, 5));
    }
}
