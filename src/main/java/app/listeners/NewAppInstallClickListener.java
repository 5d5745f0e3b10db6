/*
 * Opens the Play Store page for the promoted package, shows a thank-you toast and logs a
 * NEW_APP/NEW_APP_INSTALL1 event, all before the promotion dialog closes.
 */
package app.listeners;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.ads.AppUtils;
import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;

/**
 * Open Play Store for new app.
 */
public class NewAppInstallClickListener implements View.OnClickListener {
	public final MainActivity activity;
	public final String appPackage;
	public final Dialog dialog;

	public NewAppInstallClickListener(MainActivity activity, String appPackage, Dialog dialog) {
		this.activity = activity;
		this.appPackage = appPackage;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		AppUtils.vibrateShort(activity);
		AppUtils.openPlayStore(activity, appPackage);
		AppUtils.showToast(activity, activity.getString(R.string.thankyou_toast), Toast.LENGTH_LONG);
		AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "NEW_APP", "NEW_APP_INSTALL1");

		// Dismiss dialog after short delay
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 500L);
	}
}
