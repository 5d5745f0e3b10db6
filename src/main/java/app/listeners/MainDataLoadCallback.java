/*
 * Main-thread callback that receives the slider stories loaded for the home screen. A non-empty
 * list is appended to the activity's slider items before popular items load. A null or empty list
 * hides the slider, still loads popular items, marks the database not ready in preferences, and
 * shows both a non-cancelable data load error dialog and the in-page error layout. The two error
 * displays run in separate try blocks, so a failure while building the dialog still lets the
 * inline error layout appear.
 */
package app.listeners;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.ads.AppUtils;
import app.ads.PreferenceStore;
import app.model.Story;
import app.threading.MainLooperDispatcher;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;

import java.util.ArrayList;

public class MainDataLoadCallback extends MainLooperDispatcher {

    public final MainActivity activity;

    public MainDataLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(Object result) {
        ArrayList<Story> sliderImagesList = (ArrayList<Story>) result;
        // A null list counts as size zero, so null and empty both take the else branch.
        if ((sliderImagesList != null ? sliderImagesList.size() : 0) > 0) {
            // init slider items
            if (sliderImagesList.size() >= 1) {
                for (Story item : sliderImagesList) activity.sliderItems.add(item);
            }
            activity.loadPopularItems();

        } else {
            activity.sliderPager.setVisibility(View.GONE);
            activity.loadPopularItems();

            // Show the data load error dialog
            try {
                PreferenceStore preferenceStore = activity.preferenceStore;
                // The flag is written and committed before the dialog is built, so it is stored
                // even if building the dialog throws.
                preferenceStore.prefsEditor.putBoolean("KEY_IS_DB_READY", false);
                preferenceStore.prefsEditor.commit();
                AppUtils.dismissSafely(activity.progressDialog);
                AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "NO_NETWORK", "SHOW_DIALOG");
                activity.networkDialog = new Dialog(activity);
                activity.networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The dialog cannot be cancelled, so the user leaves it through the try-again or
                // close buttons wired below.
                activity.networkDialog.setCancelable(false);
                activity.networkDialog.setContentView(R.layout.dialog_data_load_error);
                activity.networkDialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
                activity.networkDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
                ImageView closeButton = activity.networkDialog.findViewById(R.id.data_load_error_close_button);
                AppCompatImageView logo = activity.networkDialog.findViewById(R.id.data_load_error_logo);
                activity.networkDialog.findViewById(R.id.data_load_error_tryagain_button).setOnClickListener(new TryAgainClickListener(activity));
                closeButton.setOnClickListener(new NoNetworkCloseListener(activity));
                activity.networkDialog.show();
                // After a 600 ms delay the logo slides 35 pixels up over one second.
                ObjectAnimator animator = ObjectAnimator.ofFloat(logo, "translationY", -35.0F);
                animator.setDuration(1000L);
                animator.setStartDelay(600L);
                animator.start();
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            // Show the in-page error layout with its reload button
            try {
                LinearLayout errorLayout = activity.findViewById(R.id.mainErrorLayout);
                // The inline reload button uses RetryClickListener, not the dialog's
                // TryAgainClickListener.
                activity.findViewById(R.id.errorDataReloadButton).setOnClickListener(new RetryClickListener(activity));
                errorLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }
}
