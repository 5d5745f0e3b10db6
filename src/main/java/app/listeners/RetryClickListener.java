/*
 * Retry button on the main screen: it starts loading again through
 * MainActivity.loadWithNetworkCheck with the RETRY label.
 */
package app.listeners;

import android.view.View;

import com.galnonia.truelove.activities.MainActivity;

public class RetryClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public RetryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.loadWithNetworkCheck(activity, "RETRY");
    }
}
