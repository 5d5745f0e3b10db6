/*
 * Closes the credits screen: it counts one action with AdManager, vibrates briefly, then finishes
 * the activity so the previous screen shows again.
 */
package app.listeners;

import android.view.View;

import com.galnonia.truelove.activities.CreditsActivity;

import app.ads.AdManager;
import app.ads.AppUtils;

public class CreditsCloseListener implements View.OnClickListener {
    private final CreditsActivity activity;

    public CreditsCloseListener(CreditsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdManager.countAction();
        AppUtils.vibrateShort(activity);
        activity.finish();
    }
}
