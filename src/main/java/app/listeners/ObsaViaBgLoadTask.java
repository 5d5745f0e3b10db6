/*
 * Runnable that loads a banner ad into the background chooser screen's ad container, using the
 * activity itself as the context.
 */
package app.listeners;

import app.ads.AdManager;

import com.galnonia.truelove.activities.ObsaViaChooseBGActivity;

public class ObsaViaBgLoadTask implements Runnable {

    public final ObsaViaChooseBGActivity activity;

    public ObsaViaBgLoadTask(ObsaViaChooseBGActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        AdManager.loadBanner(activity, activity.adContainer, activity.adView);
    }
}
