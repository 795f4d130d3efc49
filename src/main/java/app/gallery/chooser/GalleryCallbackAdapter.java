package app.gallery.chooser;

import android.view.View;

/**
 * Opens the album tapped in the album list in the photo grid.
 */
public class GalleryCallbackAdapter implements FooterAdapter.OnAlbumClickListener {

    public final GalleryChooserFragment fragment;

    public GalleryCallbackAdapter(GalleryChooserFragment fragment) { this.fragment = fragment; }

    @Override
    public void onAlbumClick(int position) {
        // The grid's album branch of onItemClick switches the adapter to the album's photos.
        fragment.showingAlbums = true;
        fragment.onItemClick(fragment.gridView, null, position, 0);
        fragment.gridView.setVisibility(View.VISIBLE);
        fragment.albumRecyclerView.setVisibility(View.GONE);
        fragment.spinnerGroupText.setText(fragment.albums.get(position).bucketName);
    }
}
