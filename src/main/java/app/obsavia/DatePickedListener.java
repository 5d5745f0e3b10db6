/*
 * Handles a start date picked in the date dialog. It recomputes the day and year counters of the
 * owning LoveWaveFragment and stores them, with the start time, in preferences. It then updates
 * the fragment's text and wave, and gives the new start time to the activity, where the counters
 * page reads it on its next tick. A failure at any step is logged, and the steps after it are
 * skipped.
 */
package app.obsavia;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.ObsaViaActivity;

import app.ads.DateDifference;
import app.ads.AppUtils;

import java.util.Calendar;

public class DatePickedListener implements DatePickerDialog.OnDateSetListener {

    // References
    public final LoveWaveFragment owner;

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        try {
            // Create date from picked value
            Calendar date = Calendar.getInstance();
            // Only the date fields are replaced, so the hour, minute and second stay those of the
            // moment the date was picked.
            date.set(year, month, dayOfMonth);
            long dateInMillis = date.getTimeInMillis();
            // Measure difference
            DateDifference difference =
            		DateDifference.between(date, Calendar.getInstance());
            // Update counters
            owner.daysCounter = difference.totalDays + 1;
            owner.yearsCounter = difference.years;
            // Update preference
            owner.prefs.prefsEditor.putInt("KEY_LOVE_DAYS_COUNTER", owner.daysCounter);
            owner.prefs.prefsEditor.commit();
            // Update preference
            owner.prefs.prefsEditor.putInt("KEY_LOVE_YEARS_COUNTER", owner.yearsCounter);
            owner.prefs.prefsEditor.commit();
            // Update preference
            owner.prefs.prefsEditor.putLong("KEY_LOVE_START_DATE", dateInMillis);
            owner.prefs.prefsEditor.commit();
            // Update UI
            owner.counterText.setText(String.valueOf(owner.daysCounter));
            // The plural label is written only when the counter is above one; at exactly one, the
            // existing bottom text is left as it was.
            if (owner.daysCounter > 1) {
                String bottomTitle = owner.getResources().getString(R.string.days);
                owner.bottomText.setText(bottomTitle);
                owner.prefs.prefsEditor.putString("KEY_LOVE_WAVE_BOTTOM_TEXT", bottomTitle);
                owner.prefs.prefsEditor.commit();
            }
            ((ObsaViaActivity)owner.getActivity()).loveStartDate = dateInMillis;
            owner.updateWave();
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }
    
	public DatePickedListener(LoveWaveFragment owner) {
        this.owner = owner;
    }

}
