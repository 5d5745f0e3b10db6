/*
 * Back-arrow click handler for ArticlesListActivity: it vibrates briefly, then leaves through
 * onBackPressed just as the hardware back key would.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;

import com.galnonia.truelove.activities.ArticlesListActivity;

public class ArticlesNavListener implements View.OnClickListener {

    public final ArticlesListActivity activity;

    public ArticlesNavListener(ArticlesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity);
        activity.onBackPressed();
    }
}
