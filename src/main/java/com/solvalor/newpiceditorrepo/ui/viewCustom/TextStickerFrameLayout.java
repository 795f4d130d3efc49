package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the text sticker views over the picture; child order is drawing order.
 */
public class TextStickerFrameLayout extends FrameLayout {
    public TextStickerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
