/*
 * Handles the outcome of a remote database copy on the main looper. A Long result of 1 marks the
 * database ready, turns decryption off and restarts the app from the splash screen. Any other
 * value marks the database not ready and shows an error toast. Both outcomes are logged to
 * analytics, and a MainDelayedRunnable is then queued on the UI thread.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import app.ads.AppUtils;
import app.threading.MainLooperDispatcher;
import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;
import com.galnonia.truelove.activities.SplashScreenActivity;

public class DbCopyResponseCallback extends MainLooperDispatcher {
	public final MainActivity activity;

	public DbCopyResponseCallback(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void deliver(final Object result) {
		// A null result passes this cast but throws when it is unboxed in the comparison below,
		// and the catch turns that into the error toast.
		Long response = (Long)result;

		try {
			if(response == 1) {
				activity.preferenceStore.saveBoolean("KEY_IS_DB_READY", true);
				activity.preferenceStore.saveBoolean("USE_DECRYPTION", false);
				AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "DB_REMOTE_COPY", "TRUE");

				// The activity finishes, the splash screen is started, and finishAffinity then
				// closes the rest of this task's affinity, so the app comes back up with the flags
				// saved above.
				activity.finish();
				activity.startActivity(new Intent(activity.getApplicationContext(), SplashScreenActivity.class));
				activity.finishAffinity();
			}else {
				activity.preferenceStore.saveBoolean("KEY_IS_DB_READY", false);
				AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "DB_REMOTE_COPY", "FALSE");
				AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
			}
		}catch(Exception ex) {
			AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
			AppUtils.logException(ex);
		}
		// This runs after either branch and after a caught exception.
		activity.runOnUiThread(new MainDelayedRunnable(this));
	}
}
