/*
 * Click handler bound to one URL given at construction: each tap vibrates briefly and asks
 * AppUtils.openUrl to open that URL from ArticleSourceActivity.
 */
package app.listeners;

import android.view.View;

import com.galnonia.truelove.activities.ArticleSourceActivity;

import app.ads.AppUtils;

public class SourceClickListener implements View.OnClickListener {

    private final ArticleSourceActivity activity;
    private final String url;

    public SourceClickListener(ArticleSourceActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity);
        AppUtils.openUrl(activity, url);
    }
}
