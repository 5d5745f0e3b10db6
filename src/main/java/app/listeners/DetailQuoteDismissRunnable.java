/*
 * Closes the quote image screen's progress dialog by calling dismiss directly, so progressDialog
 * must already be set when this runs.
 */
package app.listeners;

import com.galnonia.truelove.activities.DetailQuoteImageActivity;

public class DetailQuoteDismissRunnable implements Runnable {
	public final DetailQuoteImageActivity activity;

	public DetailQuoteDismissRunnable(DetailQuoteImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.progressDialog.dismiss();
	}
}
