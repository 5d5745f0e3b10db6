/*
 * Back button handler for the quotes list: vibrates briefly, then delegates to the activity's
 * onBackPressed.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;

import com.galnonia.truelove.activities.TextQuotesListActivity;

public class TextQuotesBackClick implements View.OnClickListener {

    public final TextQuotesListActivity activity;

    public TextQuotesBackClick(TextQuotesListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity);
        activity.onBackPressed();
    }
}
