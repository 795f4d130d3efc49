/*
 * Connects a DrawImageFragment to the views of its inflated layout. The constructor looks up each
 * id under source, checks its type, and stores it in the matching fragment field. The back button
 * is also wired to the fragment's onViewClicked. unbind undoes all of this: it nulls every field
 * and removes the back listener. It must be called at most once per binding object, and only after
 * the constructor has run with a fully inflated layout.
 */
package com.solvalor.newpiceditorrepo.ui.draw;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import beauty.shop.bubble.photo.editor.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.solvalor.newpiceditorrepo.ui.viewCustom.CircleSizePaint;

public class DrawImageFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. It is the flag unbind uses to refuse a second call.
     */
    public DrawImageFragment target;
    /**
     * The back button kept apart from target.btnBack so unbind can still remove its listener after
     * the fragment's fields are cleared.
     */
    public View viewBtnBack;

    public DrawImageFragment_ViewBinding(DrawImageFragment target, View source) {
        this.target = target;
        // Each findRequiredViewAsType call throws IllegalStateException if the id is absent or the
        // view has another class. The quoted text names the field in that message, so a layout
        // change that drops or retypes one of these ids fails here.
        target.llDraw = Utils.findRequiredViewAsType(source, R.id.llDraw, "field 'llDraw'", ConstraintLayout.class);
        target.llEraser = Utils.findRequiredViewAsType(source, R.id.llEraser, "field 'llEraser'", ConstraintLayout.class);
        target.llText = Utils.findRequiredViewAsType(source, R.id.llText, "field 'llText'", ConstraintLayout.class);
        target.llShape = Utils.findRequiredViewAsType(source, R.id.llShape, "field 'llShape'", ConstraintLayout.class);
        target.tvDraw = Utils.findRequiredViewAsType(source, R.id.tvDraw, "field 'tvDraw'", TextView.class);
        target.tvEraser = Utils.findRequiredViewAsType(source, R.id.tvEraser, "field 'tvEraser'", TextView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
        target.tvShape = Utils.findRequiredViewAsType(source, R.id.tvShape, "field 'tvShape'", TextView.class);
        target.imvDraw = Utils.findRequiredViewAsType(source, R.id.imvDraw, "field 'imvDraw'", ImageView.class);
        target.imvEraser = Utils.findRequiredViewAsType(source, R.id.imvEraser, "field 'imvEraser'", ImageView.class);
        target.imvText = Utils.findRequiredViewAsType(source, R.id.imvText, "field 'imvText'", ImageView.class);
        target.imvShape = Utils.findRequiredViewAsType(source, R.id.imvShape, "field 'imvShape'", ImageView.class);
        target.sbHardness = Utils.findRequiredViewAsType(source, R.id.sbHardness, "field 'sbHardness'", SeekBar.class);
        target.tvAmountHardness = Utils.findRequiredViewAsType(source, R.id.tvAmountHardness, "field 'tvAmountHardness'", TextView.class);
        target.tvSbTitleHardness = Utils.findRequiredViewAsType(source, R.id.tvSbTitleHardness, "field 'tvSbTitleHardness'", TextView.class);
        target.sbSize = Utils.findRequiredViewAsType(source, R.id.sbSize, "field 'sbSize'", SeekBar.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
        target.llSb = Utils.findRequiredViewAsType(source, R.id.llSb, "field 'llSb'", LinearLayout.class);
        target.rootImage = Utils.findRequiredViewAsType(source, R.id.rootImage, "field 'rootImage'", RelativeLayout.class);
        target.tvSbTitle = Utils.findRequiredViewAsType(source, R.id.tvSbTitle, "field 'tvSbTitle'", TextView.class);
        target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btnUndo, "field 'btnUndo'", ImageButton.class);
        target.btnRedo = Utils.findRequiredViewAsType(source, R.id.btnRedo, "field 'btnRedo'", ImageButton.class);
        target.maskUndo = Utils.findRequiredViewAsType(source, R.id.maskUndo, "field 'maskUndo'", View.class);
        target.maskRedo = Utils.findRequiredViewAsType(source, R.id.maskRedo, "field 'maskRedo'", View.class);
        target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", ImageButton.class);
        // The back button is fetched once as a plain View. That one reference is cast into the
        // field, kept for unbind, and given the listener. Its description names both the field and
        // the click method.
        View view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageButton.class);
        viewBtnBack = view;
        // The method reference holds the fragment, so the view keeps the fragment reachable until
        // the listener is removed in unbind.
        view.setOnClickListener(target::onViewClicked);
        // The field circleSizePaint is filled from the id circleSize; the names differ.
        target.circleSizePaint = Utils.findRequiredViewAsType(source, R.id.circleSize, "field 'circleSizePaint'", CircleSizePaint.class);
        target.btnPreview = Utils.findRequiredViewAsType(source, R.id.btnPreview, "field 'btnPreview'", ImageButton.class);
        target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        DrawImageFragment target = this.target;
        if (target == null) {
            // A second unbind, or one after the first has finished, lands here because target was
            // set to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so even a later failure in this method leaves the binding
        // marked as unbound.
        this.target = null;
        target.llDraw = null;
        target.llEraser = null;
        target.llText = null;
        target.llShape = null;
        target.tvDraw = null;
        target.tvEraser = null;
        target.tvText = null;
        target.tvShape = null;
        target.imvDraw = null;
        target.imvEraser = null;
        target.imvText = null;
        target.imvShape = null;
        target.sbHardness = null;
        target.tvAmountHardness = null;
        target.tvSbTitleHardness = null;
        target.sbSize = null;
        target.tvAmount = null;
        target.llSb = null;
        target.rootImage = null;
        target.tvSbTitle = null;
        target.btnUndo = null;
        target.btnRedo = null;
        target.maskUndo = null;
        target.maskRedo = null;
        target.btnDone = null;
        target.btnBack = null;
        target.circleSizePaint = null;
        target.btnPreview = null;
        target.fml_edit_sponsored = null;
        // Drops the listener so the back view no longer refers to the fragment.
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
    }
}
