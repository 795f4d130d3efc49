/*
 * Routes an album picked in the spinner through the same path as a tap in the album list.
 */
package app.gallery.chooser;

import android.view.View;
import android.widget.AdapterView;

/**
 * An album picked in the spinner opens in the photo grid.
 */
public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final GalleryChooserFragment fragment;

    public SpinnerSelectionListener(GalleryChooserFragment fragment) { this.fragment = fragment; }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position must index fragment.albums in the same order as the spinner's adapter, because
        // the callback looks up the bucket name there.
        new GalleryCallbackAdapter(fragment).onAlbumClick(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
