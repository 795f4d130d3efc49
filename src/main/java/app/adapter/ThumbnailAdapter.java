/*
 * Binds a list of asset image paths to thumbnail rows, reusing FontListAdapter's view holder and
 * its listener interface. Each bind decodes the asset straight from AssetManager and paints the
 * row's colorView with a highlight when its position matches selectedPosition. Taps report the
 * row's current adapter position through onFontPicked. setSelectedPosition only updates the two
 * indices and reports the old and new ones through onFontHighlightChanged, leaving any redraw of
 * those rows to the listener.
 */
package app.adapter;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.photo.editor.adapter.FontListAdapter;

import beauty.shop.bubble.photo.editor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Row of asset thumbnails ("bg/x/y.png"). The selected row gets a highlighted background; a tap
 * goes to onFontSelectListener.onFontPicked.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {
    public List<String> items;
    public FontListAdapter.OnFontSelectListener onFontSelectListener;
    /**
     * -1 means no row is selected; previousPosition also starts at -1, so the first change reports
     * (-1, new).
     */
    public int selectedPosition = -1;
    public int previousPosition = -1;

    public ThumbnailAdapter(List<String> items) {
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        if (onFontSelectListener != null) {
            onFontSelectListener.onFontHighlightChanged(previousPosition, selectedPosition);
        }
    }

    @Override
    public FontListAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumbnail, parent, false);
        FontListAdapter.FontViewHolder holder = new FontListAdapter.FontViewHolder(view);
        // The highlight goes on colorView rather than the whole row, and it is looked up once here
        // so that binds need not search for it again.
        holder.itemLayout = view.findViewById(R.id.colorView);
        return holder;
    }

    @Override
    public void onBindViewHolder(FontListAdapter.FontViewHolder holder, int position) {
        ImageView imageView = holder.itemView.findViewById(R.id.imvThumbnail);
        // The path is relative to the assets folder, and try-with-resources closes the stream
        // whether decoding succeeds or not.
        try (InputStream in = imageView.getContext().getAssets().open(items.get(position))) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (position == selectedPosition) {
            holder.itemLayout.setBackgroundResource(R.drawable.selected_color_blue);
        } else {
            holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        // getAdapterPosition is read at click time, so the reported index follows later inserts or
        // moves rather than the position seen at bind.
        holder.itemView.setOnClickListener(view -> onFontSelectListener.onFontPicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
