/*
 * Binds ToolItems as icon-and-label cells and tracks one tapped position. A tap stores the
 * position, rebinds every row so the previous and new cells swap icon and text colour, and then
 * tells the Listener. With toolsMode set, the tap is still stored and reported, but no cell is
 * drawn as selected.
 */
package app.photo.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.photo.editor.model.ToolItem;
import beauty.shop.bubble.photo.editor.R;

/**
 * The editor's main menu and tools grid: icon and label per tool; the tapped item shows its
 * active icon and the tap goes to the listener.
 */
public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolViewHolder> {
    public List<ToolItem> items;
    public Context context;
    public String screen;
    public Listener listener;
    public LinearLayout.LayoutParams itemLayoutParams;
    public boolean toolsMode;
    /**
     * A colour resource id; 0 leaves each row's background untouched.
     */
    public int backgroundColorRes;
    /**
     * -1 means no cell is highlighted.
     */
    public int selectedPosition = -1;

    public ToolsAdapter(List<ToolItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ToolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ToolViewHolder holder, int position) {
        ToolItem item = items.get(position);
        // Example: with selectedPosition 2 and toolsMode false, row 2 shows activeIcon in the
        // editor_selected_item colour, and every other row shows icon in text_color.
        boolean selected = !toolsMode && position == selectedPosition;
        holder.icon.setImageResource(selected ? item.activeIcon : item.icon);
        holder.name.setText(item.name);
        holder.name.setTextColor(ContextCompat.getColor(context, selected ? R.color.editor_selected_item : R.color.text_color));
        if (itemLayoutParams != null) {
            holder.itemLayout.setLayoutParams(itemLayoutParams);
        }
        if (backgroundColorRes != 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
        }
        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            // The highlight is updated before the listener runs, so the listener sees the new
            // state. If the holder has no adapter position, -1 is stored and passed on, which
            // clears the highlight.
            selectedPosition = clicked;
            // A full rebind is used because the previously selected row also has to revert.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface Listener {
        void onItemClick(int position);
    }

    public static class ToolViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView icon;
        public TextView name;

        public ToolViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.llTool);
            icon = itemView.findViewById(R.id.imgTool);
            name = itemView.findViewById(R.id.tvTool);
        }
    }
}
