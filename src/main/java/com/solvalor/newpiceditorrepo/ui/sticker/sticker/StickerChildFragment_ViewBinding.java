/*
 * Connects the view with id rcv_data in the inflated layout to the fragment's recyclerView field,
 * and clears that field again on unbind.
 */
package com.solvalor.newpiceditorrepo.ui.sticker.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.bubble.photo.editor.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class StickerChildFragment_ViewBinding implements Unbinder {
    public StickerChildFragment target;

    public StickerChildFragment_ViewBinding(StickerChildFragment target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StickerChildFragment target = this.target;
        // A null target means unbind already ran, so a second call fails instead of passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.recyclerView = null;
    }
}
