package app.editor.core.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.bubble.photo.editor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Grid of asset thumbnails (brush sets, shapes). A tap or selectItem hands the index to listener,
 * which moves the highlight (lastPosition, selectedPosition, refreshItem).
 */
public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.BrushHolder> {
    public interface OnItemSelectListener {
        void onItemSelected(int index);
    }

    public List<String> assetPaths;
    public OnItemSelectListener listener;
    public int lastPosition, selectedPosition;

    public BrushAdapter(List<String> assetPaths) {
        this.assetPaths = assetPaths;
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void selectItem(int position) {
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    @NonNull
    @Override
    public BrushHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrushHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brush, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BrushHolder holder, int position) {
        try (InputStream in = holder.itemView.getContext().getAssets().open(assetPaths.get(position))) {
            holder.imvBrush.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.editor_selected_item : android.R.color.transparent);
        holder.itemView.setOnClickListener(v -> selectItem(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return assetPaths.size();
    }

    public static class BrushHolder extends RecyclerView.ViewHolder {
        public ImageView imvBrush;

        public BrushHolder(View itemView) {
            super(itemView);
            imvBrush = itemView.findViewById(R.id.imvBrush);
        }
    }
}
