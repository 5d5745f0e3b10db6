/*
 * Handles a tap on a video row's options button. It vibrates, shows a popup menu anchored to that
 * button and routes the chosen item to the adapter's share, watch or subscribe method for the
 * video captured at bind time. Opening the menu logs an OPTIONS event, and each handled choice
 * logs its own button name.
 */
package app.ui.adapters;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.ads.AppUtils;
import app.model.VideoItem;

import com.galnonia.truelove.R;

public class VideoOptionsListener implements View.OnClickListener {

    public final VideoAdapter adapter;
    public final VideoAdapter.VideoViewHolder holder;
    public final VideoItem video;

    public VideoOptionsListener(VideoAdapter adapter, VideoAdapter.VideoViewHolder holder, VideoItem video) {
        this.adapter = adapter;
        this.holder = holder;
        this.video = video;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateShort(adapter.context);

        PopupMenu popupMenu = new PopupMenu(adapter.context, holder.options);
        // inflating menu from xml resource
        popupMenu.inflate(R.menu.video_menu_options);
        // adding click listener
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                AppUtils.vibrateShort(adapter.context);
                String analyticsButtonName;

                // Every handled case sets analyticsButtonName, so the log after the switch runs
                // only for share, watch and subscribe.
                switch (menuItem.getItemId()) {
                    case R.id.ytube_option_share:
                        // video.name is passed as the id in the share and watch analytics events.
                        adapter.shareVideoUrl(video.url, video.name);
                        analyticsButtonName = "SHARE";
                        break;
                    case R.id.ytube_option_watch:
                        adapter.watchVideo(video.url, video.name);
                        analyticsButtonName = "WATCH";
                        break;
                    case R.id.ytube_option_subscribe:
                        adapter.subscribeChannel(video.subUrl);
                        analyticsButtonName = "SUBSCRIBE";
                        break;
                    // Unknown items return before any analytics is logged.
                    default:
                        return false;
                }

                AppUtils.logAnalyticsEvent(adapter.analytics, adapter.tag, "EVENT", "VIDEO_BUTTONS", analyticsButtonName);
                return false;
            }
        });

        // now showing the popup menu
        popupMenu.show();
        // This is logged right after show on every tap of the options button, whether or not an
        // item is then chosen.
        AppUtils.logAnalyticsEvent(adapter.analytics, adapter.tag, "EVENT", "VIDEO_BUTTONS", "OPTIONS");
    }
}
