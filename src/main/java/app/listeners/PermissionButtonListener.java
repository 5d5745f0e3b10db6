/*
 * Auto-start button of the reminder guide dialog: it opens the settings screen from the intent the
 * activity stored, closes the dialog, and logs a GIVE_PERMISSION event.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.truelove.activities.NotificationListActivity;

import app.ads.AppUtils;

public class PermissionButtonListener implements View.OnClickListener {

    private final NotificationListActivity activity;
    private final Dialog dialog;

    public PermissionButtonListener(NotificationListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateTick(activity.hostActivity);
        // launchIntent is filled in by NotificationLoadRunnable from
        // AutoStartSettings.getAutoStartIntent.
        activity.startActivity(activity.launchIntent);
        dialog.dismiss();
        AppUtils.logAnalyticsEvent(activity.analytics, activity.tag, "EVENT", "NOTIFICATION_LIST", "GIVE_PERMISSION");
    }
}
