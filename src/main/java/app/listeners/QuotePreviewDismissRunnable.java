/*
 * Passes the quote preview screen's progress dialog to AppUtils.dismissSafely when run, so that
 * closing it can be queued as a Runnable.
 */
package app.listeners;

import app.ads.AppUtils;
import com.galnonia.truelove.activities.QuotePreviewActivity;

public class QuotePreviewDismissRunnable implements Runnable {
	public final QuotePreviewActivity activity;

	public QuotePreviewDismissRunnable(QuotePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppUtils.dismissSafely(activity.progressDialog);
	}
}
