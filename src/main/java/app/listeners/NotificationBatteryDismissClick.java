/*
 * Dismiss button of the battery optimization dialog: gives haptic feedback through the host
 * activity, closes the dialog given at construction and logs an analytics event without opening
 * any settings.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import app.ads.AppUtils;

import com.galnonia.truelove.activities.NotificationListActivity;

public class NotificationBatteryDismissClick implements View.OnClickListener {

    public final NotificationListActivity activity;
    public final Dialog dialog;

    public NotificationBatteryDismissClick(NotificationListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        AppUtils.vibrateTick(activity.hostActivity);
        dialog.dismiss();
        AppUtils.logAnalyticsEvent(activity.analytics, activity.tag, "EVENT", "NOTIFICATION_LIST", "DISABLE_BATTERY_OPTIMIZE");
    }
}
