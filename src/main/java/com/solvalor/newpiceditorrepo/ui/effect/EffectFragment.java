/*
 * Effect tool built on PreviewFragment. setupViews fills ll_effects with one centred label per
 * entry of the effect_names array, and each label calls selectEffect with its position.
 * selectEffect recolours every label, then previews the result. Index 0 shows sourceBitmap itself;
 * any other index sends sourceBitmap through AdjustFragment.applyColorMatrix with
 * filterMatrix(index). Each preview starts again from sourceBitmap, so effects never stack.
 */
package com.solvalor.newpiceditorrepo.ui.effect;

import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvalor.newpiceditorrepo.ui.adjust.AdjustFragment;

import app.photo.editor.base.PreviewFragment;
import beauty.shop.bubble.photo.editor.R;

/**
 * A row of named colour filters (values/tools.xml effect_names, in the order of filterMatrix);
 * tapping one previews it.
 */
public class EffectFragment extends PreviewFragment {
    public LinearLayout effectsLayout;

    /**
     * Stores the two strings in the arguments under "param1" and "param2".
     */
    public static EffectFragment newInstance(String param1, String param2) {
        EffectFragment fragment = new EffectFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_effect;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        View view = requireView();
        effectsLayout = view.findViewById(R.id.ll_effects);
        showResult(sourceBitmap);
        String[] names = getResources().getStringArray(R.array.effect_names);
        // Padding of 12 dp in pixels, for example 24 px at density 2.0. The cast drops any
        // fraction.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.length; i++) {
            TextView item = new TextView(activity);
            item.setText(names[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            // Each listener gets its own copy of the loop position.
            int index = i;
            item.setOnClickListener(v -> selectEffect(index));
            effectsLayout.addView(item);
        }
        // The screen opens with the first name highlighted and its preview shown.
        selectEffect(0);
    }

    public void selectEffect(int index) {
        // The cast needs every child of effectsLayout to be a TextView, which holds while only
        // setupViews adds to it.
        for (int i = 0; i < effectsLayout.getChildCount(); i++) {
            ((TextView) effectsLayout.getChildAt(i)).setTextColor(ContextCompat.getColor(activity,
                    i == index ? R.color.editor_selected_item : R.color.text_color));
        }
        // Index 0 skips the matrix work entirely.
        showResult(index == 0 ? sourceBitmap : AdjustFragment.applyColorMatrix(sourceBitmap, filterMatrix(index)));
    }

    /**
     * 0 original, 1 grey, 2 sepia, 3 invert, 4 warm, 5 cool, 6 vivid.
     */
    public static ColorMatrix filterMatrix(int index) {
        ColorMatrix matrix = new ColorMatrix();
        switch (index) {
            case 1:
                // Saturation 0 leaves one grey value per pixel, weighted by the standard luminance
                // factors.
                matrix.setSaturation(0);
                break;
            case 2:
                matrix.setSaturation(0);
                // The tint is applied after the grey step. A grey value g becomes (g, 0.9g, 0.7g),
                // so 200 turns into 200, 180, 140.
                matrix.postConcat(scale(1f, 0.9f, 0.7f));
                break;
            case 3:
                // Each colour channel becomes 255 minus itself while alpha passes through. Red 30
                // becomes 225.
                matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 4:
                // Warm: red times 1.15, blue times 0.8. A channel of 200 gives red 230 and blue
                // 160.
                matrix.set(scale(1.15f, 1f, 0.8f));
                break;
            case 5:
                matrix.set(scale(0.8f, 1f, 1.15f));
                break;
            case 6:
                // Saturation above 1 pushes each colour further from its grey value.
                matrix.setSaturation(1.6f);
                break;
            default:
                break;
        }
        return matrix;
    }

    public static ColorMatrix scale(float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        // The alpha factor 1 keeps transparency unchanged.
        matrix.setScale(red, green, blue, 1);
        return matrix;
    }
}
