package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * The OK button of the picker dialog: gets the chosen colour.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
