/*
 * Closes the credit dialog shown over the online photos list, with a tick vibration before the
 * dismissal and an ONLINE_PHOTO CREDIT_CLOSE analytics event after it.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.truelove.activities.OnlinePhotosListActivity;

import app.ads.AppUtils;

public class CreditCloseListener implements View.OnClickListener {

    private final OnlinePhotosListActivity activity;
    private final Dialog dialog;

    public CreditCloseListener(OnlinePhotosListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateTick(activity.hostActivity);
        // Only the dialog passed in at construction is closed, so each dialog needs its own
        // listener instance.
        dialog.dismiss();
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "ONLINE_PHOTO", "CREDIT_CLOSE");
    }
}
