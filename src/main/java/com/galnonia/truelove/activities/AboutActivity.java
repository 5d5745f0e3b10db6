/*
 * About screen that shows the installed version and support text, with share, rate and email
 * actions each reachable from both an image and a text view. All six views share one click handler
 * keyed on view id. A failure anywhere in setup shows an error toast, logs the exception and
 * leaves the rest of the setup undone.
 */
package com.galnonia.truelove.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.listeners.AboutNavListener;

import com.galnonia.truelove.R;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        try {
            Toolbar myToolbar = findViewById(R.id.about_toolbar);
            myToolbar.setTitle(getResources().getString(R.string.activity_about_header));
            getDelegate().setSupportActionBar(myToolbar);
            myToolbar.setNavigationOnClickListener(new AboutNavListener(AboutActivity.this));

            // Read from the installed package's info; a lookup failure lands in the catch below.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            AppCompatTextView versionTextView = findViewById(R.id.about_version);
            AppCompatTextView supportTextView = findViewById(R.id.about_support);
            versionTextView.setText("version: " + versionName);
            supportTextView.setText(getResources().getString(R.string.about_support));

            findViewById(R.id.shareImageViewId).setOnClickListener(this);
            findViewById(R.id.rateImageViewId).setOnClickListener(this);
            findViewById(R.id.emailImageViewId).setOnClickListener(this);
            findViewById(R.id.shareTextViewId).setOnClickListener(this);
            findViewById(R.id.rateTextViewId).setOnClickListener(this);
            findViewById(R.id.emailTextViewId).setOnClickListener(this);

            // Runs last, so an interstitial is only considered when all the setup above succeeded.
            AdManager.maybeShowInterstitial(AboutActivity.this,false);
        } catch (Exception e) {
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Vibrates on every tap, before the id is checked.
        AppUtils.vibrateShort(this);
        // The image and text ids of the same action fall through to one case.
        switch (v.getId()) {
            case R.id.shareTextViewId:
            case R.id.shareImageViewId:
                AppUtils.shareApp(this);
                break;
            case R.id.rateImageViewId:
            case R.id.rateTextViewId:
                // Rating opens the store page for this app's package only when a network is
                // available; offline it only shows a toast.
                if (AppUtils.isNetworkAvailable(this))
                    AppUtils.openPlayStore(this, "com.galnonia.truelove");
                else
                    AppUtils.showToast(this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_SHORT);
                break;
            case R.id.emailImageViewId:
            case R.id.emailTextViewId:
                AppUtils.sendFeedbackEmail(this);
                break;
        }

    }
}
