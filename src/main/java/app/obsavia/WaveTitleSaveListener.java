/*
 * Saves an edited wave title. On confirm it closes the dialog and trims the input. If anything is
 * left, it shows the text in the top or bottom view chosen by key and stores it under the matching
 * preference.
 */
package app.obsavia;

import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatEditText;

public class WaveTitleSaveListener implements DialogInterface.OnClickListener {

    // References
    public final LoveWaveFragment owner;
    public final AppCompatEditText input;
    public final String key;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String title = input.getText().toString().trim();
        // Blank input, for example only spaces, keeps the old title; a key other than TOP or
        // BOTTOM changes nothing.
        if(title.length() > 0){
            if ((key.equals("TOP"))) {
                owner.topText.setText(title);
                owner.prefs.prefsEditor.putString("KEY_LOVE_WAVE_TOP_TEXT", title);
                owner.prefs.prefsEditor.commit();
            } else if ((key.equals("BOTTOM"))) {
                owner.bottomText.setText(title);
                owner.prefs.prefsEditor.putString("KEY_LOVE_WAVE_BOTTOM_TEXT", title);
                owner.prefs.prefsEditor.commit();
            }
        }
    }

    public WaveTitleSaveListener(LoveWaveFragment owner, AppCompatEditText input, 
    		final String key) {
        this.owner = owner;
        this.input = input;
        this.key = key;
    }
}
