/*
 * On click, gives a short vibration through the article screen's Activity reference, then has the
 * article screen share its content.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;
import com.galnonia.truelove.activities.DetailArticleActivity;

public class ShareClickListener implements View.OnClickListener {
	public final DetailArticleActivity activity;

	public ShareClickListener(DetailArticleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppUtils.vibrateShort(activity.activity);
		activity.shareContent();
	}
}
