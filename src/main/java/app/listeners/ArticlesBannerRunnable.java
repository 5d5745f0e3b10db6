/*
 * Runnable that loads a banner ad into the articles list screen, handing AdManager the screen's
 * host activity, ad container and banner view when run.
 */
package app.listeners;

import app.ads.AdManager;

import com.galnonia.truelove.activities.ArticlesListActivity;

public class ArticlesBannerRunnable implements Runnable {

    public final ArticlesListActivity activity;

    public ArticlesBannerRunnable(ArticlesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdManager.loadBanner(activity.activity, activity.adContainer, activity.bannerAd);
    }
}
