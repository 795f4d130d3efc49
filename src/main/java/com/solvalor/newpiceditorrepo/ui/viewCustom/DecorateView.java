package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.content.Context;
import android.view.View;

/**
 * A view laid over the picture (a text sticker) that tells its matrix and content.
 */
public abstract class DecorateView extends View {
    public DecorateView(Context context) {
        super(context);
    }

    public abstract DecorationData getData();
}
