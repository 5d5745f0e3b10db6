/*
 * Posted task that loads a banner into the video list's ad container using that activity's ad
 * view, through AdManager.loadBanner.
 */
package app.listeners;

import com.galnonia.truelove.activities.VideoListActivity;

import app.ads.AdManager;

public class VideoLoadRunnable implements java.lang.Runnable {

    private final VideoListActivity activity;

    public VideoLoadRunnable(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdManager.loadBanner(activity, activity.adContainer, activity.adView);
    }
}
