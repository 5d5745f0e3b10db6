/*
 * Passes the article screen's progress dialog to AppUtils.dismissSafely when run, so that closing
 * it can be queued as a Runnable.
 */
package app.listeners;

import app.ads.AppUtils;
import com.galnonia.truelove.activities.DetailArticleActivity;

/**
 * Dismisses the progress dialog.
 */
public class DismissProgressRunnable implements Runnable {
	public final DetailArticleActivity activity;

	public DismissProgressRunnable(DetailArticleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppUtils.dismissSafely(activity.progressDialog);
	}
}
