/*
 * Runs as a WorkManager job that shows a text notification from JSON in its input data. The
 * text-notification preference is checked first. Settings are initialized only when it is on, and
 * then only just before the notification is shown. Every path returns success, so a logged error
 * never causes a retry.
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

public class TextNotificationWorker extends Worker {
    public final Context context;

    public TextNotificationWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public final ListenableWorker.Result doWork() {

        try {
            String notificationJson = getInputData().getString("KEY_WORK_REQUEST_NOTIFICATION_DATA");

            if (notificationJson == null || notificationJson.isEmpty()) {
                // Missing or empty JSON ends the job before preferences or settings are touched.
                return ListenableWorker.Result.success();
            }

            try {
                // Defaults to true, so texts are shown unless the user has turned the preference
                // off.
                if (PrefsHelper.getPrefs(context).getBoolean(context.getResources().getString(R.string.pref_key_notification_texts), true)) {

                    SettingsManager settings = SettingsManager.getInstance(context);
                    // Initialized only after the preference check passes, so a disabled preference
                    // skips setup entirely.
                    settings.initialize();

                    NotificationHelper.showTextNotification(context, notificationJson);
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }

        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return ListenableWorker.Result.success();
    }
}
