/*
 * Opens the quote image screen's author link when the credit dialog's link is tapped, logs a
 * CREDIT/OPEN_URL event and closes the dialog 1250 ms later.
 */
package app.listeners;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import app.ads.AppUtils;
import com.galnonia.truelove.activities.DetailQuoteImageActivity;

public class CreditOpenUrlClickListener implements View.OnClickListener {
	public final DetailQuoteImageActivity activity;
	public final Dialog dialog;

	public CreditOpenUrlClickListener(DetailQuoteImageActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		AppUtils.vibrateTick(activity);
		AppUtils.openUrl(activity, activity.authorLink);

		// Dismiss dialog after short delay
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 1250);

		AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "CREDIT", "OPEN_URL");
	}
}
