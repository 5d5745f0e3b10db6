/*
 * Moves IntroActivity's pager forward by one page per tap until the adapter's last page.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.galnonia.truelove.activities.IntroActivity;
import com.galnonia.truelove.activities.SplashScreenActivity;

/**
 * Shows the next onboarding page; on the last page marks onboarding done and opens the splash screen.
 */
public class OnboardingNextListener implements View.OnClickListener {

    public final IntroActivity activity;

    public OnboardingNextListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int next = activity.viewPager.getCurrentItem() + 1;
        // With 3 pages, a tap on page 0 or 1 moves to the next page. A tap on page 2 gives next =
        // 3, which is not below 3, so onboarding ends.
        if (next < activity.onboardingAdapter.getItemCount()) {
            activity.viewPager.setCurrentItem(next);
        } else {
            // The flag is committed before the splash screen is started.
            activity.prefs.prefsEditor.putBoolean("KEY_APP_ONBOARDING", true);
            activity.prefs.prefsEditor.commit();
            activity.startActivity(new Intent(activity, SplashScreenActivity.class));
            // finish removes the intro from the back stack, so pressing back from the splash
            // screen does not return here.
            activity.finish();
        }
    }
}
