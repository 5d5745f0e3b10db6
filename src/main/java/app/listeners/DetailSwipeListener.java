/*
 * Gesture touch listener for the detail screen that keeps a public reference to the activity;
 * every gesture callback comes from the GestureTouchListener base class.
 */
package app.listeners;

import android.content.Context;

import com.galnonia.truelove.activities.DetailActivity;

import app.ui.adapters.GestureTouchListener;

public class DetailSwipeListener extends GestureTouchListener {

    public final DetailActivity detailActivity;

    public DetailSwipeListener(DetailActivity detailActivity, Context context) {
        super(context);
        this.detailActivity = detailActivity;
    }
}
