/*
 * Hands each received broadcast off to WorkManager as a one-time ScheduledWorker, so the work runs
 * outside onReceive.
 */
package com.galnonia.truelove.scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WorkRequest workRequest = new OneTimeWorkRequest.Builder(ScheduledWorker.class).build();
        WorkManager.getInstance(context).enqueue(workRequest);
    }

}
