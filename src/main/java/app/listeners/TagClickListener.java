/*
 * Handles a tap on a tag in the online photos screen: it vibrates, runs a lower-cased search for
 * that tag, and logs the tag as typed to analytics.
 */
package app.listeners;

import android.view.View;

import com.galnonia.truelove.activities.OnlinePhotosListActivity;

import app.ads.AppUtils;
import app.ui.adapters.ItemClickListener;

import java.util.ArrayList;

public class TagClickListener implements ItemClickListener {

    private final OnlinePhotosListActivity activity;
    private final ArrayList tags;

    public TagClickListener(OnlinePhotosListActivity activity, ArrayList tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public void onItemClick(View view, int position) {
        AppUtils.vibrateShort(activity.hostActivity);

        // position indexes the tag list given at construction, so that list must match the
        // adapter's order; an out-of-range position throws IndexOutOfBoundsException.
        String item = (String) tags.get(position);
        activity.searching = false;
        activity.search(item.toLowerCase());
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "ONLINE_PHOTO", "TAG: " + item);

    }

}
