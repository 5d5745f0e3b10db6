/*
 * Runs as a WorkManager task and posts one of two things. If
 * MyFirebaseMessagingService.handleImageNotification left an image payload under
 * KEY_REMOTE_NOT_IMAGE, that payload is handed to NotificationHelper and then cleared. Otherwise,
 * when notifications are enabled, one random story is read from the local database and shown, and
 * the database is closed once the query result arrives.
 */
package com.galnonia.truelove.scheduling;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;

import app.ads.AppUtils;
import app.ads.PreferenceStore;
import app.model.Story;
import app.notify.NotificationHelper;
import app.quotes.db.LoveDatabase;
import app.quotes.db.RandomDetailsQuery;
import app.threading.MainLooperDispatcher;

import java.util.ArrayList;

public class ScheduledWorker extends Worker {

    public Context context;
    public PreferenceStore prefs = null;
    public LoveDatabase quoteDb = null;
    public ArrayList<Story> pendingItems;
    public Story currentItem = null;

    public ScheduledWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            prefs = PreferenceStore.getInstance(context);
            prefs.decodeKey();
            // This toggle only gates the story fallback. The image path checks the picture toggle
            // instead.
            boolean notificationEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.key_notification_enable), true);
            String remoteNotImageStr = prefs.getString("KEY_REMOTE_NOT_IMAGE", "");
            if (!remoteNotImageStr.isEmpty()) {
                showPictureNotification(remoteNotImageStr);
            } else if (notificationEnabled) {
                loadPendingNotification();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Success is returned even after an exception, so WorkManager never retries a run.
        return Result.success();
    }

    public final void showPictureNotification(String notificationJson) {
        try {
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.key_picture_notification_enable), true)) {
                NotificationHelper.handleNotificationJson(context,notificationJson);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        } finally {
            // Clearing in finally means a stored payload is attempted at most once, even when
            // pictures are disabled or showing it failed.
            prefs.putString("KEY_REMOTE_NOT_IMAGE", "");
        }
    }

    public final void loadPendingNotification() {
        try {
            prefs.saveBoolean("IS_NOTIFICATION_OPENED", false);
            pendingItems = new ArrayList<>();
            quoteDb = new LoveDatabase(context);
            if (quoteDb != null) {
                // The read is queued, so its result may be delivered after doWork has already
                // returned success.
                quoteDb.helper.enqueueRead(new RandomDetailsQuery(quoteDb, "2, 3, 5, 8, 14", 1, new MainLooperDispatcher() {
                    @Override
                    public void deliver(Object response) {
                        pendingItems = (ArrayList<Story>) response;
                        if (pendingItems != null && pendingItems.size() > 0) {
                            currentItem = pendingItems.get(0);
                            if (currentItem!= null && currentItem.description!=null)
                                NotificationHelper.showStoryNotification(context, MainActivity.class, currentItem);
                        }
                        // The database is closed only here, after the query result has been
                        // handled.
                        if (quoteDb!=null) {
                            quoteDb.close();
                            quoteDb = null;
                        }
                    }
                }));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
