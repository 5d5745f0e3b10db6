/*
 * Decides how the app starts after the splash. onCreate increments a stored launch counter, checks
 * the stored version string and the local database, and then takes one of three paths. It opens
 * MainActivity after splashDelay, or starts DatabaseCopyTask to download the database when a
 * network is available, or opens MainActivity at once and logs a failure event.
 * logEventAndOpenMain is the shared exit for the failure and download paths, and
 * markVersionUpdated records "1.2" as VERSION_NAME.
 */
package com.galnonia.truelove.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.SplashDbCopyCallback;
import app.ads.ImageUtils;
import app.ads.PreferenceStore;
import app.ads.AppUtils;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Milliseconds to wait before opening MainActivity, used only when the local database already
     * exists.
     */
    public long splashDelay = 3000;
    /**
     * onDestroy clears this handler's pending callbacks, so the delayed start cannot fire after
     * the splash is gone.
     */
    public Handler splashHandler = new Handler();
    public int launchCount = 0;
    public PreferenceStore prefs = null;
    public static final int DEFAULT_INDEX = 0;
    public TextView headingText = null;
    public Dialog loadingDialog = null;
    public Activity activity = null;

    public FirebaseAnalytics analytics;
    public String screenName = getClass().getSimpleName();
    public String versionName;
    public boolean hasNetwork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Fully transparent status bar, with the layout drawn behind it by the flags above.
        getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));
        setContentView(R.layout.activity_splash);
        activity = this;

        RelativeLayout mainLayout = findViewById(R.id.spalsh_mainlayout);

        headingText = findViewById(R.id.headingText);
        headingText.setText(getResources().getString(R.string.splash_title));
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/bebas.otf");
        headingText.setTypeface(myCustomFont);

        hasNetwork = AppUtils.isNetworkAvailable(this);
        analytics = FirebaseAnalytics.getInstance(this);

        prefs = PreferenceStore.getInstance(getApplicationContext());
        // The counter is incremented and committed synchronously on each launch, so the first
        // launch stores 1.
        launchCount = prefs.prefs.getInt("KEY_APP_LAUNCH_COUNT", 0) + 1;
        prefs.prefsEditor.putInt("KEY_APP_LAUNCH_COUNT", launchCount);
        prefs.prefsEditor.commit();

        versionName = prefs.prefs.getString("VERSION_NAME", "1.0");
        try {
            // The first three characters are parsed as a number: "1.2" gives 1.2, while "0.9.1"
            // gives 0.9, which is below 1; a stored value shorter than three characters, or one
            // that is not numeric, throws and ends in the catch below.
            versionName = versionName.substring(0, 3);
            float v = Float.parseFloat(versionName);
            // stored versions below 1.0 drop the local database
            if (v < 1) {
                ImageUtils.deleteLocalDatabase(this);
            }
            boolean localDatabaseExists = ImageUtils.localDatabaseExists(getApplicationContext());

            if (localDatabaseExists) {
                markVersionUpdated();
                splashHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent myIntent = new Intent(activity, MainActivity.class);
                        startActivity(myIntent);
                        finish();
                    }
                }, splashDelay);
            } else {
                // Without the local database and without a network, MainActivity opens directly
                // with a NO_NETWORK failure event.
                if (hasNetwork) {
                    headingText.setVisibility(View.GONE);
                    new DatabaseCopyTask().execute(new String[]{});
                } else logEventAndOpenMain(false, "NO_NETWORK");
            }

        } catch (Exception e) {
            AppUtils.logException(e);
            // Any failure in the version or database checks still opens MainActivity, logged as a
            // failed DB_LOCAL_COPY.
            logEventAndOpenMain(false, "DB_LOCAL_COPY");
        }
    }

    public void logEventAndOpenMain(boolean success, String action) {
        try {
            if (success) {
                markVersionUpdated();
                AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", action, "TRUE");
            } else {
                AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", action, "FALSE");
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        Intent intent = new Intent(activity, MainActivity.class);
        startActivity(intent);
        finish();

        // The dialog call is posted to the UI thread because this method is also called from
        // DatabaseCopyTask's background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showLoadingDialog(activity, loadingDialog, false, "");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        splashHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Writes "1.2" only when the stored value differs, so repeated calls skip the commit.
     */
    public void markVersionUpdated() {
        try {
            versionName = prefs.prefs.getString("VERSION_NAME", "1.0");
            if (!versionName.equals("1.2")) {
                prefs.prefsEditor.putString("VERSION_NAME", "1.2");
                prefs.prefsEditor.commit();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public class DatabaseCopyTask extends AsyncTask<String, Void, Boolean> {
        @Override
        public void onPreExecute() {
            // onPreExecute runs on the UI thread and stores the dialog in loadingDialog, which
            // logEventAndOpenMain later passes back to AppUtils.showLoadingDialog.
            loadingDialog = AppUtils.showLoadingDialog(activity, loadingDialog, true, "");
        }

        @Override
        public void onPostExecute(Boolean result) {
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public Boolean doInBackground(final String... params) {
            try {
                ImageUtils.downloadDatabase(getApplicationContext(), "db", new SplashDbCopyCallback(SplashScreenActivity.this));

            } catch (Exception e) {
                AppUtils.logException(e);
                logEventAndOpenMain(false, "DB_LOCAL_COPY");
            }

            // The result is always false and onPostExecute is empty, so the task reports nothing
            // through its result; the outcome travels through SplashDbCopyCallback or the catch
            // above.
            return false;
        }
    }

}
