/*
 * Handles the preview screen's download popup menu. The home screen and lock screen items each
 * call QuotePreviewActivity.showLoadingThenPreview with "home" or "lock" and log a matching
 * PREVIEW_SCREEN analytics event.
 */
package app.listeners;

import android.view.MenuItem;

import app.ads.AppUtils;
import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.QuotePreviewActivity;
import androidx.appcompat.widget.PopupMenu;

public class QuotePreviewMenuItemListener implements PopupMenu.OnMenuItemClickListener {
	public final QuotePreviewActivity activity;

	public QuotePreviewMenuItemListener(final QuotePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		AppUtils.vibrateTick(activity);
		// Any other item leaves eventName empty, so only the vibration happens and nothing is
		// logged.
		String eventName = "";

		switch(item.getItemId()){
			case R.id.download_menu_home_screen:
				QuotePreviewActivity.showLoadingThenPreview(activity, "home");
				eventName = "SET_AS_HOMESCREEN";
				break;

			case R.id.download_menu_lock_screen:
				QuotePreviewActivity.showLoadingThenPreview(activity, "lock");
				eventName = "SET_AS_LOCKSCREEN";
				break;
		}

		if(!eventName.isEmpty())
			AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "PREVIEW_SCREEN", eventName);
		// Returning false tells PopupMenu that the click was not consumed.
		return false;
	}
}
