package app.photo.editor.util;

import android.content.res.Resources;

/**
 * Sizes shared between screens: the sticker panel height, and the bounds of the fit canvas that
 * FitFragment sets once its preview area is laid out.
 */
public class ScreenSizes {
    // width and height of the fit preview area, in px
    public static int fitWidth;
    public static int fitHeight;

    /**
     * Height of the sticker panel in px: the screen width / 2.6.
     */
    public static int stickerPanelHeight() {
        return Math.round(Resources.getSystem().getDisplayMetrics().widthPixels / 2.6f);
    }
}
