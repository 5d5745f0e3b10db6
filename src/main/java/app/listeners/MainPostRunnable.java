/*
 * When run, starts the store-apps loading task if no banner ad has loaded and the more-apps alert
 * is enabled, then dismisses the main progress dialog in every case.
 */
package app.listeners;

import com.galnonia.truelove.activities.MainActivity;

import app.ads.AdManager;
import app.ads.AppUtils;

public class MainPostRunnable implements Runnable {

    private final MainActivity activity;

    public MainPostRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!AdManager.bannerLoaded && activity.moreAppsAlertEnabled) {
            activity.new LoadStoreAppsTask().execute();
        }
        AppUtils.dismissSafely(activity.progressDialog);
    }
}
