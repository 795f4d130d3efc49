/*
 * Lists aspect-ratio presets for a fit screen and applies the tapped one to FitFragment. Rows come
 * from fitFragment.ratioItems, reached through the host, which must be a FitRatioHost. Binding
 * shows a named icon, a free-ratio button or a small button shaped like the ratio, and records
 * parsed ratios in ratios. A tap moves the highlight, copies the item's width and height into
 * FitFragment and calls RatioUpdater.update with ScreenSizes.fitWidth and fitHeight.
 */
package app.ratio;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.bubble.photo.editor.R;

import app.photo.editor.util.ScreenSizes;
import com.solvalor.newpiceditorrepo.ui.fit.FitFragment;

import app.background.fit.FitRatioHost;
import app.background.fit.model.RatioItem;

public class RatioAdapter extends RecyclerView.Adapter {

    /**
     * Both positions start at -1, meaning no row is highlighted.
     */
    public int selectedPosition=-1;
    public int previousPosition = -1;
    public RatioAdapter.RatioHost host;
    public Context context;
    public float []ratios;
    public RatioAdapter(RatioAdapter.RatioHost host){
        this.host = host;
        // The array is sized once from the item count at construction, and binding writes into it
        // by position.
        ratios = new float[((FitRatioHost) host).fitFragment.ratioItems.size()];
    }

    public class RatioViewHolder extends RecyclerView.ViewHolder {
        public ImageButton imageButton ;
        public Button button ;
        public ConstraintLayout rootLayout;
        public TextView label;

        public RatioViewHolder(@NonNull View itemView) {
            super(itemView);
            imageButton = itemView.findViewById(R.id.imvbtn);
            button = itemView.findViewById(R.id.btn);
            label = itemView.findViewById(R.id.textRatio);
            rootLayout  = itemView.findViewById(R.id.root);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    FitRatioHost fitHost = (FitRatioHost) host;
                    // The selection is updated on the adapter held by fitFragment, not on this
                    // instance directly.
                    RatioAdapter ratioAdapter = fitHost.fitFragment.ratioAdapter;
                    // With row 1 selected and row 3 tapped, previousPosition becomes 1,
                    // selectedPosition becomes 3, and both rows are rebound.
                    int previous = ratioAdapter.previousPosition = ratioAdapter.selectedPosition;
                    ratioAdapter.selectedPosition = position;
                    ratioAdapter.notifyItemChanged(previous);
                    ratioAdapter.notifyItemChanged(ratioAdapter.selectedPosition);
                    RatioItem item = fitHost.fitFragment.ratioItems.get(position);
                    FitFragment fitFragment = fitHost.fitFragment;
                    fitFragment.ratioWidth = item.width;
                    fitFragment.ratioHeight = item.height;
                    // The chosen width and height are stored before update runs, so the fit view
                    // is laid out with the new ratio.
                    FitFragment.RatioUpdater.update(fitFragment.fitView, ScreenSizes.fitWidth, ScreenSizes.fitHeight);
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        return ((FitRatioHost) host).fitFragment.ratioItems.size();
    }

    /**
     * Set in onCreateViewHolder to 25 dp in pixels, so binding always sees a value computed from
     * the first created row's context.
     */
    public int itemWidth ;
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RatioAdapter.RatioViewHolder viewHolder = (RatioAdapter.RatioViewHolder) holder;
        RatioItem item = ((FitRatioHost) host).fitFragment.ratioItems.get(position);
        String value = item.value;
        String name = item.name;
        viewHolder.label.setText(name);
        if(selectedPosition == position){
            viewHolder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.border_blue));
        }else {
            viewHolder.rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        // Both widgets are hidden first, so a recycled row never keeps the previous item's icon or
        // shape.
        viewHolder.imageButton.setVisibility(View.INVISIBLE);
        viewHolder.button.setVisibility(View.INVISIBLE);
        // Named presets only show their icon here, then leave the chain and reach parseRatio at
        // the end.
        if (name.equals("Portrait")){
            viewHolder.imageButton.setVisibility(View.VISIBLE);
            viewHolder.imageButton.setBackground(context.getResources().getDrawable(R.drawable.ic_portrait));
        }else if(name.equals("Story")){
            viewHolder.imageButton.setVisibility(View.VISIBLE);
            viewHolder.imageButton.setBackground(context.getResources().getDrawable(R.drawable.ic_story));
        }else if(name.equals("Facebook")){
            viewHolder.imageButton.setVisibility(View.VISIBLE);
            viewHolder.imageButton.setBackground(context.getResources().getDrawable(R.drawable.ic_fb_ratio));
        }else if(name.equals("Pinterest")){
            viewHolder.imageButton.setVisibility(View.VISIBLE);
            viewHolder.imageButton.setBackground(context.getResources().getDrawable(R.drawable.ic_pinterest));
        }else if(name.equals("Twitter")){
            viewHolder.imageButton.setVisibility(View.VISIBLE);
            viewHolder.imageButton.setBackground(context.getResources().getDrawable(R.drawable.ic_twitter_ratio));
        }else if(name.equals("Youtube")){
            viewHolder.imageButton.setVisibility(View.VISIBLE);
            viewHolder.imageButton.setBackground(context.getResources().getDrawable(R.drawable.ic_youtube));
        }else if(name.equals("0")){
            // "0" stands for the free ratio
            ratios[0] = 1;
            // The free row returns early, so its value is never parsed as width:height.
            viewHolder.label.setText("free");
            viewHolder.button.setVisibility(View.VISIBLE);
            viewHolder.button.setBackgroundResource(R.drawable.background_free_ratio);
            return;
        }else{
            // plain ratio: the button is sized to preview its shape
            viewHolder.button.setVisibility(View.VISIBLE);
            // Values are expected as width:height.
            String valueRatio = value;
            int indexRatio = findColonIndex(valueRatio);
            float widthRatio = Float.parseFloat(valueRatio.substring(0,indexRatio));
            float heightRatio = Float.parseFloat(valueRatio.substring(indexRatio+1,valueRatio.length()));
            float ratio = widthRatio/heightRatio;
            // With itemWidth 75 px (25 dp at density 3) and value 16:9, the ratio is 1.777…, so
            // the button becomes 75 px wide and 75 / 1.777 = 42 px tall.
            float height = (itemWidth / ratio);
            viewHolder.button.getLayoutParams().height = (int)height;
            viewHolder.button.getLayoutParams().width = itemWidth;
            ratios[position] = ratio;
            return;
        }
        // Reached only by the named presets, which share the width:height parsing.
        parseRatio(value, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is captured here for the drawable lookups in onBindViewHolder.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_ratio_new, parent, false);
        itemWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
        return new RatioAdapter.RatioViewHolder(view);
    }
    /**
     * Has no methods; every use casts the host to FitRatioHost, so only that type works here.
     */
    public static interface RatioHost {
    }
    /**
     * Returns the index of the first colon, or 0 when there is none, which callers treat like a
     * colon at the start.
     */
    public final int findColonIndex(String string){
        char []chars = string.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if(chars[i]==( ':')){
                return i;
            }
        }
        return 0;
    }
    /**
     * For 4:5, the colon index is 1, which gives 4 / 5 = 0.8 in ratios[position].
     */
    public void parseRatio(String valueRatio, int position){
        int indexRatio = findColonIndex(valueRatio);
        float widthRatio = Float.parseFloat(valueRatio.substring(0,indexRatio));
        float heightRatio = Float.parseFloat(valueRatio.substring(indexRatio+1,valueRatio.length()));
        ratios[position] = (widthRatio/heightRatio);
    }
}
