/*
 * Binds StickerItems to a RecyclerView of images. Each bind loads the sticker's bitmap through
 * StickerItem.loadBitmap, and each tap passes the bound StickerItem to the StickerListener. When
 * itemLayoutParams is set before binding, it sizes every image alike.
 */
package app.photo.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.photo.editor.model.StickerItem;
import app.photo.editor.ui.sticker.sticker.StickerListener;
import beauty.shop.bubble.photo.editor.R;

/**
 * Grid of sticker thumbnails; a tap hands the sticker to the listener.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    public ArrayList<StickerItem> stickerItems;
    public Context context;
    public StickerListener stickerListener;
    /**
     * The same object is handed to every holder's image view.
     */
    public LinearLayout.LayoutParams itemLayoutParams;

    public StickerAdapter(ArrayList<StickerItem> stickerItems, Context context, StickerListener stickerListener) {
        this.stickerItems = stickerItems;
        this.context = context;
        this.stickerListener = stickerListener;
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
        StickerItem item = stickerItems.get(position);
        // Null keeps the size defined in item_sticker.
        if (itemLayoutParams != null) {
            holder.imageView.setLayoutParams(itemLayoutParams);
        }
        // The bitmap is loaded synchronously on each bind, including rebinds of recycled rows.
        holder.imageView.setImageBitmap(item.loadBitmap(context));
        // The item is captured at bind time, so a tap sends the sticker this row was last bound
        // to, whatever its position is now.
        holder.itemView.setOnClickListener(v -> {
            if (stickerListener != null) {
                stickerListener.onStickerClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerItems.size();
    }

    public static class StickerHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imv_sticker);
        }
    }
}
