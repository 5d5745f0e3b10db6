/*
 * Back-arrow click handler for SettingsActivity: it gives a short vibration, then defers to the
 * activity's onBackPressed handling.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;

import com.galnonia.truelove.activities.SettingsActivity;

public class SettingsBackListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public SettingsBackListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity);
        activity.onBackPressed();
    }
}
