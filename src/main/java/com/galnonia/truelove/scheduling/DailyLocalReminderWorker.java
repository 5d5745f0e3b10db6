/*
 * Runs as a WorkManager job that, when the reminder preference is on, clears the
 * IS_NOTIFICATION_OPENED setting and starts a repository query. The callback is given this worker,
 * so it can reach the public items, fetcher, settings and model fields. doWork does not wait for
 * the query; it returns success at once.
 */
package com.galnonia.truelove.scheduling;

import helpers.PrefsHelper;

import listeners.ReminderCallback;

import utils.AppUtils;
import utils.SettingsManager;

import data.Repository;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import callbacks.CallbackAdapter;

import com.galnonia.truelove.R;
import com.galnonia.truelove.models.ReminderData;

import java.util.ArrayList;

import loader.DataLoader;

public class DailyLocalReminderWorker extends Worker {

    /**
     * Raw list, replaced with a new empty list on each run before the query starts.
     */
    public ArrayList items;
    public final Context context;
    public DataLoader fetcher = null;
    public SettingsManager settings = null;
    public ReminderData model = null;

    /**
     * @param context       The application {@link Context}
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public DailyLocalReminderWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public final ListenableWorker.Result doWork() {

        try {
            settings = SettingsManager.getInstance(context);
            settings.initialize();
            if (PrefsHelper.getPrefs(context).getBoolean(context.getResources().getString(R.string.pref_key_notification_reminder), true)) {
                try {
                    // Cleared before the query so the flag starts false for this run.
                    settings.setBoolean("IS_NOTIFICATION_OPENED", false);
                    items = new ArrayList<>();
                    // Also kept in fetcher so the callback, which holds this worker, can reach the
                    // loader.
                    DataLoader loader = fetcher = new DataLoader(context, 23);
                    ReminderCallback callback = new ReminderCallback(2, this);
                    ((Repository) loader.repository).query(new CallbackAdapter(24, callback));
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }

        } catch (Exception e) {
            AppUtils.logError(e);
        }
        // Success is returned whether or not the query has finished or failed, so WorkManager
        // never retries.
        return ListenableWorker.Result.success();
    }
}
