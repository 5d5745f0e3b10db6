/*
 * Back-arrow click handler for AboutActivity: a short vibration, then the same path as the system
 * back key through onBackPressed.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;

import com.galnonia.truelove.activities.AboutActivity;

public class AboutNavListener implements View.OnClickListener {

    public final AboutActivity activity;

    public AboutNavListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity);
        activity.onBackPressed();
    }
}
