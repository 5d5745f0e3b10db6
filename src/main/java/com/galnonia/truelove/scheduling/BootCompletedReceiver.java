/*
 * After a boot or quick power-on broadcast, re-registers every stored local alarm that is switched
 * on, but only while notifications are enabled. It then saves the list back with the new alarm
 * ids.
 */
package com.galnonia.truelove.scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.ads.PreferenceStore;
import app.model.LocalAlarm;
import app.notify.NotificationHelper;

import java.util.ArrayList;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action or a null context ends the call without doing anything.
        if (intent.getAction() == null || context == null)
            return;

        if(Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())
                || "android.intent.action.QUICKBOOT_POWERON".equalsIgnoreCase(intent.getAction())) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing preference counts as enabled, so alarms are restored unless the user
            // turned notifications off.
            boolean enabled = preferences.getBoolean("key_notification_enable", true);
            if (enabled) {
                //reschedule the alarms
                ArrayList<LocalAlarm> alarms = preferenceStore.getLocalAlarms();
                if(alarms != null){
                    for(LocalAlarm alarm : alarms){
                        if(alarm.alarmOn)
                            alarm.alarmId = NotificationHelper.scheduleDailyAlarm(context, alarm.hour, alarm.minute);
                    }
                    // Saved even if no alarm was on, so the stored list is rewritten on each
                    // qualifying boot.
                    preferenceStore.saveLocalAlarms(alarms);
                }
            }
        }
    }
}
