package app.photo.editor.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a horizontal list; with firstSpace the first item gets it on its
 * left side too.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space;
    public boolean firstSpace;

    public SpaceItemDecoration(int space) {
        this(space, false);
    }

    public SpaceItemDecoration(int space, boolean firstSpace) {
        this.space = space;
        this.firstSpace = firstSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.right = space;
        if (firstSpace && parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space;
        }
    }
}
