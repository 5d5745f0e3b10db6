/*
 * Handles a tap on the article screen's back control by giving a short vibration through the
 * activity's own context, then running the activity's normal back navigation.
 */
package app.listeners;

import android.view.View;

import com.galnonia.truelove.activities.DetailArticleActivity;

import app.ads.AppUtils;

public class ArticleBackClickListener implements View.OnClickListener {

    private final DetailArticleActivity activity;

    public ArticleBackClickListener(DetailArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity.activity);
        activity.onBackPressed();
    }
}
