/*
 * Opens a web page inside the app, using the URL, title and source-button visibility passed as
 * Intent extras. A loading dialog is shown before setup begins. The toolbar, WebView client and
 * in-browser button are each given this activity and, for the button, the same URL the WebView
 * loads. Any exception during setup is logged and the dialog is dismissed.
 */
package com.galnonia.truelove.activities;

import app.listeners.BackClickListener;

import app.listeners.SourceWebViewClient;

import app.listeners.SourceClickListener;

import app.ads.AppUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.truelove.R;

public class ArticleSourceActivity extends AppCompatActivity {
    /**
     * Assigned at the start of the try block and passed to the back, WebView and browser-button
     * listeners.
     */
    public ArticleSourceActivity activity = null;
    public Dialog loadingDialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_source);
        // Shown before the try block so the catch block can dismiss it if setup fails.
        loadingDialog = AppUtils.showLoadingDialog(ArticleSourceActivity.this, null, true, "");
        try {
            activity = ArticleSourceActivity.this;

            Toolbar mToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationOnClickListener(new BackClickListener(activity));

            // Missing extras come back as null; SHOW_SOURCE defaults to false, so the browser
            // button stays hidden unless the caller asks for it.
            String sourceUrl = getIntent().getStringExtra("SOURCE_URL");
            String sourceText = getIntent().getStringExtra("SOURCE_TITLE");
            boolean showSourceButton = getIntent().getBooleanExtra("SHOW_SOURCE", false);

            setTitle(sourceText);

            WebView mWebView = findViewById(R.id.wv_source);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new SourceWebViewClient(activity));
            mWebView.loadUrl(sourceUrl);

            AppCompatImageView mIVShowSource=findViewById(R.id.iv_show_source_in_browser);
            mIVShowSource.setOnClickListener(new SourceClickListener(activity,sourceUrl));
            // GONE rather than INVISIBLE, so a hidden button takes no space in the toolbar layout.
            mIVShowSource.setVisibility(showSourceButton ? View.VISIBLE : View.GONE);

            AppUtils.applyWindowFlags(activity, false);

        } catch (Exception e) {
            AppUtils.logException(e);
            // Without this, a failed setup would leave the loading dialog covering the screen.
            loadingDialog.dismiss();
        }

    }

}
