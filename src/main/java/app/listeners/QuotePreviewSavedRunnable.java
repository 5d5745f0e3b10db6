/*
 * Reports a finished save on the preview screen: a long toast with the saved-in-gallery text, then
 * the view button and saved label made visible, and the progress dialog closed last. It changes
 * views, so it must run on the UI thread.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.QuotePreviewActivity;
import app.ads.AppUtils;

public class QuotePreviewSavedRunnable implements Runnable {
	public final QuotePreviewActivity activity;

	public QuotePreviewSavedRunnable(QuotePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.saved_in_gallery_toast),Toast.LENGTH_LONG);
		activity.viewButton.setVisibility(View.VISIBLE);
		activity.savedLabel.setVisibility(View.VISIBLE);

		AppUtils.dismissSafely(activity.progressDialog);
	}
}
