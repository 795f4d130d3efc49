/*
 * Supplies the album spinner with one text row per album PhotoItem; the list is kept by reference,
 * so its order is the order in which the spinner reports positions.
 */
package app.gallery.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The albums by name and photo count, for the album spinner.
 */
public class AlbumSpinnerAdapter extends BaseAdapter {

    public List<PhotoItem> albums;
    public LayoutInflater inflater;

    /**
     * inflater may be null: the context's is used.
     */
    public AlbumSpinnerAdapter(Context context, List<PhotoItem> albums, LayoutInflater inflater) {
        this.albums = albums;
        this.inflater = inflater != null ? inflater : LayoutInflater.from(context);
    }

    @Override
    public int getCount() { return albums.size(); }

    @Override
    public Object getItem(int position) { return albums.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and the cast holds because the dropdown layout's root is a
        // TextView; since getDropDownView is not overridden, BaseAdapter draws the open dropdown
        // with this same view.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        // Example: name "Camera" with count 42 reads "Camera (42)".
        view.setText(albums.get(position).name + " (" + albums.get(position).count + ")");
        return view;
    }
}
