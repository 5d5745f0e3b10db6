/*
 * Makes the main dashboard sections visible. If the database is flagged ready, it also binds
 * today's quote card views, has the activity load the story into them and makes the card open
 * MainQuoteClickListener. It then closes the progress dialog unless the activity came from a
 * notification. With plain backgrounds on, it sets the shared default line count to 14.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;
import app.ads.ImageUtils;
import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;

public class DashboardInitRunnable implements Runnable {
	public final MainActivity activity;

	public DashboardInitRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Show main sections
		activity.placeholderImage.setVisibility(View.VISIBLE);
		activity.popularLayout.setVisibility(View.VISIBLE);
		activity.quotesTopLayout.setVisibility(View.VISIBLE);
		activity.quotesCategoryLayout.setVisibility(View.VISIBLE);
		activity.featuredLayout.setVisibility(View.VISIBLE);

		// Load today's quote if database ready
		if (activity.isDbReady) {
			// A failure while binding or loading the story closes the progress dialog and is
			// logged. The sections stay visible, but the card may be left without its click
			// listener.
			try {
				activity.storyCard = activity.findViewById(R.id.dashboardTodayQuoteCardLayout);
				activity.storyText = activity.findViewById(R.id.dashboardTodayQuoteText);
				activity.quoteBackgroundView = activity.findViewById(R.id.dashboardTodayQuoteSquareImage);
				activity.loadStory();
				activity.storyCard.setOnClickListener(new MainQuoteClickListener(activity));
			} catch (Exception ex) {
				AppUtils.dismissSafely(activity.progressDialog);
				AppUtils.logException(ex);
			}
		}

		// When hasNotificationIntent is set, this runnable leaves the dialog open unless the catch
		// above has already closed it.
		if(!activity.hasNotificationIntent)
			AppUtils.dismissSafely(activity.progressDialog);

		if (ImageUtils.plainBackgrounds)
			MainActivity.defaultLineCount = 14;
	}
}
