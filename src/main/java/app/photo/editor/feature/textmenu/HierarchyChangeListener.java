package app.photo.editor.feature.textmenu;

import android.view.View;
import android.view.ViewGroup;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

/**
 * Brings the text menus back once a text is on the picture (they are hidden while a new text is
 * typed).
 */
public class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
    public final TextFragment fragment;

    public HierarchyChangeListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        fragment.textMenu.setVisibility(View.VISIBLE);
        fragment.layoutHeaderSupport.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
