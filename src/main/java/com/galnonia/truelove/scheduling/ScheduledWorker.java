package com.galnonia.truelove.scheduling;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;
import com.galnonia.truelove.database.QuoteDbHelper;
import com.galnonia.truelove.database.listeners.DbResponseListener;
import com.galnonia.truelove.models.QuoteModel;
import com.galnonia.truelove.notification.NotificationUtils;
import com.galnonia.truelove.utils.SharedPrefs;
import com.galnonia.truelove.utils.Utils;

import java.util.ArrayList;

public class ScheduledWorker extends Worker {

    public Context context;
    public SharedPrefs prefs = null;
    public QuoteDbHelper quoteDb = null;
    public ArrayList<QuoteModel> pendingItems;
    public QuoteModel currentItem = null;

    public ScheduledWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            prefs = SharedPrefs.getInstance(context);
            prefs.initialize();
            boolean notificationEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.key_notification_enable), true);
            String remoteNotImageStr = prefs.getString("KEY_REMOTE_NOT_IMAGE", "");
            if (!remoteNotImageStr.isEmpty()) {
                showPictureNotification(remoteNotImageStr);
            } else if (notificationEnabled) {
                loadPendingNotification();
            }
        } catch (Exception e) {
            Utils.printLogError(e);
        }
        return Result.success();
    }

    public final void showPictureNotification(String s) {
        try {
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.key_picture_notification_enable), true)) {
                NotificationUtils.showPictureNotification(context,s);
            }
            prefs.storeString("KEY_REMOTE_NOT_IMAGE", "");
        } catch (Exception e) {
            Utils.printLogError(e);
        }
    }

    public final void loadPendingNotification() {
        try {
            prefs.storeBoolean("IS_NOTIFICATION_OPENED", false);
            pendingItems = new ArrayList<>();
            quoteDb = new QuoteDbHelper(context);
            if (quoteDb != null) {
                quoteDb.getNotificationQuotes(new DbResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        pendingItems = (ArrayList<QuoteModel>) response;
                        if (pendingItems != null && pendingItems.size() > 0) {
                            currentItem = pendingItems.get(0);
                            if (currentItem!= null && currentItem.description!=null)
                                NotificationUtils.showQuoteNotification(context, MainActivity.class, currentItem);
                        }
                        if (quoteDb!=null) {
                            quoteDb.close();
                            quoteDb = null;
                        }
                    }
                });
            }
        } catch (Exception e) {
            Utils.printLogError(e);
        }
    }
}
