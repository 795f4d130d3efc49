/*
 * Shows ColorItem swatches in a RecyclerView. The selected flag lives on each ColorItem, so
 * setSelectedPosition rewrites every flag and the bind step draws the highlight from it. Taps only
 * report the position; the listener decides whether to call setSelectedPosition.
 */
package app.photo.editor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.bubble.photo.editor.R;

import app.photo.editor.model.ColorItem;

import java.util.ArrayList;

/**
 * A row of colour swatches; "none" shows the no-colour icon. A tap tells the listener the position.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    public final ArrayList<ColorItem> colors;
    public OnColorClickListener listener;

    public interface OnColorClickListener {
        void onColorClick(int position);
    }

    public ColorAdapter(ArrayList<ColorItem> colors) {
        this.colors = colors;
    }

    /** Marks one swatch as chosen; -1 marks none. */
    public void setSelectedPosition(int position) {
        // Example: position 2 among five colours sets only item 2; -1 or any out-of-range value
        // clears all of them.
        for (int i = 0; i < colors.size(); i++) {
            colors.get(i).selected = i == position;
        }
        // Every row is rebound because both the old and the new highlight may change.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        ColorItem item = colors.get(position);
        // "none" is checked first because Color.parseColor throws IllegalArgumentException on
        // strings it can't parse; other values must be forms it accepts, such as "#RRGGBB".
        if (item.color.equals("none")) {
            holder.colorView.setBackgroundResource(R.drawable.ic_color_none);
        } else {
            holder.colorView.setBackgroundColor(Color.parseColor(item.color));
        }
        if (item.selected) {
            holder.itemView.setBackgroundResource(R.drawable.selected_color_blue);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The position is read at tap time; when listener is unset, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onColorClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public View colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorView);
        }
    }
}
