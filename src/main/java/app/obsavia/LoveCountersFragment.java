/*
 * Shows the elapsed-time counters page and keeps it refreshed with a LoveCountdownTimer. onCreate
 * keeps the host activity, whose start date the timer reads. onCreateView binds the text views and
 * only then starts the timer, because each tick writes into them. onDestroyView cancels the timer
 * so that no tick writes into views that are gone.
 */
package app.obsavia;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.ObsaViaActivity;

import androidx.fragment.app.Fragment;

import app.ads.PreferenceStore;
import app.ads.AppUtils;

public class LoveCountersFragment extends Fragment {

    // Constants
    public static final int NO_VALUE = 0;

    // References
    public ObsaViaActivity activity = null;
    public CountDownTimer timer;

    // UI Widgets
    public TextView yearText, monthText, weekText, dayText, hourText, minText, secText, startDayText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Initialise reference(s)
            activity = ((ObsaViaActivity) getActivity());
            PreferenceStore.getInstance(activity);
        }catch (Exception ex){
            AppUtils.logException(ex);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Init view
        View rootView = inflater.inflate(R.layout.fragment_viewpager2, container, false);
        try{
            // Initialize widgets
            yearText = rootView.findViewById(R.id.text_year);
            monthText = rootView.findViewById(R.id.text_month);
            weekText = rootView.findViewById(R.id.text_week);
            dayText = rootView.findViewById(R.id.text_day);
            hourText = rootView.findViewById(R.id.text_hour);
            minText = rootView.findViewById(R.id.text_min);
            secText = rootView.findViewById(R.id.text_sec);
            startDayText = rootView.findViewById(R.id.frag2_love_start_day_id);
            // Countdown timer initialization
            try{
                // The timer runs for one day in one-second steps, about 86,400 ticks. Its onFinish
                // does nothing, so updates stop once the day has passed unless the view is created
                // again.
                long count = DateUtils.DAY_IN_MILLIS;
                long step = DateUtils.SECOND_IN_MILLIS;
                timer = new LoveCountdownTimer(this, count, step);
                timer.start();
            }catch (Exception ex){
                AppUtils.logException(ex);
            }
        }catch (Exception ex){
            AppUtils.logException(ex);
        }

        // Return view
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops any further onTick calls; the null check covers a view whose timer was
        // never created because setup failed.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

}
