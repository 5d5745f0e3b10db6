// Stand-in for com.flask.colorpicker.OnColorSelectedListener (QuadFlask colorpicker 0.0.15).
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
