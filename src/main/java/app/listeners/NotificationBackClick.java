/*
 * Back button handler for the notification list: vibrates briefly through the host activity, then
 * delegates to the screen's onBackPressed.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;

import com.galnonia.truelove.activities.NotificationListActivity;

public class NotificationBackClick implements View.OnClickListener {

    public final NotificationListActivity activity;

    public NotificationBackClick(NotificationListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        AppUtils.vibrateShort(activity.hostActivity);
        activity.onBackPressed();
    }
}
