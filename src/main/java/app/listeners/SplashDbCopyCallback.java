/*
 * Main-thread callback for the splash screen's database copy result. A result of 1 marks the
 * database ready, turns USE_DECRYPTION off and opens the main screen as a success. Any other value
 * marks the database not ready, opens the main screen as a failure and shows an error toast.
 */
package app.listeners;

import android.widget.Toast;

import app.ads.AppUtils;
import app.threading.MainLooperDispatcher;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.SplashScreenActivity;

public class SplashDbCopyCallback extends MainLooperDispatcher {

    public final SplashScreenActivity activity;

    public SplashDbCopyCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(Object result) {
        Long hasRemoteDB = (Long) result;
        try {
            // The Long is auto-unboxed here, so a null result throws and is caught below, which
            // opens the main screen as a failure.
            if (hasRemoteDB == 1) {
                activity.prefs.prefsEditor.putBoolean("KEY_IS_DB_READY", true);
                activity.prefs.prefsEditor.commit();
                activity.prefs.prefsEditor.putBoolean("USE_DECRYPTION", false);
                activity.prefs.prefsEditor.commit();
                activity.logEventAndOpenMain(true, "DB_REMOTE_COPY");

            } else {
                activity.prefs.prefsEditor.putBoolean("KEY_IS_DB_READY", false);
                activity.prefs.prefsEditor.commit();
                activity.logEventAndOpenMain(false, "DB_REMOTE_COPY");
                AppUtils.showToast(activity.activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            }

        } catch (Exception e) {
            // On any exception the app still moves on to the main screen, reported as a failure.
            activity.logEventAndOpenMain(false, "DB_REMOTE_COPY");
            AppUtils.logException(e);
        }
    }
}
