/*
 * Builds the crop screen's view entirely in code, so no child layout is inflated. It creates one
 * GestureCropImageView and one OverlayView and adds them in that order, so FrameLayout draws the
 * overlay above the picture. Both are kept in final fields, and callers reach them only through
 * the two getters.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Picture preview with a crop frame on top: a GestureCropImageView under an OverlayView, both
 * filling this view, which fills its parent.
 */
public class UCropView extends FrameLayout {
    /**
     * Created once in the constructor and never replaced, so every call to a getter returns the
     * same instance.
     */
    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    /**
     * The two-argument form is the one used when the view is inflated from XML. It passes zero for
     * both default style values, so no default style from the theme is applied.
     */
    public UCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public UCropView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        // The order of these two calls matters: the overlay is added last, so it is drawn on top
        // of the picture.
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }
}
