package com.galnonia.truelove.activities;

import helpers.BackClickListener;

import web.SourceWebViewClient;

import listeners.SourceClickListener;

import utils.ActivityHelper;
import utils.AppUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.truelove.R;

public class ArticleSourceActivity extends AppCompatActivity {
    public ArticleSourceActivity activity = null;
    public Dialog loadingDialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_source);
        loadingDialog = AppUtils.showLoadingDialog(ArticleSourceActivity.this);
        try {
            activity = ArticleSourceActivity.this;

            Toolbar mToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationOnClickListener(new BackClickListener(4, activity));

            String sourceUrl = getIntent().getStringExtra("SOURCE_URL");
            String sourceText = getIntent().getStringExtra("SOURCE_TITLE");
            boolean showSourceButton = getIntent().getBooleanExtra("SHOW_SOURCE", false);

            mToolbar.setTitle(sourceText);

            WebView mWebView = findViewById(R.id.wv_source);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new SourceWebViewClient(1, activity));
            mWebView.loadUrl(sourceUrl);

            AppCompatImageView mIVShowSource=findViewById(R.id.iv_show_source_in_browser);
            mIVShowSource.setOnClickListener(new SourceClickListener(activity,0,sourceUrl));
            mIVShowSource.setVisibility(showSourceButton ? View.VISIBLE : View.GONE);

            ActivityHelper.applyWindowFlags(activity, false);

        } catch (Exception e) {
            AppUtils.logError(e);
            AppUtils.dismissDialog(loadingDialog);
        }

    }

}
