/*
 * On click, gives a short vibration and then runs the quote preview screen's back handling, as a
 * system back press would.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;
import com.galnonia.truelove.activities.QuotePreviewActivity;

public class QuotePreviewBackListener implements View.OnClickListener {
	public final QuotePreviewActivity activity;

	public QuotePreviewBackListener(QuotePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view){
		AppUtils.vibrateShort(activity);
		activity.onBackPressed();
	}
}
