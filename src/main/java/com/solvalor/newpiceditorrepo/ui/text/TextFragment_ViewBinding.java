/*
 * Butter Knife binding for TextFragment: the constructor finds each required view in the inflated
 * source, stores it in the fragment's fields, and hooks seven views to the fragment's
 * onViewClicked. unbind reverses both steps, clearing the fields and removing the listeners; the
 * null target it leaves makes any later unbind throw.
 */
package com.solvalor.newpiceditorrepo.ui.text;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import beauty.shop.bubble.photo.editor.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TextFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null here means the bindings are cleared.
     */
    public TextFragment target;
    /**
     * The seven views given click listeners, kept so unbind removes listeners from exactly the
     * same views.
     */
    public View[] clickViews;

    public TextFragment_ViewBinding(TextFragment target, View source) {
        this.target = target;
        // Each lookup fails with an error quoting the field's description when the id is absent
        // from source or the view has another type, so a layout lacking one of these ids cannot be
        // bound.
        target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", LinearLayout.class);
        target.layoutHeaderSupport = Utils.findRequiredViewAsType(source, R.id.layoutHeaderSupport, "field 'layoutHeaderSupport'", LinearLayout.class);
        target.btnMoveUp = Utils.findRequiredViewAsType(source, R.id.btnMoveUp, "field 'btnMoveUp'", Button.class);
        target.btnMoveDown = Utils.findRequiredViewAsType(source, R.id.btnMoveDown, "field 'btnMoveDown'", Button.class);
        target.btnDuplicate = Utils.findRequiredViewAsType(source, R.id.btnDuplicate, "field 'btnDuplicate'", Button.class);
        target.btnNewText = Utils.findRequiredViewAsType(source, R.id.btnNewText, "field 'btnNewText'", ImageButton.class);
        target.buttonCancel = Utils.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", ImageButton.class);
        target.buttonDone = Utils.findRequiredViewAsType(source, R.id.buttonDone, "field 'buttonDone'", ImageButton.class);
        target.btnExtends = Utils.findRequiredViewAsType(source, R.id.btnExtends, "field 'btnExtends'", ImageButton.class);
        // mask is taken as a plain View, so no type check is made for it.
        target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
        target.textMenu = Utils.findRequiredViewAsType(source, R.id.textMenu, "field 'textMenu'", LinearLayout.class);
        target.textSupportContainer = Utils.findRequiredViewAsType(source, R.id.textSupportContainer, "field 'textSupportContainer'", RelativeLayout.class);
        target.mainEditorView = Utils.findRequiredViewAsType(source, R.id.mainEditorView, "field 'mainEditorView'", RelativeLayout.class);
        target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
        target.llMenuBottom = Utils.findRequiredViewAsType(source, R.id.llMenuBottom, "field 'llMenuBottom'", HorizontalScrollView.class);
        // Every view of @OnClick calls onViewClicked.
        int[] ids = {R.id.btnDuplicate, R.id.btnEraser, R.id.btnExtends, R.id.btnMoveDown, R.id.btnMoveUp,
                R.id.buttonCancel, R.id.buttonDone};
        clickViews = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
            // DebouncingOnClickListener filters rapid repeat clicks before doClick runs.
            clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // Uses the constructor's parameter, not the field, so it still points at the
                    // fragment after unbind; removing the listeners there is what stops these
                    // calls.
                    target.onViewClicked(p0);
                }
            });
        }
    }

    @Override
    public void unbind() {
        TextFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a second unbind fails the check above.
        this.target = null;
        target.headerView = null;
        target.layoutHeaderSupport = null;
        target.btnMoveUp = null;
        target.btnMoveDown = null;
        target.btnDuplicate = null;
        target.btnNewText = null;
        target.buttonCancel = null;
        target.buttonDone = null;
        target.btnExtends = null;
        target.mask = null;
        target.textMenu = null;
        target.textSupportContainer = null;
        target.mainEditorView = null;
        target.fml_edit_sponsored = null;
        target.llMenuBottom = null;
        // Drops the listeners, whose anonymous classes hold the fragment.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
