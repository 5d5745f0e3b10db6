package app.obsavia;

public class WaveDensityListener implements e.e.a.e_2 {

    @Override
    public void a(int density) {
    }

    public WaveDensityListener(LoveWaveFragment owner) {
    }
}
