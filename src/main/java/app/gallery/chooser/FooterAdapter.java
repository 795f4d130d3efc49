/*
 * Shows the album list in a RecyclerView. Each row binds an album PhotoItem's thumbnail, name and
 * photo count. A tap reports the row's current adapter position to the OnAlbumClickListener, such
 * as GalleryCallbackAdapter, which opens that album in the grid.
 */
package app.gallery.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.bubble.photo.editor.R;

import java.util.List;

/**
 * The album list: one row per album cover; a tap opens that album.
 */
public class FooterAdapter extends RecyclerView.Adapter<FooterAdapter.AlbumHolder> {

    /**
     * Receives the index into albums of the tapped row.
     */
    public interface OnAlbumClickListener { void onAlbumClick(int position); }

    public Context context;
    public List<PhotoItem> albums;
    public LayoutInflater inflater;
    public OnAlbumClickListener listener;

    /**
     * inflater may be null: the context's is used.
     */
    public FooterAdapter(Context context, List<PhotoItem> albums, LayoutInflater inflater, OnAlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.inflater = inflater != null ? inflater : LayoutInflater.from(context);
        this.listener = listener;
    }

    public static class AlbumHolder extends RecyclerView.ViewHolder {
        public AlbumHolder(View itemView) { super(itemView); }
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(inflater.inflate(R.layout.item_gallery_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        // The thumbnail comes from GalleryAdapter.thumbnail and is read synchronously on each
        // bind; when it fails, the image is set to null. The count is turned into text by
        // concatenation, because setText with a bare int would be taken as a resource id.
        PhotoItem item = albums.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.imageView)).setImageBitmap(GalleryAdapter.thumbnail(context, item));
        ((TextView) holder.itemView.findViewById(R.id.tv_album_name)).setText(item.name);
        ((TextView) holder.itemView.findViewById(R.id.tv_album_count)).setText("" + item.count);
        // The position is read at click time rather than captured at bind time, so it stays right
        // after rows move; listener must be non-null or the tap throws.
        holder.itemView.setOnClickListener(v -> listener.onAlbumClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() { return albums.size(); }
}
