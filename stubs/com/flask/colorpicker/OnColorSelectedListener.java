package com.flask.colorpicker;

/**
 * Told of each colour the user touches on the picker, before OK.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
