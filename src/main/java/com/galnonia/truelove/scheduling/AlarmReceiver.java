package com.galnonia.truelove.scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import d.c0.j_2;
import d.c0.o;
import d.c0.r.i_2;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        o periodicWorkRequest = new j_2.a(ScheduledWorker.class).a();
        i_2.b(context).a(periodicWorkRequest);
    }

}
