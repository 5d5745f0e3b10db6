/*
 * Handles the share-app dialog's accept button: starts app sharing, records
 * KEY_SHARE_APP_WITH_FRIENDS as true when preferences exist, dismisses the dialog a second later
 * and logs the tap.
 */
package app.listeners;

import android.os.Handler;
import android.view.View;

import app.ads.AppUtils;

import com.galnonia.truelove.activities.MainActivity;

public class MainShareAppThanksClick implements View.OnClickListener {

    public final MainActivity activity;

    public MainShareAppThanksClick(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        AppUtils.vibrateTick(activity);
        AppUtils.shareApp(activity);
        if (activity.preferenceStore != null) {
            activity.preferenceStore.prefsEditor.putBoolean("KEY_SHARE_APP_WITH_FRIENDS", true);
            activity.preferenceStore.prefsEditor.commit();
        }

        // A Handler built without arguments uses the calling thread's looper, so the dialog closes
        // 1000 ms later on the UI thread while sharing starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.shareAppDialog.dismiss();
            }
        }, 1000);
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "SHARE_APP_TAP", "TRUE");
    }
}
