// Stand-in for com.flask.colorpicker.OnColorChangedListener (QuadFlask colorpicker 0.0.15).
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
