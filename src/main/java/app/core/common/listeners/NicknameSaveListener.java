/*
 * Positive-button handler of a text-entry dialog. It trims the typed text and, if any text
 * remains, stores it as the left nickname, the right nickname or the top heading, chosen by the
 * owner's selectedSide. For each target it updates the field, the shown label and the saved
 * preference.
 */
package app.core.common.listeners;

import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatEditText;

import com.galnonia.truelove.activities.ObsaViaActivity;

public class NicknameSaveListener implements DialogInterface.OnClickListener {

    // References
    public final ObsaViaActivity owner;
    public final AppCompatEditText input;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String name = input.getText().toString().trim();
        // Blank or whitespace-only input such as "   " trims to length 0 and changes nothing,
        // although the dialog is already dismissed.
        if(name.length() > 0){
            if ((owner.selectedSide.equals("LEFT"))) {
                owner.leftNickname = name;
                owner.leftNameText.setText(name);
                owner.prefs.prefsEditor.putString("KEY_LEFT_NICKNAME", name);
                owner.prefs.prefsEditor.commit();
            } else if ((owner.selectedSide.equals("RIGHT"))) {
                owner.rightNickname = name;
                owner.rightNameText.setText(name);
                owner.prefs.prefsEditor.putString("KEY_RIGHT_NICKNAME", name);
                owner.prefs.prefsEditor.commit();
            } else if ((owner.selectedSide.equals("TOP_HEADER"))) {
                owner.topHeading = name;
                owner.headerTitle.setText(name);
                owner.prefs.prefsEditor.putString("KEY_LOVE_TOP_HEADING_TEXT", name);
                owner.prefs.prefsEditor.commit();
            }
        }
    }

    public NicknameSaveListener(ObsaViaActivity owner, AppCompatEditText input) {
        this.owner = owner;
        this.input = input;
    }
}
