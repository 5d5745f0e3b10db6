/*
 * Click handler for a rating dialog's "not now" choice: it gives a haptic tick, closes the dialog,
 * and then logs an analytics event tagged Utils, EVENT, RATING_TAP and NOT_NOW.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class NotNowClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;
    public final FirebaseAnalytics analytics;

    public NotNowClickListener(Activity activity, Dialog dialog, FirebaseAnalytics analytics) {
        this.activity = activity;
        this.dialog = dialog;
        this.analytics = analytics;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateTick(activity);
        dialog.dismiss();
        AppUtils.logAnalyticsEvent(analytics, "Utils", "EVENT", "RATING_TAP", "NOT_NOW");
    }
}
