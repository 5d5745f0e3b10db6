/*
 * Posted task that loads a banner into the text quotes screen's ad container using that activity's
 * ad view, through AdManager.loadBanner.
 */
package app.listeners;

import com.galnonia.truelove.activities.TextQuotesListActivity;

import app.ads.AdManager;

public class TextQuotesLoadRunnable implements java.lang.Runnable {

    private final TextQuotesListActivity activity;

    public TextQuotesLoadRunnable(TextQuotesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdManager.loadBanner(activity, activity.adContainer, activity.adView);
    }
}
