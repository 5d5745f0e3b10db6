// Stand-in for com.flask.colorpicker.renderer.ColorWheelRenderer (QuadFlask colorpicker 0.0.15), reduced to one
// drawing call: paints the wheel's circles and lists them as {x, y, radius, hue, saturation, value}.
package com.flask.colorpicker.renderer;

import android.graphics.Canvas;

import java.util.List;

public interface ColorWheelRenderer {
    float GAP_PERCENTAGE = 0.025f;

    void draw(Canvas canvas, float half, int density, float lightness, List<float[]> circles);
}
