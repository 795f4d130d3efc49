package app.util;

import beauty.shop.bubble.photo.editor.R;

/**
 * CutActivity's tab icons, indexed by tab position: 0 erase/restore, 1 blur.
 */
public class IconResources {
    public static int[] selectedIcons = {R.drawable.ic_cut_erase_active, R.drawable.ic_cut_blur_active};
    public static int[] unselectedIcons = {R.drawable.ic_cut_erase, R.drawable.ic_cut_blur};
}
