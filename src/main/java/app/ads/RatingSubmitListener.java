/*
 * Submits low-rating feedback. On click it shows a loading dialog, marks the app rated, closes the
 * rating dialog and adds a document with the feedback text, rating and formatted time to the
 * Firestore collection user_ratings. The write runs asynchronously, with success and failure
 * callbacks on the main thread. A fixed 2000 ms timer hides the loading dialog and the passed
 * progress dialog whatever the write's outcome, and analytics records the tap as RATING_TAP LOW.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.galnonia.truelove.R;

import app.model.EmptyBox;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class RatingSubmitListener implements View.OnClickListener {
    public final Activity activity;
    public final EditText feedbackText;
    public final Resources resources;
    public final PreferenceStore prefs;
    public final Dialog dialog;
    public final float[] ratings;
    public final ProgressDialog progressDialog;
    public final FirebaseAnalytics analytics;

    public RatingSubmitListener(Activity activity, EditText feedbackText, Resources resources,
                         PreferenceStore prefs, Dialog dialog, float[] ratings, ProgressDialog progressDialog, FirebaseAnalytics analytics
    ) {
        this.activity = activity;
        this.feedbackText = feedbackText;
        this.resources = resources;
        this.prefs = prefs;
        this.dialog = dialog;
        this.ratings = ratings;
        this.progressDialog = progressDialog;
        this.analytics = analytics;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateTick(activity);
        // Captured up front; an empty string is submitted as-is.
        final String text = feedbackText.getText().toString();
        // The returned instance is kept in the shared static so the delayed hide below acts on the
        // same dialog.
        AppUtils.loadingDialog = AppUtils.showLoadingDialog(activity, AppUtils.loadingDialog, true, resources.getString(R.string.rating_submit_toast));
        AppUtils.markAppRated(prefs);
        dialog.dismiss();

        float rating = ratings[0];

        FirebaseStorage storage = StorageHolder.storage;
        try {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();
            CollectionReference ratingsCollection = firestore.collection("user_ratings");
            EmptyBox ratingEntry = new EmptyBox();

            Date date = Calendar.getInstance().getTime();
            // Day-month-year, then 12-hour time with no leading zero on the hour and an AM/PM
            // marker, using the default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy h:mm a");
            String currentTime = sdf.format(date);
            ratingEntry.feedback = text;
            ratingEntry.rating = rating;
            ratingEntry.time = currentTime;

            // add creates a document with a generated id. Exceptions thrown before this point are
            // only logged, and the timer below still runs.
            Task<DocumentReference> task = ratingsCollection.add(ratingEntry);
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new SuccessListener());
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new FailureLogger());

        } catch (Exception e) {
            AppUtils.logException(e);
        }

        // Runs regardless of the Firestore result, so the loading dialog closes after 2000 ms even
        // if the write is still pending.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.showLoadingDialog(activity, AppUtils.loadingDialog, false, "");
                AppUtils.dismissSafely(progressDialog);
            }
        }, 2000);

        AppUtils.logAnalyticsEvent(analytics, "Utils", "EVENT", "RATING_TAP", "LOW");
    }


}
