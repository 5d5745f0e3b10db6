/*
 * Back button of the online photos list: vibrates briefly using the activity's host activity
 * context, then runs the activity's normal back handling.
 */
package app.listeners;

import android.view.View;

import com.galnonia.truelove.activities.OnlinePhotosListActivity;

import app.ads.AppUtils;

public class OnlineBackClickListener implements View.OnClickListener {

    private final OnlinePhotosListActivity activity;

    public OnlineBackClickListener(OnlinePhotosListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity.hostActivity);
        activity.onBackPressed();
    }
}
