// Stand-in for com.flask.colorpicker.renderer.SimpleColorWheelRenderer (QuadFlask colorpicker 0.0.15): the flower
// layout with circles of one size.
package com.flask.colorpicker.renderer;

public class SimpleColorWheelRenderer extends FlowerColorWheelRenderer {
    public SimpleColorWheelRenderer() {
        sizeJitter = 0f;
    }
}
