/*
 * Posted task that dismisses the detail screen's progress dialog, which must already be set when
 * the task runs.
 */
package app.listeners;

import com.galnonia.truelove.activities.DetailActivity;

public class DismissRunnable implements java.lang.Runnable {
    private final DetailActivity activity;
    public DismissRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDialog.dismiss();
    }
}
