/*
 * Close button of the main screen's no-network dialog: vibrates, dismisses the dialog without
 * starting another load, and logs a NO_NETWORK CLOSE analytics event.
 */
package app.listeners;

import android.view.View;

import com.galnonia.truelove.activities.MainActivity;

import app.ads.AppUtils;

public class NoNetworkCloseListener implements View.OnClickListener {
    private final MainActivity activity;

    public NoNetworkCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateTick(activity);
        activity.networkDialog.dismiss();
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "NO_NETWORK", "CLOSE");
    }
}
