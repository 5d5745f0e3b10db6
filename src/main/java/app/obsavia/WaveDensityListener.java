package app.obsavia;

import com.flask.colorpicker.OnColorSelectedListener;

public class WaveDensityListener implements OnColorSelectedListener {

    @Override
    public void onColorSelected(int density) {
    }

    public WaveDensityListener(LoveWaveFragment owner) {
    }
}
