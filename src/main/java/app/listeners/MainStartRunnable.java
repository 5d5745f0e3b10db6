/*
 * Posted task whose only job is dismissing the main activity's progress dialog through
 * AppUtils.dismissSafely.
 */
package app.listeners;

import com.galnonia.truelove.activities.MainActivity;

import app.ads.AppUtils;

public class MainStartRunnable implements Runnable {

    private final MainActivity activity;

    public MainStartRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.dismissSafely(activity.progressDialog);
    }
}
