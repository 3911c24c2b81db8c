// Stand-in for the colour picker library's com.flask.colorpicker.OnColorSelectedListener (served by no registry here).
package com.flask.colorpicker;

/**
 * Told the colour the user has just picked on the wheel.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
