/*
 * On click, gives a short vibration and then runs the picture quotes list screen's back handling,
 * the same path a system back press takes.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;
import com.galnonia.truelove.activities.PictureQuotesListActivity;

public class PictureQuotesBackListener implements View.OnClickListener {
	public final PictureQuotesListActivity activity;

	public PictureQuotesBackListener(PictureQuotesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view){
		AppUtils.vibrateShort(activity);
		activity.onBackPressed();
	}
}
