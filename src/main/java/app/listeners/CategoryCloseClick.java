/*
 * Close button handler for the category list screen: counts an ad action, gives short haptic
 * feedback, then finishes the activity.
 */
package app.listeners;

import android.view.View;

import app.ads.AdManager;
import app.ads.AppUtils;

import com.galnonia.truelove.activities.CategoryListActivity;

public class CategoryCloseClick implements View.OnClickListener {

    public final CategoryListActivity activity;

    public CategoryCloseClick(CategoryListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        AdManager.countAction();
        AppUtils.vibrateShort(activity);
        activity.finish();
    }
}
