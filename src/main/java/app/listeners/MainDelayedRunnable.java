/*
 * Delayed task that shows the main activity's loading dialog, reaching the activity through the
 * given DbCopyResponseCallback.
 */
package app.listeners;

import app.ads.AppUtils;

public class MainDelayedRunnable implements Runnable {

    private final DbCopyResponseCallback holder;

    public MainDelayedRunnable(DbCopyResponseCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AppUtils.showLoadingDialog(holder.activity, holder.activity.loadingDialog, false, "");
    }
}
