package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.ads.AppUtils;
import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;
import com.galnonia.truelove.activities.OnlinePhotosListActivity;

/**
 * Runnable that updates the list with newly fetched photos
 */
public class OnlinePhotosUpdateRunnable implements Runnable {
	public final OnlinePhotosListActivity activity;
	public final boolean pageLoaded;

	public OnlinePhotosUpdateRunnable(OnlinePhotosListActivity activity, boolean pageLoaded) {
		this.activity = activity;
		this.pageLoaded = pageLoaded;
	}

	@Override
	public void run() {
		AppUtils.dismissSafely(activity.progressDialog); // Dismiss loading indicator

		// Show empty state if no results found
		if(MainActivity.onlinePhotos.size() == 0){
			// onlinePhotos is a static list on MainActivity. When it is empty, the adapter is not
			// notified.
			activity.emptyLayout.setVisibility(View.VISIBLE);
		}else{
			// Refresh grid with the new items
			activity.photoAdapter.notifyDataSetChanged();

			activity.emptyLayout.setVisibility(View.GONE); // Hide empty layout
		}

		// Hide spinner and show message if max limit exhausted
		activity.loadingBar.setVisibility(View.GONE);
		// The toast appears only when no page was loaded but photos from earlier pages are still
		// listed.
		if (!pageLoaded && MainActivity.onlinePhotos.size() > 0) {
			AppUtils.showToast(activity.hostActivity, activity.getString(R.string.online_max_limit_exceeded_images_msg),
					Toast.LENGTH_SHORT);
		}
	}
}
