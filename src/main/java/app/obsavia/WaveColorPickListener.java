/*
 * Applies the colour confirmed in the colour picker: it stores the colour in the owner's field and
 * preferences, paints the wave and its border with it, and closes the dialog.
 */
package app.obsavia;

import android.content.DialogInterface;

import app.ads.AppUtils;

import com.flask.colorpicker.builder.ColorPickerClickListener;

public class WaveColorPickListener implements ColorPickerClickListener {

    // References
    public final LoveWaveFragment owner;

    @Override
    public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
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
        // Kept outside the try so the dialog closes even if updating the colour failed.
        dialog.dismiss();
    }

    public WaveColorPickListener(LoveWaveFragment owner) {
        this.owner = owner;
    }
}
