// Stand-in for the colour picker library's com.flask.colorpicker.builder.ColorPickerClickListener (served by no registry here).
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Told the chosen colour when the dialog's positive button is pressed.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
