/*
 * Runnable that loads a banner ad into the notification list's ad container, passing AdManager the
 * host activity and the screen's ad view.
 */
package app.listeners;

import app.ads.AdManager;

import com.galnonia.truelove.activities.NotificationListActivity;

public class NotificationLoadTask implements Runnable {

    public final NotificationListActivity activity;

    public NotificationLoadTask(NotificationListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        AdManager.loadBanner(activity.hostActivity, activity.adContainer, activity.adView);
    }
}
