/*
 * Deferred task that loads a banner into DetailQuoteImageActivity's adContainer and adView,
 * reading both fields when it runs rather than when it is created.
 */
package app.listeners;

import app.ads.AdManager;

import com.galnonia.truelove.activities.DetailQuoteImageActivity;

public class AdLayoutRunnable implements Runnable {

    public final DetailQuoteImageActivity activity;

    public AdLayoutRunnable(DetailQuoteImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdManager.loadBanner(activity, activity.adContainer, activity.adView);
    }
}
