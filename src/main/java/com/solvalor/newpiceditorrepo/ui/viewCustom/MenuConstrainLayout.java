/*
 * Keeps one image child and one text child in step with the selected state: onFinishInflate finds
 * them among the direct children, and every setter and setSelected ends in refresh, which picks
 * the icon and text colour for the current state.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Menu tile of one icon and one label. Selecting it swaps to the selected icon and text colour.
 */
public class MenuConstrainLayout extends ConstraintLayout {
    public ImageView imageView;
    public TextView textView;
    public int resDrawableImv, resDrawableSelect;
    public int colorText, colorTextSelect;

    public MenuConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are scanned, and when several match, the last ImageView and the
        // last TextView found win.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                imageView = (ImageView) child;
            } else if (child instanceof TextView) {
                textView = (TextView) child;
            }
        }
    }

    public void setResDrawableImv(int res) {
        resDrawableImv = res;
        refresh();
    }

    public void setResDrawableSelect(int res) {
        resDrawableSelect = res;
        refresh();
    }

    public void setColorText(int color) {
        colorText = color;
        refresh();
    }

    public void setColorTextSelect(int color) {
        colorTextSelect = color;
        refresh();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refresh();
    }

    public final void refresh() {
        // Falls back to the normal icon while selected when no selected icon is set (0); a result
        // of 0 leaves the current image as it is.
        int res = isSelected() && resDrawableSelect != 0 ? resDrawableSelect : resDrawableImv;
        // The null checks let refresh run before the children are found; values set then apply
        // only at a later refresh.
        if (imageView != null && res != 0) {
            imageView.setImageResource(res);
        }
        if (textView != null) {
            textView.setTextColor(isSelected() ? colorTextSelect : colorText);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
