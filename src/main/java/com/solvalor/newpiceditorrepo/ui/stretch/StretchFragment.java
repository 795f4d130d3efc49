package com.solvalor.newpiceditorrepo.ui.stretch;

import app.photo.editor.base.BaseFragment;
import app.photo.editor.ui.stretch.StretchView;

/**
 * It implements its own view interface, so it acts as BaseFragment's StretchView.
 */
public class StretchFragment extends BaseFragment<StretchView, Object> implements StretchView {
}
