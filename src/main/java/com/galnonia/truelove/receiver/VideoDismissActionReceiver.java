/*
 * Broadcast receiver that cancels the notification whose id arrives in the notificationId extra. A
 * missing extra defaults to -1, and that, like 0 or any negative id, cancels nothing. Any
 * exception is logged rather than thrown.
 */
package com.galnonia.truelove.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.AppUtils;

public class VideoDismissActionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            int notificationId = intent.getIntExtra("notificationId", -1);

            if (notificationId > 0) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
