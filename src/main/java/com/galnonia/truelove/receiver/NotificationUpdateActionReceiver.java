/*
 * Handles a broadcast by opening the app's store listing, cancelling the notification named in the
 * extras and logging an analytics event. A failed store launch is logged but does not stop the
 * cancel or the event. Other errors are caught and logged so the receiver does not throw.
 */
package com.galnonia.truelove.receiver;

import app.ads.AppUtils;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class NotificationUpdateActionReceiver extends BroadcastReceiver {

    public FirebaseAnalytics analytics;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent does nothing at all, not even logging.
        if (intent == null) {
            return;
        }
        try {
            analytics = FirebaseAnalytics.getInstance(context);

            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galnonia.truelove"));

            marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is required because a receiver's context is not an Activity.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                AppUtils.logException(e);
            }

            // A missing extra yields -1; the check below skips cancelling for 0 and any negative
            // id.
            int notificationId = intent.getIntExtra("notificationId", -1);
            String action = intent.getStringExtra("action");

            if (notificationId > 0) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
            }

            // Logged on every run that reaches here, so a missing id is reported as notId -1 and
            // action may be null.
            Bundle params = new Bundle();
            params.putInt("notId", notificationId);
            params.putString("action", action);
            analytics.logEvent("APP_UPDATE_LISTENER", params);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
