/*
 * Lists videos whose metadata is a JSON array, either cached in MainActivity.cachedVideosJson or
 * downloaded when the device is online. onCreate picks the source: cached JSON is parsed and shown
 * at once, while a download hands its result to VideoDataCallback. parseVideos fills the videos
 * list, and showVideoList binds it, opens a tapped video's URL through an app chooser and shows
 * one-time guide toasts tracked in preferences.
 */
package com.galnonia.truelove.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;

import com.google.android.gms.ads.AdView;
import app.listeners.VideoBackClickListener;
import app.listeners.VideoDataCallback;
import app.listeners.VideoLoadRunnable;
import app.ui.adapters.ItemClickListener;
import app.ui.adapters.VideoAdapter;
import app.model.VideoItem;
import app.ads.AdManager;
import app.ads.PreferenceStore;
import app.ads.AppUtils;
import app.ads.RemoteFileLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most failures show a generic error toast and dismiss the progress dialog instead of closing the
 * screen.
 */
public class VideoListActivity extends AppCompatActivity {

    public RecyclerView recyclerView = null;
    public VideoAdapter adapter = null;
    public ProgressDialog progressDialog;
    /**
     * Created in onCreate before any parsing; parseVideos appends to it and the adapter holds the
     * same list object.
     */
    public ArrayList<VideoItem> videos = null;
    public String screenName = this.getClass().getSimpleName();
    public FirebaseAnalytics analytics;
    public PreferenceStore prefs = null;
    /**
     * The two guide flags mirror preference keys read in onCreate; hasNetwork is checked once
     * there and also decides whether the tap guide is scheduled.
     */
    public boolean tapGuideShown = false, likeShareToastShown = false, hasNetwork = false;
    public final static int DEFAULT_INDEX = 0;

    // ads
    public AdView adView;
    public FrameLayout adContainer;

    /**
     * Parses the video JSON array into the VideoItem list.
     */
    public final void parseVideos(final String result) {
        try {
            // Expects a JSON array of objects; a string that is not an array ends in the
            // JSONException handler without adding anything.
            JSONArray array = new JSONArray(result);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                // All seven keys are required: getString throws on a missing key, which stops
                // parsing, but the items added before that point stay in the list.
                String videoName = obj.getString("NAME");
                String videoTitle = obj.getString("TITLE");
                String thumbnailImage = obj.getString("THUMBNAIL");
                String videoUploadedOn = obj.getString("UPLOADED_ON");
                String videoDuration = obj.getString("DURATION");
                String videoUrl = obj.getString("URL");
                String videoSubUrl = obj.getString("SUB_URL");

                VideoItem item = new VideoItem();
                item.name = videoName;
                item.title = videoTitle;
                item.url = videoUrl;
                item.thumbnail = thumbnailImage;
                item.subUrl = videoSubUrl;
                item.uploadedOn = videoUploadedOn;
                item.duration = videoDuration;

                // Items are appended, so calling this twice would list each video twice.
                videos.add(item);
            }
            // The count is saved only when at least one video was parsed, so an empty result keeps
            // the previously stored KEY_VIDEO_COUNT.
            if (videos != null && videos.size() > 0) {
                prefs.prefsEditor.putInt("KEY_VIDEO_COUNT", videos.size());
                prefs.prefsEditor.commit();
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
        }
    }

    public void showVideoList() {
        try {
            int count = videos.size();
            adapter = new VideoAdapter(this, videos);
            recyclerView.setAdapter(adapter);

            // click listener
            adapter.listener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A null entry at the tapped row shows an error and skips the launch, the
                    // flags and the analytics.
                    if (videos.get(position) != null) {
                        // vibrate on each click
                        AppUtils.vibrateShort(VideoListActivity.this);

                        String videoUrl = videos.get(position).url;
                        // The URL opens through a system chooser; the resolve check is made on the
                        // plain intent, and when no app can handle it an error toast is shown
                        // instead.
                        Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
                        Intent chooser = Intent.createChooser(videoIntent, "Open With");
                        if (videoIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(chooser);
                        } else {
                            AppUtils.showToast(VideoListActivity.this, VideoListActivity.this.getString(R.string.error_msg), Toast.LENGTH_LONG);
                        }

                        // user guide toast if not shown till now
                        if (!likeShareToastShown)
                            AppUtils.showToast(VideoListActivity.this, VideoListActivity.this.getString(R.string.video_watch_user_toast_msg), Toast.LENGTH_LONG);

                        // save & update the preference
                        if (!tapGuideShown) {
                            // Only the preference is written here; the tapGuideShown field is not
                            // changed in this listener.
                            prefs.prefsEditor.putBoolean("KEY_VIDEO_TAP_USER_GUIDE_TOAST", true);
                            prefs.prefsEditor.commit();
                        }
                        // The like/share hint is shown on the first watch only; updating the field
                        // too stops it from repeating during this visit.
                        if (!likeShareToastShown) {
                            prefs.prefsEditor.putBoolean("KEY_VIDEO_LIKE_SHARE_WATCH_TOAST", true);
                            prefs.prefsEditor.commit();
                            likeShareToastShown = true; // also update the local value as well
                        }

                        // The video's name is sent as the analytics operation, so events are
                        // grouped per video.
                        String operation = videos.get(position).name;
                        AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "VIDEO_WATCH", operation);
                    } else {
                        AppUtils.showToast(VideoListActivity.this, VideoListActivity.this.getString(R.string.error_msg), Toast.LENGTH_LONG);
                    }
                }
            };

            // dismiss progress dialog
            new Handler().postDelayed(new Runnable() {
                // The dialog is dismissed after 250 ms whether or not a network is available.
                @Override
                public void run() {
                    AppUtils.dismissSafely(progressDialog);
                }
            }, 250);

            // user guide
            if (hasNetwork) {
                // Only when online, the tap guide shows after 1.5 seconds if it was never seen and
                // the list has items.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.dismissSafely(progressDialog);
                        if (!tapGuideShown && videos.size() > 0) {
                            AppUtils.showToast(VideoListActivity.this, VideoListActivity.this.getString(R.string.video_tap_watch_toast_msg), Toast.LENGTH_LONG);
                        }
                    }
                }, 1500); // 1.5 sec
            }
        } catch (Exception exception) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(exception);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        progressDialog = AppUtils.createProgressDialog(this);

        // ADS HERE
        try {
            // The banner is loaded in a Runnable posted to the container so it runs after layout;
            // nothing is made when banners are off.
            if (AdManager.bannerEnabled) {
                adContainer = findViewById(R.id.adView_video_list);
                adView = new AdView(this);
                adContainer.post(new VideoLoadRunnable(this));
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }

        // The list must exist before any parse, because parseVideos adds to it without creating
        // it.
        videos = new ArrayList<>();
        prefs = PreferenceStore.getInstance(this);
        tapGuideShown = prefs.prefs.getBoolean("KEY_VIDEO_TAP_USER_GUIDE_TOAST", false);
        likeShareToastShown = prefs.prefs.getBoolean("KEY_VIDEO_LIKE_SHARE_WATCH_TOAST", false);

        analytics = FirebaseAnalytics.getInstance(this);
        // The network state is read once, here; it chooses between downloading and the offline
        // toast and gates the tap guide.
        hasNetwork = AppUtils.isNetworkAvailable(this);

        try {
            Toolbar videoToolbar = findViewById(R.id.videolist_toolbar);
            videoToolbar.setTitle(getResources().getString(R.string.activity_videos_header));
            getDelegate().setSupportActionBar(videoToolbar);

            videoToolbar.setNavigationOnClickListener(new VideoBackClickListener(VideoListActivity.this));

            // Number of rows in recycler view
            recyclerView = findViewById(R.id.recycler_video_list_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            // Cached JSON takes precedence and is used even when offline; the download runs only
            // when there is no cached payload and a network is available.
            if (MainActivity.cachedVideosJson != null && !MainActivity.cachedVideosJson.isEmpty()) {
                // use the cached video JSON payload
                parseVideos(MainActivity.cachedVideosJson);
                showVideoList();
            } else if (hasNetwork) {
                // The downloaded JSON is handled asynchronously by VideoDataCallback, which gets
                // this activity to parse and show the list.
                RemoteFileLoader.downloadBytes("data/videos_info.json", new VideoDataCallback(VideoListActivity.this));
            } else {
                // With no cache and no network, the list stays empty and only a message is shown.
                AppUtils.showToast(this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG);
                AppUtils.dismissSafely(progressDialog);
            }
        } catch (Exception exception) {
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back follows the same rule as the quotes list: finish directly without banners,
            // otherwise count the action and call the interstitial with true.
            if (!AdManager.bannerEnabled) finish();
            else {
                AdManager.countAction();
                AdManager.maybeShowInterstitial(this, true);
            }
        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }
}
