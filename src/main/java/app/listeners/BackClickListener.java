/*
 * Click handler that gives ArticleSourceActivity's back control a short vibration and then runs
 * the activity's normal back handling through onBackPressed.
 */
package app.listeners;

import android.view.View;

import com.galnonia.truelove.activities.ArticleSourceActivity;

import app.ads.AppUtils;

public class BackClickListener implements View.OnClickListener {

    private final ArticleSourceActivity activity;

    public BackClickListener(ArticleSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity);
        activity.onBackPressed();
    }
}
