/*
 * Colour-picker callback whose handler and constructor are both empty, so selections change
 * nothing.
 */
package app.obsavia;

import com.flask.colorpicker.OnColorSelectedListener;

public class WaveColorSelectedListener implements OnColorSelectedListener {

    @Override
    public void onColorSelected(int selectedColor) {
    }

    public WaveColorSelectedListener(LoveWaveFragment owner) {
    }
}
