/*
 * Connects the LinearLayout with id layout to the fragment's rootView field, which StretchFragment
 * then searches for its image, slider and buttons; unbind clears it.
 */
package com.solvalor.newpiceditorrepo.ui.stretch;

import android.view.View;
import android.widget.LinearLayout;

import beauty.shop.bubble.photo.editor.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class StretchFragment_ViewBinding implements Unbinder {
    public StretchFragment target;

    public StretchFragment_ViewBinding(StretchFragment target, View source) {
        this.target = target;
        target.rootView = Utils.findRequiredViewAsType(source, R.id.layout, "field 'rootView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        StretchFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the field makes any second unbind call throw rather than run
        // again.
        this.target = null;
        target.rootView = null;
    }
}
