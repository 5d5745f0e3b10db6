package app.obsavia;

import android.content.DialogInterface;

import app.ads.AppUtils;

public class WaveColorPickListener implements e.e.a.g.a {

    // References
    public final LoveWaveFragment owner;

    @Override
    public void a(DialogInterface dialog, int color, Integer[] allColors) {
        try {
            // Update color
            owner.waveColor = color;
            // Update preference
            owner.prefs.prefsEditor.putInt("KEY_LOVE_WAVE_COLOR", owner.waveColor);
            owner.prefs.prefsEditor.commit();
            owner.waveView.setWaveColor(owner.waveColor);
            owner.waveView.setBorderColor(owner.waveColor);
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
        dialog.dismiss();
    }

    public WaveColorPickListener(LoveWaveFragment owner) {
        this.owner = owner;
    }
}
