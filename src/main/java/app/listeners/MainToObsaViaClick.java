/*
 * Click handler on the home screen that gives short haptic feedback, fades in the activity's
 * placeholder image and opens ObsaViaActivity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.ads.AppUtils;

import com.galnonia.truelove.activities.ObsaViaActivity;
import com.galnonia.truelove.activities.MainActivity;

public class MainToObsaViaClick implements View.OnClickListener {

    public final MainActivity activity;

    public MainToObsaViaClick(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        AppUtils.vibrateShort(activity);
        AppUtils.fadeIn(activity, activity.placeholderImage);

        // No extras are passed to the started screen.
        Intent intent = new Intent(activity, ObsaViaActivity.class);
        activity.startActivity(intent);
    }
}
