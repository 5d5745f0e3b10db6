/*
 * Handles taps on a category row: counts an action, opens the quotes list screen with the tapped
 * category's label and count as extras, then logs an analytics event with the label.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ui.adapters.ItemClickListener;

import com.galnonia.truelove.activities.CategoryListActivity;
import com.galnonia.truelove.activities.TextQuotesListActivity;

public class CategoryItemClickListener implements ItemClickListener {

    public final CategoryListActivity activity;

    public CategoryItemClickListener(CategoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        AdManager.countAction();
        // The position must be a valid index; the list and the entry are both checked for null
        // before the screen opens.
        if (activity.categories != null && activity.categories.get(position) != null) {
            AppUtils.vibrateShort(activity);
            Intent i = new Intent(activity, TextQuotesListActivity.class);
            i.putExtra("MAIN_CATEGORY_NAME", activity.categories.get(position).label);
            // The category's count field is sent as the MAIN_CATEGORY_ID extra, converted to a
            // String.
            i.putExtra("MAIN_CATEGORY_ID", String.valueOf(activity.categories.get(position).count));
            activity.startActivity(i);
        }
        if (activity.categories.get(position) != null) {
            AppUtils.logAnalyticsEvent(activity.analytics, activity.tag, "EVENT", "CATEGORY_NAME", activity.categories.get(position).label);
        }
    }
}
