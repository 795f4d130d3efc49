package com.google.android.gms.ads;

import android.content.Context;

/**
 * Plain stand-in for Google Mobile Ads' AdSize (the SDK is not available here): the sizes the app
 * asks for, with the SDK's heights in dp.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    /** Full width; 32, 50 or 90 dp high depending on the screen height, as in the SDK. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeightInPixels(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int heightDp = height;
        if (height == -2) {
            float screenDp = context.getResources().getDisplayMetrics().heightPixels / density;
            heightDp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        }
        return Math.round(heightDp * density);
    }
}
