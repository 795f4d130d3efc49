package com.solvalor.newpiceditorrepo.ui.stretch;

import android.widget.LinearLayout;

import app.photo.editor.base.BaseFragment;
import app.photo.editor.ui.stretch.StretchView;
import beauty.shop.bubble.photo.editor.R;
import butterknife.BindView;

/**
 * It implements its own view interface, so it acts as BaseFragment's StretchView.
 */
public class StretchFragment extends BaseFragment<StretchView, Object> implements StretchView {
    @BindView(R.id.layout)
    public LinearLayout rootView;
}
