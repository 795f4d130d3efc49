/*
 * Lists font file names from the font_text/ asset folder and draws each row's sample in that font.
 * The highlight follows selectedPosition, which the adapter never changes on a tap. A tap only
 * calls onFontPicked, so the owner must set selectedPosition and refresh the rows to move the
 * highlight.
 */
package app.photo.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.bubble.photo.editor.R;

/**
 * The fonts of assets font_text/, each row a sample in its own font; the chosen row is highlighted.
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {
    public final String[] fontNames;
    public final Context context;
    /** Sample text size in px; 0 keeps the row's own size. */
    public final int itemSize;
    public OnFontSelectListener listener;
    /**
     * Starts at 0, so the first font is highlighted until the owner sets another.
     */
    public int selectedPosition;
    public int previousPosition;

    public interface OnFontSelectListener {
        void onFontHighlightChanged(int previous, int current);

        void onFontPicked(int position);
    }

    public FontListAdapter(String[] fontNames, Context context, int itemSizePx) {
        // A null array becomes empty, giving zero rows instead of a crash in getItemCount.
        this.fontNames = fontNames == null ? new String[0] : fontNames;
        this.context = context;
        this.itemSize = itemSizePx;
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
        TextView sample = holder.itemView.findViewById(R.id.tvFont);
        // Names are paths relative to font_text/; for example, "a.ttf" loads font_text/a.ttf. A
        // new typeface is created on every bind.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_text/" + fontNames[position]));
        if (itemSize > 0) {
            // COMPLEX_UNIT_PX takes itemSize as raw pixels, so any conversion from dp or sp is the
            // caller's job.
            sample.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemSize);
        }
        if (position == selectedPosition) {
            holder.itemLayout.setBackgroundResource(R.drawable.selected_color_blue);
        } else {
            holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Reading the position at tap time keeps it correct after rows move.
                listener.onFontPicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontNames.length;
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        /** The view that carries the highlight. */
        public View itemLayout;

        public FontViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
        }
    }
}
