/*
 * Feeds background thumbnails to a RecyclerView, loading each cover with Picasso from a device
 * file or from the app's assets, depending on the item type. The selection is held as two indexes,
 * selectedPosition and previousPosition. The click listener updates them and asks for both rows to
 * be rebound, and binding then shows the mask only on the selected row. Taps are forwarded to
 * clickListener with the item and its position.
 */
package app.editor.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.OnFrameClickListener;
import app.model.FrameItem;

import beauty.shop.bubble.photo.editor.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter {
    public final List<FrameItem> items;
    public final Context context;
    public OnFrameClickListener clickListener;
    public boolean showText = false;
    /**
     * -1 means nothing is selected, so no row shows the mask until the first tap.
     */
    public int selectedPosition = -1;
    public int previousPosition = -1;
    /**
     * Layout inflated for every row; it must contain the ids imvCover, title, llText and
     * maskSelect that FrameViewHolder looks up.
     */
    public int itemLayoutRes;

    public FrameAdapter(List<FrameItem> items, Context context, boolean showText, int itemLayoutRes) {
        this.items = items;
        this.context = context;
        this.showText = showText;
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
        return new FrameViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FrameViewHolder frameHolder = (FrameViewHolder) holder;
        final FrameItem item = items.get(position);
        switch (item.type) {
            case 0:
                // File on device storage
                File file = new File(item.path);
                // A missing file loads a null path, for which Picasso starts no request.
                if (file.exists()) {
                    Picasso.get().load(file).into(frameHolder.cover, null);
                } else {
                    Picasso.get().load((String) null).into(frameHolder.cover, null);
                }
                break;
            // Type 3 items hold an asset-relative path such as overlay2/<name>, which is turned
            // into an android_asset URL. Any other type leaves the cover untouched.
            case 3:
                // Bundled asset
                String path = "file:///android_asset/" + item.path;

                Picasso.get().load(path).into(frameHolder.cover, null);
                break;
        }

        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the text
        // shows.
        if (showText) {
            frameHolder.textContainer.setVisibility(View.VISIBLE);
        } else {
            frameHolder.textContainer.setVisibility(View.INVISIBLE);
        }

        if (position == selectedPosition) {
            frameHolder.selectMask.setVisibility(View.VISIBLE);
        } else {
            frameHolder.selectMask.setVisibility(View.INVISIBLE);
        }

        // The position captured at bind time is what the tap sends. clickListener is read only
        // when tapped, so it has to be set before the first tap; OverlayFragment does this right
        // after creating the adapter.
        frameHolder.cover.setOnClickListener(view -> clickListener.onBackgroundSelected(item, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public RelativeLayout textContainer;
        public RelativeLayout selectMask;

        public FrameViewHolder(View view) {
            super(view);

            cover = view.findViewById(R.id.imvCover);
            title = view.findViewById(R.id.title);
            textContainer = view.findViewById(R.id.llText);
            selectMask = view.findViewById(R.id.maskSelect);
        }
    }
}
