/*
 * Reserves space for grid dividers in getItemOffsets and paints the drawables into that space in
 * onDraw. Both use the same row and column tests, so the painted lines fit the gaps. numColumns
 * must match the layout's span count and be above 0, or the integer divisions throw
 * ArithmeticException.
 */
package app.photo.editor.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines of a grid: horizontalDivider below each row but the last, verticalDivider right
 * of each column but the last.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    public Drawable horizontalDivider;
    public Drawable verticalDivider;
    public int numColumns;

    public GridDividerItemDecoration(Drawable horizontalDivider, Drawable verticalDivider, int numColumns) {
        this.horizontalDivider = horizontalDivider;
        this.verticalDivider = verticalDivider;
        this.numColumns = numColumns;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Example: 7 items in 3 columns gives lastRow 6/3 = 2, so items 0 to 5 get a bottom
        // divider and item 6 does not.
        int lastRow = (itemCount - 1) / numColumns;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Views with no adapter position, such as ones being removed, are skipped.
            if (position < 0) {
                continue;
            }
            if (position / numColumns < lastRow) {
                // Drawn just below the child, inside the bottom gap reserved in getItemOffsets.
                horizontalDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight(),
                        child.getBottom() + horizontalDivider.getIntrinsicHeight());
                horizontalDivider.draw(canvas);
            }
            // Columns 0 to numColumns-2 get a right divider; with 3 columns, these are positions
            // with remainder 0 or 1.
            if (position % numColumns < numColumns - 1) {
                verticalDivider.setBounds(child.getRight(), child.getTop(),
                        child.getRight() + verticalDivider.getIntrinsicWidth(), child.getBottom());
                verticalDivider.draw(canvas);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position < 0) {
            return;
        }
        // The same last-row test as in onDraw, computed inline.
        if (position / numColumns < (itemCount - 1) / numColumns) {
            outRect.bottom = horizontalDivider.getIntrinsicHeight();
        }
        if (position % numColumns < numColumns - 1) {
            outRect.right = verticalDivider.getIntrinsicWidth();
        }
    }
}
