/*
 * Result handler, delivered through MainLooperDispatcher, that appends the loaded Badge list to
 * MainActivity.authorItems. It then runs the dashboard setup steps in a fixed order and schedules
 * three delayed tasks.
 */
package app.listeners;

import android.os.Handler;

import app.ads.AppUtils;
import app.model.Badge;
import app.threading.MainLooperDispatcher;

import com.galnonia.truelove.activities.MainActivity;

import java.util.ArrayList;

/**
 * Receives the random quote types for the authors grid, then sets up the rest of the dashboard.
 */
public class PopularItemsCallback extends MainLooperDispatcher {

    public final MainActivity activity;

    public PopularItemsCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(Object result) {
        // A null result adds no items, but setup still runs, so the authors grid is built from
        // whatever authorItems already holds.
        ArrayList list = (ArrayList) result;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                activity.authorItems.add((Badge) list.get(i));
            }
        }
        // authorItems is filled before setupAuthorRecycler runs, so that recycler sees the new
        // badges.
        activity.setupSliderPager();
        activity.setupIconRecycler();
        activity.setupPopularRecycler();
        activity.setupAuthorRecycler();
        activity.scheduleDefaultNotifications();
        activity.setupRateShareButton();
        activity.setupReminderIcon();
        activity.handleNotificationIntent();

        // new Handler() binds to the calling thread's looper. All three tasks share
        // AppUtils.defaultDelay, so they run in the order they were posted.
        Handler handler = new Handler();
        handler.postDelayed(new DashboardInitRunnable(activity), AppUtils.defaultDelay);
        handler.postDelayed(new NewVersionCheckRunnable(activity), AppUtils.defaultDelay);
        handler.postDelayed(new MainPostRunnable(activity), AppUtils.defaultDelay);
    }
}
