/*
 * Date-picker callback that stores a picked date of birth for whichever side the owning
 * ObsaViaActivity has selected. It updates that side's millis field, hide flag and label, then
 * persists them through the activity's prefs editor. Any selectedSide other than "LEFT" is treated
 * as the right side.
 */
package app.core.common.listeners;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.galnonia.truelove.activities.ObsaViaActivity;

import app.ads.AppUtils;

import java.util.Calendar;

public class DobDateSetListener implements DatePickerDialog.OnDateSetListener {

    // References
    public final ObsaViaActivity owner;

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        try {
            // Create date from picked value
            Calendar date = Calendar.getInstance();
            // DatePicker months are zero-based, as are Calendar's, so they pass straight through:
            // 14 Feb 1990 arrives as (1990, 1, 14). Hour, minute and second keep the current time,
            // because only year, month and day are replaced.
            date.set(year, month, dayOfMonth);
            long dateInMillis = date.getTimeInMillis();
            // Update the selected side's date of birth and show it
            if (owner.selectedSide.equals("LEFT")) {
                owner.leftDobMillis = dateInMillis;
                // Picking a date clears the hide flag, so a hidden date shows again both now and
                // after a restart.
                owner.leftHideDob = false;
                owner.leftDobText.setText(owner.formatDate(dateInMillis));
                owner.leftDobText.setVisibility(View.VISIBLE);
                owner.prefs.prefsEditor.putLong("KEY_LEFT_DOB", dateInMillis);
                owner.prefs.prefsEditor.putBoolean("KEY_LEFT_HIDE_DOB", false);
            } else {
                owner.rightDobMillis = dateInMillis;
                owner.rightHideDob = false;
                owner.rightDobText.setText(owner.formatDate(dateInMillis));
                owner.rightDobText.setVisibility(View.VISIBLE);
                owner.prefs.prefsEditor.putLong("KEY_RIGHT_DOB", dateInMillis);
                owner.prefs.prefsEditor.putBoolean("KEY_RIGHT_HIDE_DOB", false);
            }
            // A single commit persists both keys written by whichever branch ran.
            owner.prefs.prefsEditor.commit();
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    public DobDateSetListener(ObsaViaActivity owner) {
        this.owner = owner;
    }

}
