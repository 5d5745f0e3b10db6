/*
 * Positive button of the battery optimization dialog on the notification list: gives haptic
 * feedback, opens the system battery optimization settings on Android 6.0 and later, dismisses the
 * dialog and logs the tap.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.ads.AppUtils;

import com.galnonia.truelove.activities.NotificationListActivity;

public class NotificationBatteryDialogClick implements View.OnClickListener {

    public final NotificationListActivity activity;
    public final Dialog dialog;

    public NotificationBatteryDialogClick(NotificationListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        AppUtils.vibrateTick(activity.hostActivity);
        // Opens the system battery optimization settings
        try {
            // Below API 23 nothing is opened; if the settings screen fails to start, the error is
            // logged and the dialog still closes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        dialog.dismiss();
        AppUtils.logAnalyticsEvent(activity.analytics, activity.tag, "EVENT", "NOTIFICATION_LIST", "AUTO_START");
    }
}
