/*
 * Application startup that applies the saved night-mode choice as the app-wide default before any
 * activity is created, then installs a process-wide uncaught exception handler and initializes
 * Firebase.
 */
package com.galnonia.truelove;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import app.ErrorReporter;
import app.ads.AppUtils;

import com.google.firebase.FirebaseApp;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {


            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // A missing preference counts as false, so a fresh install starts in light mode.
            boolean isNightModeEnabled = pref.getBoolean(getString(R.string.key_Night_Mode), false);

            if (isNightModeEnabled) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }

            // Separate try so that a failure here is logged on its own, after the theme has
            // already been set.
            try {
                // Replaces the default handler for every thread that has no handler of its own.
                Thread.setDefaultUncaughtExceptionHandler(new ErrorReporter(this));
                FirebaseApp.initializeApp(getApplicationContext());
            } catch (Exception e) {
                AppUtils.logException(e);
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

}
