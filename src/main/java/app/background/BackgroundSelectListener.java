/*
 * Routes thumbnail taps and highlight changes from BackgroundFragment's list back into the
 * fragment, reusing FontListAdapter's listener interface. A tap on a folder cover switches the
 * fragment into that folder. A tap inside a folder moves the selection and loads that image as the
 * background on a new thread.
 */
package app.background;

import android.graphics.Color;

import beauty.shop.bubble.photo.editor.R;

import app.photo.editor.adapter.FontListAdapter;
import app.adapter.ThumbnailAdapter;

public class BackgroundSelectListener implements FontListAdapter.OnFontSelectListener{
    public final BackgroundFragment fragment;
    public BackgroundSelectListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFontHighlightChanged(int previous, int current) {
        // Rows that are off screen have no holder and are skipped. The cast requires the thumbnail
        // list to create FontListAdapter.FontViewHolder rows.
        FontListAdapter.FontViewHolder holder = (FontListAdapter.FontViewHolder) fragment.thumbnailList.findViewHolderForAdapterPosition(previous);
        if(holder != null) {
            holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        holder = (FontListAdapter.FontViewHolder) fragment.thumbnailList.findViewHolderForAdapterPosition(current);

        if(holder != null){
            holder.itemLayout.setBackgroundResource(R.drawable.selected_color_blue);
        }
    }

    @Override
    public void onFontPicked(int position) {

        // In cover mode the position is a folder index, because covers follow the order of
        // assetFolders.
        if (fragment.isGalleryMode) {
            fragment.galleryButton.setImageResource(R.drawable.ic_back);
            fragment.isGalleryMode = false;
            fragment.loadFolder(position);
            fragment.adapter.setSelectedPosition(-1);
        } else {
            ThumbnailAdapter adapter = fragment.adapter;
            // With row 2 selected and row 5 tapped, previousPosition becomes 2, selectedPosition
            // becomes 5, and both rows are rebound.
            int previous = adapter.previousPosition = adapter.selectedPosition;
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(previous);
            adapter.notifyItemChanged(adapter.selectedPosition);
            String path = fragment.imagePaths.get(position);
            // The path is read before the thread starts, so later edits to imagePaths do not
            // change which image loads.
            new Thread(() -> fragment.loadBackground(path)).start();
        }
    }
}
