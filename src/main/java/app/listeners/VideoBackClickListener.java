/*
 * Back button of the video list: a short vibration using the activity as context, then the
 * activity's normal back handling.
 */
package app.listeners;

import android.view.View;

import com.galnonia.truelove.activities.VideoListActivity;

import app.ads.AppUtils;

public class VideoBackClickListener implements View.OnClickListener {

    private final VideoListActivity activity;

    public VideoBackClickListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity);
        activity.onBackPressed();
    }
}
