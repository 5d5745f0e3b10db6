/*
 * Makes the detail screen's bottom button bar and ad container visible again when run, changing
 * only views that are currently hidden.
 */
package app.listeners;

import android.view.View;

import com.galnonia.truelove.activities.DetailActivity;

public class DetailVisibilityRunnable implements java.lang.Runnable {

    private final DetailActivity activity;

    public DetailVisibilityRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only INVISIBLE is checked here, so a button bar set to GONE stays gone.
        if (activity.bottomButtonsLayout.getVisibility() == View.INVISIBLE) {
            activity.bottomButtonsLayout.setVisibility(View.VISIBLE);
        }
        // The ad container can be null and is skipped then; unlike the buttons, a container that
        // is either INVISIBLE or GONE is shown again.
        if (activity.adContainer != null) {
            if (activity.adContainer.getVisibility() == View.INVISIBLE || activity.adContainer.getVisibility() == View.GONE) {
                activity.adContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
