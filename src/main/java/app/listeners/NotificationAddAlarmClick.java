/*
 * Handles the add-alarm button on the notification list: moves the current time forward to a
 * suggested slot, opens the time picker preset to it and logs the tap.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;

import com.galnonia.truelove.activities.NotificationListActivity;

import java.util.Calendar;

public class NotificationAddAlarmClick implements View.OnClickListener {

    public final NotificationListActivity activity;

    public NotificationAddAlarmClick(NotificationListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        AppUtils.vibrateShort(activity.hostActivity);
        Calendar cal = Calendar.getInstance();
        int currentminute = cal.get(Calendar.MINUTE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        // Minutes 0 to 25 move to :30 of this hour, 26 to 55 to the next full hour, and 56 to 59
        // to :30 of the next hour; for example 14:40 becomes 15:00 and 14:57 becomes 15:30.
        if(currentminute <= 25){
            cal.set(Calendar.MINUTE, 30);
        } else if(currentminute <= 55){
            cal.set(Calendar.MINUTE, 0);
            cal.add(Calendar.HOUR_OF_DAY, 1);
        } else if(currentminute <= 59){
            cal.set(Calendar.MINUTE, 30);
            cal.add(Calendar.HOUR_OF_DAY, 1);
        }
        // Both values are read again after the adjustment, because adding an hour can roll past
        // midnight, as when 23:50 becomes 00:00.
        currentminute = cal.get(Calendar.MINUTE);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        activity.showTimePicker(hour, currentminute, activity.hostActivity, false);
        AppUtils.logAnalyticsEvent(activity.analytics, activity.tag, "EVENT", "NOTIFICATION_LIST", "ADD_ALARM");
    }
}
