/*
 * Runs as a WorkManager job that shows a picture notification from JSON in its input data.
 * Settings are initialized first, then the picture-notification preference decides whether the
 * helper is called. Errors at either level are logged and the job still reports success, so it is
 * never retried.
 */
package com.galnonia.truelove.scheduling;

import helpers.PrefsHelper;

import notifications.NotificationHelper;

import utils.AppUtils;
import utils.SettingsManager;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galnonia.truelove.R;

public class PictureNotificationWorker extends Worker {
    public final Context context;

    public PictureNotificationWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public final ListenableWorker.Result doWork() {

        try {
            SettingsManager settings = SettingsManager.getInstance(context);
            settings.initialize();

            String notificationJson = getInputData().getString("KEY_WORK_REQUEST_NOTIFICATION_DATA");

            if (notificationJson == null || notificationJson.isEmpty()) {
                // Missing or empty JSON ends the job before the preference is read.
                return ListenableWorker.Result.success();
            }
            try {
                // Defaults to true, so pictures are shown unless the user has switched them off.
                if (PrefsHelper.getPrefs(context).getBoolean(context.getResources().getString(R.string.pref_key_notification_pictures), true)) {
                    NotificationHelper.showPictureNotification(context, notificationJson);
                }
            } catch (Exception e) {
                // Display errors are logged here, so the outer catch only sees settings failures.
                AppUtils.logError(e);
            }

        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return ListenableWorker.Result.success();
    }
}
