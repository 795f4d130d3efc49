/*
 * Robolectric test of the multi-photo chooser, run against MediaStore rows inserted through the
 * shadow content resolver. One named album gets 30 photos, and one photo is given a folder with no
 * name. The test opens the album and scrolls the grid so that a cell's child index no longer
 * equals its adapter position. It then checks that the footer's delete icon and remove-all hide
 * the badge of the cell that is actually shown, and that submitting returns the picks in the order
 * they were clicked.
 */
package app.gallery.chooser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.bubble.photo.editor.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryChooserFragmentTest {

    @Test
    public void deleteInScrolledAlbumClearsThatCellAndSubmitKeepsOrder() {
        // Thirty rows in bucket 1 under DCIM/Camera, with DATE_MODIFIED falling from 100 to 71,
        // enough to need scrolling.
        for (int i = 0; i < 30; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "DCIM/Camera/");
            v.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "p" + i + ".jpg");
            v.put(MediaStore.Images.ImageColumns.BUCKET_ID, 1);
            v.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, 100 - i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        // A photo whose folder has no name is left out, like one in folder "0".
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "root.jpg");
        v.put(MediaStore.Images.ImageColumns.BUCKET_ID, 2);
        android.net.Uri root = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        v = new ContentValues();
        v.putNull(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
        // Clears the display name after insert, so this row's folder has no name.
        RuntimeEnvironment.getApplication().getContentResolver().update(root, v, null, null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryChooserFragment chooser = new GalleryChooserFragment();
        List<PhotoItem> picked = new ArrayList<>();
        // Collects what submitting passes back.
        chooser.selectionCallback = new GalleryChooserFragment.SelectionCallback() {
            public void onSelectionsAdded(List<PhotoItem> photos) { picked.addAll(photos); }
            public void onBackPressed() {}
        };
        // commitNow attaches the fragment at once; idling the looper then lets the album load
        // finish.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chooser).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView albums = chooser.getView().findViewById(R.id.recyclerGroupAlbum);
        // Only one album is listed, because the folder with no name is left out.
        assertEquals(1, albums.getAdapter().getItemCount());
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        GridView grid = chooser.getView().findViewById(R.id.gridView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // setSelection, followed by a forced measure and layout at the grid's current size,
        // applies the scroll straight away.
        grid.setSelection(15);
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        // position is the adapter index shown in child 1. Since it is at least the child count,
        // child index and position cannot be equal, which is the case under test.
        int position = grid.getFirstVisiblePosition() + 1;
        assertTrue(position >= grid.getChildCount());
        View cell = grid.getChildAt(1);
        TextView count = cell.findViewById(R.id.textViewSelectedItemCount);

        grid.performItemClick(cell, position, 0);
        assertEquals(View.VISIBLE, count.getVisibility());
        LinearLayout footer = chooser.getView().findViewById(R.id.selected_image_linear);
        // Deleting the first footer entry unselects the photo, so the badge hides and the button
        // reads "ADD (0)".
        footer.getChildAt(0).findViewById(R.id.imageView_delete).performClick();
        assertEquals(View.INVISIBLE, count.getVisibility());
        assertEquals("ADD (0)", ((TextView) chooser.getView().findViewById(R.id.tv_count)).getText().toString());
        // Selecting the photo again and then removing all must also hide the badge.
        grid.performItemClick(cell, position, 0);
        chooser.getView().findViewById(R.id.gallery_remove_all).performClick();
        assertEquals(View.INVISIBLE, count.getVisibility());

        // Selects position first and position - 1 second, then submits with tv_count. The picks
        // must come back in click order, not grid order.
        grid.performItemClick(cell, position, 0);
        grid.performItemClick(grid.getChildAt(0), position - 1, 0);
        chooser.getView().findViewById(R.id.tv_count).performClick();
        assertEquals(2, picked.size());
        assertEquals(((PhotoItem) grid.getItemAtPosition(position)).path, picked.get(0).path);
        assertEquals(((PhotoItem) grid.getItemAtPosition(position - 1)).path, picked.get(1).path);
    }
}
