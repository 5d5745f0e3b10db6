/*
 * Handles the share-app dialog's decline button: gives a haptic tick, dismisses the dialog, sets
 * KEY_SHARE_APP_WITH_FRIENDS to true when preferences exist, and logs the choice.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;

import com.galnonia.truelove.activities.MainActivity;

public class MainShareAppNoThanksClick implements View.OnClickListener {

    public final MainActivity activity;

    public MainShareAppNoThanksClick(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        AppUtils.vibrateTick(activity);
        activity.shareAppDialog.dismiss();
        // Declining stores the same true value that MainShareAppThanksClick stores when the user
        // accepts.
        if (activity.preferenceStore != null) {
            activity.preferenceStore.prefsEditor.putBoolean("KEY_SHARE_APP_WITH_FRIENDS", true);
            activity.preferenceStore.prefsEditor.commit();
        }
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "SHARE_APP_TAP", "NO_THANKS");
    }
}
