package app.photo.editor.feature.sticker.text;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * A tap on a sticker (or its keyboard icon) opens its text for editing over the activity.
 */
public class TextTapListener implements TextStickerView.OnSingleTapListener {
    public final TextManager textManager;
    public final FragmentActivity activity;
    public final ViewGroup container;
    /** Index of the sticker in its container. */
    public final int index;

    public TextTapListener(TextManager textManager, FragmentActivity activity, ViewGroup container, int index) {
        this.textManager = textManager;
        this.activity = activity;
        this.container = container;
        this.index = index;
    }

    @Override
    public void onSingleTap(TextStickerView view) {
        textManager.editText(activity, android.R.id.content, view);
    }
}
