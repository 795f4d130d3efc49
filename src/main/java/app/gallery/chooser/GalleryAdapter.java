/*
 * Backs the chooser's photo GridView. Each cell is sized square to the grid's column and shows a
 * MediaStore thumbnail. It also shows either an album cover's name and count or a photo's
 * selection count. The static thumbnail helper is shared with FooterAdapter. PhotoItem fields are
 * read on every getView, so a changed selectCount shows once the grid redraws.
 */
package app.gallery.chooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore.Images.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import beauty.shop.bubble.photo.editor.R;

import java.util.List;

/**
 * Grid cells: a square thumbnail with the selection count, or an album cover with its name.
 */
public class GalleryAdapter extends BaseAdapter {

    public Context context;
    public List<PhotoItem> photos;
    /**
     * Used only to size cells to the grid's column width.
     */
    public GridView gridView;

    public GalleryAdapter(Context context, List<PhotoItem> photos, GridView gridView) {
        this.context = context;
        this.photos = photos;
        this.gridView = gridView;
    }

    /**
     * The photo's MediaStore thumbnail turned upright, or null.
     */
    public static Bitmap thumbnail(Context context, PhotoItem item) {
        // Any exception during the lookup yields null, so a bad or deleted id gives a blank cell
        // instead of a crash.
        try {
            // MINI_KIND is the smaller MediaStore thumbnail size; a null result is returned as it
            // is.
            Bitmap thumb = Thumbnails.getThumbnail(context.getContentResolver(), item.id, Thumbnails.MINI_KIND, null);
            return thumb == null ? null : e.w.b.rotateBitmap(thumb, item.orientation);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getCount() { return photos == null ? 0 : photos.size(); }

    @Override
    public Object getItem(int position) { return photos.get(position); }

    /**
     * The MediaStore id serves as the item id.
     */
    @Override
    public long getItemId(int position) { return photos.get(position).id; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_gallery_photo, parent, false);
        // Before layout the column width is 0, so a third of the grid width is used; for example,
        // a 900 px grid gives 300 px cells. If both are 0, the recycled params are kept.
        int size = gridView.getColumnWidth() > 0 ? gridView.getColumnWidth() : gridView.getWidth() / 3;
        // Only the height is set; the width already follows the column, which makes the cell
        // square.
        if (size > 0) view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        PhotoItem item = photos.get(position);
        ((ImageView) view.findViewById(R.id.imageView)).setImageBitmap(thumbnail(context, item));
        TextView name = view.findViewById(R.id.tv_album_name);
        name.setVisibility(item.isAlbumCover ? View.VISIBLE : View.GONE);
        name.setText(item.name + " (" + item.count + ")");
        TextView number = view.findViewById(R.id.textViewSelectedItemCount);
        number.setText("" + item.selectCount);
        // INVISIBLE keeps the badge's space, while the choose overlay below is removed entirely
        // with GONE.
        number.setVisibility(item.selectCount > 0 ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.choose).setVisibility(item.selectCount > 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
