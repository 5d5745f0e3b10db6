/*
 * Loads a banner ad into the article screen's ad container and ad view through AdManager, passing
 * the Activity the screen keeps in its activity field.
 */
package app.listeners;

import app.ads.AdManager;
import com.galnonia.truelove.activities.DetailArticleActivity;

public class DetailArticleBannerRunnable implements Runnable {
	public final DetailArticleActivity activity;

	public DetailArticleBannerRunnable(DetailArticleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AdManager.loadBanner(activity.activity, activity.adContainer, activity.adView);
	}
}
