/*
 * Posted task that loads a banner into the wallpaper screen's ad container using that activity's
 * ad view, through AdManager.loadBanner.
 */
package app.listeners;

import com.galnonia.truelove.activities.WallpaperActivity;

import app.ads.AdManager;

public class WallpaperLoadRunnable implements java.lang.Runnable {

    private final WallpaperActivity activity;

    public WallpaperLoadRunnable(WallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdManager.loadBanner(activity, activity.adContainer, activity.adView);
    }
}
