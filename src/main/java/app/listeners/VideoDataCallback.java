/*
 * Receives the downloaded video data. With data, it parses it, shows the list and caches the
 * response text in MainActivity.cachedVideosJson; with null, it shows an error toast and dismisses
 * the progress dialog.
 */
package app.listeners;

import android.widget.Toast;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;
import com.galnonia.truelove.activities.VideoListActivity;

import app.ads.AppUtils;
import app.ads.BytesCallback;

public class VideoDataCallback implements BytesCallback {
    private final VideoListActivity activity;

    public VideoDataCallback(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onData(byte[] data) {
        if (data != null) {
            // The String constructor decodes the bytes with the platform default charset.
            String response = new String(data);
            activity.parseVideos(response);
            activity.showVideoList();
            // The cache is written only after parsing and showing return, so an exception from
            // either leaves the earlier cached value unchanged.
            MainActivity.cachedVideosJson = response;
        } else {
            AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.dismissSafely(activity.progressDialog);
        }
    }
}
