package app.editor.core.util;

import beauty.shop.bubble.photo.editor.R;

/**
 * Icons of the dispersion tool buttons in the order stretch, size, direction, fade, blur.
 */
public class IconResources {
    public static int[] normalIcons = {R.drawable.ic_disp_stretch, R.drawable.ic_disp_size,
            R.drawable.ic_disp_direction, R.drawable.ic_disp_fade, R.drawable.ic_disp_blur};
    public static int[] selectedIcons = {R.drawable.ic_disp_stretch_select, R.drawable.ic_disp_size_select,
            R.drawable.ic_disp_direction_select, R.drawable.ic_disp_fade_select, R.drawable.ic_disp_blur_select};
}
