/*
 * Handles the close button of the credit dialog on the quote image screen: a tick vibration,
 * closing the dialog, then a CREDIT/CLOSE analytics event under the activity's screen name.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import app.ads.AppUtils;
import com.galnonia.truelove.activities.DetailQuoteImageActivity;

public class CreditCloseClickListener implements View.OnClickListener {
	public final DetailQuoteImageActivity activity;
	public final Dialog dialog;

	public CreditCloseClickListener(DetailQuoteImageActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		AppUtils.vibrateTick(activity);
		dialog.dismiss();
		AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "CREDIT", "CLOSE");
	}
}
