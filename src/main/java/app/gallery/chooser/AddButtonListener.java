/*
 * Toggles the album chooser between the album list and the photo grid, reading the list's current
 * visibility from the shared fragment to decide which one to show next.
 */
package app.gallery.chooser;

import android.view.View;

/**
 * The album header switches between the album list and the photo grid.
 */
public class AddButtonListener implements View.OnClickListener {

    public final GalleryChooserFragment fragment;

    public AddButtonListener(GalleryChooserFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        // INVISIBLE counts as hidden too, so any state other than VISIBLE brings the list up.
        boolean showList = fragment.albumRecyclerView.getVisibility() != View.VISIBLE;
        fragment.albumRecyclerView.setVisibility(showList ? View.VISIBLE : View.GONE);
        fragment.gridView.setVisibility(showList ? View.GONE : View.VISIBLE);
        fragment.spinnerGroupImage.setRotation(showList ? 180 : 0);
    }
}
