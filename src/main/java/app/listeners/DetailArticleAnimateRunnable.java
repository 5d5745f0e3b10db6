package app.listeners;

import app.ads.AdManager;
import com.galnonia.truelove.activities.DetailArticleActivity;

public class DetailArticleAnimateRunnable implements Runnable {
	public final DetailArticleActivity activity;

	public DetailArticleAnimateRunnable(DetailArticleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AdManager.loadBanner(activity.activity, activity.adContainer, activity.adView);
	}
}
