/*
 * Finishes setting up the notification list screen: it hides the progress dialog, builds the alarm
 * list, records whether a device auto-start settings intent exists, and on Android M and later
 * shows the reminder button.
 */
package app.listeners;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.NotificationListActivity;

import app.ads.AppUtils;
import app.ads.AutoStartSettings;

public class NotificationLoadRunnable implements java.lang.Runnable {

    private final NotificationListActivity activity;

    public NotificationLoadRunnable(NotificationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The dialog is dismissed before any setup work, so it is already gone whichever path
        // follows.
        AppUtils.dismissSafely(activity.progressDialog);
        try {
            activity.setupAlarmList();
            try {
                // The intent stays on the activity for PermissionButtonListener to launch, and the
                // flag decides which instructions ReminderGuideClickListener shows.
                if ((activity.launchIntent = AutoStartSettings.getAutoStartIntent(activity.hostActivity)) != null) {
                    activity.hasAutoStartIntent = true;
                } else {
                    activity.hasAutoStartIntent = false;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Button button = activity.reminderButton;
                    if (button != null) {
                        button.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // A failure in the auto-start lookup or the button step is only logged, so the
                // alarm list built above stays on screen.
                AppUtils.dismissSafely(activity.progressDialog);
                AppUtils.logException(e);
            }
        } catch (Exception e) {
            // Only a failure in setupAlarmList reaches this catch, because the inner block handles
            // its own exceptions.
            AppUtils.showToast(activity.hostActivity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.dismissSafely(activity.progressDialog);
        }
    }
}
