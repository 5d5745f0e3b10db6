/*
 * Back button of the wallpaper screen: a short vibration using the activity as context, then the
 * activity's normal back handling.
 */
package app.listeners;

import android.view.View;

import com.galnonia.truelove.activities.WallpaperActivity;

import app.ads.AppUtils;

public class WallpaperBackClickListener implements View.OnClickListener {

    private final WallpaperActivity activity;

    public WallpaperBackClickListener(WallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity);
        activity.onBackPressed();
    }
}
