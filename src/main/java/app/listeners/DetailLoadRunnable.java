/*
 * Posted task that asks AdManager to load a banner into the detail screen's ad container, using
 * that activity's banner view.
 */
package app.listeners;

import com.galnonia.truelove.activities.DetailActivity;

import app.ads.AdManager;

public class DetailLoadRunnable implements java.lang.Runnable {

    private final DetailActivity activity;

    public DetailLoadRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdManager.loadBanner(activity, activity.adContainer, activity.bannerAd);
    }
}
