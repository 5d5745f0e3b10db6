/*
 * Handles the rate button in the rating dialog, choosing a path from the rating shared through
 * ratings[0]. A rating of 3 or less turns the same dialog into a feedback form, whose submit
 * button RatingSubmitListener handles. A higher rating opens the store listing, marks the app
 * rated, shows a thank-you toast, logs the tap and closes the dialog shortly after.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fuzzproductions.ratingbar.RatingBar;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;

public final class RateClickListener implements View.OnClickListener {
    public final Activity activity;
    public final TextView messageView;
    /**
     * Same array instance that RatingChangeListener writes, so it holds the user's latest rating
     * at click time.
     */
    public final float[] ratings;
    public final TextView hintView;
    public final TextView titleView;
    public final MaterialButton button;
    public final Resources resources;
    public final LinearLayout feedbackLayout;
    public final LinearLayout submitLayout;
    public final RatingBar ratingBar;
    public final String packageName;
    public final Dialog dialog;
    public final PreferenceStore prefs;
    public final FirebaseAnalytics analytics;

    public RateClickListener(Activity context, float[] rating, TextView title, Resources resources, TextView message, TextView hint, LinearLayout feedbackLayout, LinearLayout submitLayout,
                      MaterialButton button, RatingBar ratingBar, String packageName, Dialog dialog, PreferenceStore preferenceStore, FirebaseAnalytics firebaseAnalytics) {
        this.activity = context;
        this.ratings = rating;
        this.titleView = title;
        this.resources = resources;
        this.messageView = message;
        this.hintView = hint;
        this.feedbackLayout = feedbackLayout;
        this.submitLayout = submitLayout;
        this.button = button;
        this.ratingBar = ratingBar;
        this.packageName = packageName;
        this.dialog = dialog;
        this.prefs = preferenceStore;
        this.analytics = firebaseAnalytics;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateTick(activity);

        // 3.0 or less switches to feedback mode; for example, a 3 keeps the user in the dialog,
        // while a 4 or 5 goes to the store.
        if (ratings[0] <= 3) {
            titleView.setText(resources.getString(R.string.feedback_txt1));
            messageView.setText(String.format(resources.getString(R.string.feedback_txt2)
                    , resources.getString(R.string.app_name)));
            messageView.setGravity(Gravity.CENTER);
            titleView.setTextColor(activity.getResources().getColor(R.color.rating_color1));
            hintView.setVisibility(View.VISIBLE);
            feedbackLayout.setVisibility(View.VISIBLE);

            submitLayout.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            // Locking the bar keeps the rating that chose this path from changing before submit.
            ratingBar.setClickable(false);
            ratingBar.setEnabled(false);
        } else {
            AppUtils.openPlayStore(activity, packageName);
            // The dialog is dismissed 1000 ms after the store intent starts, while the rest of
            // this branch runs immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1000);

            AppUtils.markAppRated(prefs);
            AppUtils.showToast(activity, resources.getString(R.string.thankyou_toast), Toast.LENGTH_LONG);
            AppUtils.logAnalyticsEvent(analytics, "Utils", "EVENT", "RATING_TAP", "TRUE");
        }
    }
}
