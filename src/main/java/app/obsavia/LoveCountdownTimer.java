/*
 * Drives the counters page. On every tick it reads the start time held by the owner's activity and
 * measures the difference from now with DateDifference. It then writes years, months, weeks,
 * leftover days, the current clock time and the formatted start date into the owner's text views.
 * The owner must have its activity and all its text views set before the timer starts.
 */
package app.obsavia;

import android.os.CountDownTimer;

import app.ads.DateDifference;
import app.ads.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LoveCountdownTimer extends CountDownTimer {

    // References
    public final LoveCountersFragment owner;

    public LoveCountdownTimer(LoveCountersFragment owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try{
            // Current time
            long loveStartMillis = owner.activity.loveStartDate;
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            // Love start time
            Calendar loveStart = Calendar.getInstance();
            loveStart.setTimeInMillis(loveStartMillis);
            // Initialize date formatter
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            // Measure date difference
            DateDifference difference =
                    DateDifference.between(now,loveStart);
            // Update UI
            owner.yearText.setText(String.valueOf(difference.years));
            owner.monthText.setText(String.valueOf(difference.months));
            // Days are split into whole weeks and a remainder; for example, 17 days show as 2
            // weeks and 3 days.
            owner.weekText.setText(String.valueOf(difference.days / 7));
            owner.dayText.setText(String.valueOf(difference.days % 7));
            // Hour, minute and second are the current time of day, zero-padded to two digits; for
            // example, 7 becomes 07.
            owner.hourText.setText(
                    String.format("%02d",now.get(Calendar.HOUR_OF_DAY)));
            owner.minText.setText(
                    String.format("%02d",now.get(Calendar.MINUTE)));
            owner.secText.setText(
                    String.format("%02d",now.get(Calendar.SECOND)));
            // Show start day
            owner.startDayText.setText(formatter.format(loveStartMillis));
        }catch (Exception ex){
            AppUtils.logException(ex);
        }
    }

    @Override
    public void onFinish() {
    }

}
