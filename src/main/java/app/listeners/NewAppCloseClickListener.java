/*
 * Closes the new-app promotion dialog from its close button: a short vibration, the dismissal,
 * then a NEW_APP/CLOSE analytics event. The dialog is non-cancelable, so this button and the
 * install button are the ways out.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import app.ads.AppUtils;
import com.galnonia.truelove.activities.MainActivity;

/**
 * Close button listener for the new app dialog
 */
public class NewAppCloseClickListener implements View.OnClickListener {
	public final MainActivity activity;
	public final Dialog dialog;

	public NewAppCloseClickListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		AppUtils.vibrateShort(activity);
		dialog.dismiss();
		AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "NEW_APP", "CLOSE");
	}
}
