/*
 * Try-again button of the no-network dialog: it dismisses the dialog, then reloads through
 * MainActivity.loadWithNetworkCheck with the TRY_AGAIN label.
 */
package app.listeners;

import android.view.View;

import com.galnonia.truelove.activities.MainActivity;

public class TryAgainClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public TryAgainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.networkDialog.dismiss();
        MainActivity.loadWithNetworkCheck(activity, "TRY_AGAIN");
    }
}
