/*
 * Shows the credits screen: a titled toolbar with a close handler, the credit text rendered from
 * HTML with clickable links, and a possible interstitial ad.
 */
package com.galnonia.truelove.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.galnonia.truelove.R;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.listeners.CreditsCloseListener;

public class CreditsActivity
        extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        try {
            Toolbar toolbar = findViewById(R.id.credits_toolbar);
            toolbar.setTitle(getResources().getString(R.string.credits));
            // getColor(int) here is the single-argument Resources overload, which takes no theme.
            toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new CreditsCloseListener(this));

            TextView creditsTextView = findViewById(R.id.librariesCredits);
            // Html.fromHtml turns the markup in the credit string into styled text, and
            // LinkMovementMethod makes its links respond to taps.
            creditsTextView.setText(Html.fromHtml(getResources().getString(R.string.credit_text)));
            creditsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            AdManager.maybeShowInterstitial(this, false);
        } catch (Exception e) {
            AppUtils.showToast(CreditsActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }
    }
}
