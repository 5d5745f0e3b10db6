/*
 * Loads a banner ad into the picture quotes list screen's container and ad view through AdManager,
 * passing the screen itself as the activity.
 */
package app.listeners;

import app.ads.AdManager;
import com.galnonia.truelove.activities.PictureQuotesListActivity;

public class PictureQuotesBannerRunnable implements Runnable {
	public final PictureQuotesListActivity activity;

	public PictureQuotesBannerRunnable(PictureQuotesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AdManager.loadBanner(activity, activity.adViewContainer, activity.adView);
	}
}
