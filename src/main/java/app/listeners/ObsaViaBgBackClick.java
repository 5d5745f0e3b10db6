/*
 * Back button handler for the background chooser screen: vibrates briefly, then delegates to the
 * activity's onBackPressed.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;

import com.galnonia.truelove.activities.ObsaViaChooseBGActivity;

public class ObsaViaBgBackClick implements View.OnClickListener {

    public final ObsaViaChooseBGActivity activity;

    public ObsaViaBgBackClick(ObsaViaChooseBGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity);
        activity.onBackPressed();
    }
}
