/*
 * Shows one article, taken from ArticlesListActivity.selectedArticle, with its title, author,
 * sources, a header image loaded by Glide, and the body rendered as HTML in a WebView sized by the
 * saved font preference. onCreate reads the article and preferences in a first try block, then
 * binds views, starts text-to-speech and schedules the progress dismissal in a second, so the
 * first must fill articleTitle, articleText, articleBody and fontSize before the second uses them.
 * The body is kept twice: raw HTML for the WebView and plain text for sharing. Speech, ads and the
 * database are stopped, paused or released with the activity lifecycle.
 */
package com.galnonia.truelove.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.PreferenceStore;
import app.listeners.ArticleBackClickListener;
import app.listeners.DetailArticleBannerRunnable;
import app.listeners.DismissProgressRunnable;
import app.listeners.ShareClickListener;
import app.listeners.TtsInitListener;
import app.listeners.TtsToggleClickListener;
import app.ads.GradientUtils;
import app.quotes.db.LoveDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DetailArticleActivity
        extends AppCompatActivity {

    public AdView adView;
    public FirebaseAnalytics analytics;
    public FrameLayout adContainer;
    public ProgressDialog progressDialog = null;
    public LoveDatabase dataManager = null;
    public SharedPreferences prefs = null;
    public Activity activity = null;
    public TextToSpeech tts;
    /**
     * Keeps the article's raw HTML; it is the body loaded into the WebView.
     */
    public String articleBody;
    /**
     * Reset to false in onResume, together with the speaker icon, because onPause stops any speech
     * in progress.
     */
    public boolean isSpeaking = false;
    /**
     * Holds the raw description at first, then is replaced by its plain-text form in onCreate;
     * shareContent sends this plain text.
     */
    public String articleText = "";
    public String articleTitle = "";
    public String tag = getClass().getSimpleName();
    public TextView titleView;
    public TextView authorView;
    public TextView imageSourceView;
    public TextView sourceView;
    public WebView webView;
    public AppCompatImageView headerImage;
    public AppCompatImageView speakerIcon;
    public AppCompatImageView shareIcon;
    /**
     * 17 is only the starting value; onCreate replaces it with the snapped preference, and the
     * title is drawn 4 sp larger.
     */
    public float fontSize = 17f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_article);
        activity = this;

        try {
            progressDialog = AppUtils.createProgressDialog(this);
            try {
                if (AdManager.bannerEnabled) {
                    adContainer = findViewById(R.id.adView_detailarticle);
                    adView = new AdView(this);
                    // Posting defers the banner load to the UI thread's queue, so it runs after
                    // onCreate has returned.
                    adContainer.post(new DetailArticleBannerRunnable(this));
                }
            } catch (Exception ex) {
                AppUtils.logException(ex);
            }

            // The selected article must be set before this screen opens.
            Objects.requireNonNull(ArticlesListActivity.selectedArticle);
            articleText = ArticlesListActivity.selectedArticle.getDescription();
            articleTitle = ArticlesListActivity.selectedArticle.getTitle();
            // articleBody is copied before articleText is converted to plain text below, so the
            // WebView still gets the HTML.
            articleBody = articleText;
            dataManager = new LoveDatabase(this);
            PreferenceStore.getInstance(getApplicationContext());
            analytics = FirebaseAnalytics.getInstance(this);
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // A missing preference reads as 0 before it is snapped to a step.
            int rawFontSize = prefs.getInt(getString(R.string.key_font_size), 0);
            fontSize = AppUtils.snapToStep(rawFontSize);

        } catch (Exception e) {
            AppUtils.showToast(DetailArticleActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }

        try {
            Toolbar toolbar = findViewById(R.id.activity_detail_article_toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new ArticleBackClickListener(this));
            RelativeLayout contentRelativeLayout = this.findViewById(R.id.detailArticleRelativelayoutid);
            speakerIcon = findViewById(R.id.ttspeechImageId);
            shareIcon = findViewById(R.id.article_share_ImageId);
            titleView = findViewById(R.id.article_title_id);
            headerImage = findViewById(R.id.article_header_image_id);
            authorView = findViewById(R.id.article_byauthor_id);
            imageSourceView = findViewById(R.id.article_img_source_id);
            sourceView = findViewById(R.id.article_source_id);
            webView = findViewById(R.id.simpleWebView);

            titleView.setText(articleTitle);
            articleText = AppUtils.fromHtmlText(articleText).toString();
            // The page is built from the raw HTML body, the font size and the background and text
            // colours as hex strings.
            String finalHtml = AppUtils.buildHtmlPage(articleBody, fontSize, GradientUtils.colorToHex(this, R.color.activity_background), GradientUtils.colorToHex(this, R.color.article_desc_text_color));

            // The asset base URL lets relative references in the HTML resolve against the app's
            // assets folder.
            webView.loadDataWithBaseURL("file:///android_asset/", finalHtml, "text/html; charset=UTF-8", null, null);

            // For example, a fontSize of 17 gives a 21 sp title.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + 4);
            authorView.setText(ArticlesListActivity.selectedArticle.getAuthor());
            imageSourceView.setText(ArticlesListActivity.selectedArticle.getImageSource());
            sourceView.setText(ArticlesListActivity.selectedArticle.getSource());
            String headerImgUrl = AppUtils.spacesUrl(ArticlesListActivity.selectedArticle.getItem());

            // The placeholder shows while loading, and the error drawable shows on failure; the
            // 0.05 thumbnail loads a preview at 5% of full size first, and ALL caches both the
            // source and the resized image on disk.
            Glide.with(this)
                    .load(headerImgUrl)
                    .error(R.drawable.artilce_bg)
                    .placeholder(R.drawable.artilce_bg)
                    .thumbnail(0.05f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(headerImage);

            speakerIcon.setOnClickListener(new TtsToggleClickListener(this));
            shareIcon.setOnClickListener(new ShareClickListener(this));

            // The speech engine gets its own try, so if it fails to start the toast is shown but
            // the progress dismissal and interstitial below still run.
            try {
                tts = new TextToSpeech(this, new TtsInitListener(this));
            } catch (Exception ex) {
                AppUtils.showToast(DetailArticleActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                AppUtils.logException(ex);
            }

            final Handler handler = new Handler();
            handler.postDelayed(new DismissProgressRunnable(this), AppUtils.defaultDelay);
            AdManager.maybeShowInterstitial(this, false);
        } catch (Exception ex) {
            AppUtils.showToast(DetailArticleActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Greedy word wrap on single spaces: a word joins the current line while the line length plus
     * a space plus the word stays strictly below maxLineLength, and each line keeps a trailing
     * space. Example with "aa bb cc" and a limit of 6: "aa " counts 3, then 3+1+2 is 6, which is
     * not below 6, so the lines become "aa ", "bb " and "cc ". Returns null after the error toast
     * if the text is null or anything throws.
     */
    public final String[] splitTextIntoLines(String wholetext, int maxLineLength) {

        try {
            String[] wordsInText = wholetext.split(" ");
            StringBuilder builder = new StringBuilder("");
            List<String> array_of_Strings = new ArrayList();
            // Text shorter than the limit is added whole, up front, with no trailing space.
            if (wholetext.length() < maxLineLength)
                array_of_Strings.add(wholetext);

            int lengthCount = 0;
            for (int i = 0; i < wordsInText.length; i++) {

                if ((lengthCount + 1 + wordsInText[i].length()) < maxLineLength) {
                    builder = builder.append(wordsInText[i]).append(" ");
                    lengthCount = lengthCount + 1 + wordsInText[i].length();
                } else {
                    array_of_Strings.add(builder.toString());
                    builder = new StringBuilder(wordsInText[i]).append(" ");
                    lengthCount = 1 + wordsInText[i].length();
                }
            }
            // The last partly filled line is added only when the text is at least the limit long.
            if (wholetext.length() >= maxLineLength)
                array_of_Strings.add(builder.toString());
            return array_of_Strings.toArray(new String[array_of_Strings.size()]);
        } catch (Exception e) {
            AppUtils.showToast(DetailArticleActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }
        return null;
    }

    public void shareContent() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, articleTitle);
            // The subject is the title alone; the body is the title, a blank line, and the
            // plain-text article.
            intent.putExtra(Intent.EXTRA_TEXT, articleTitle + "\n\n" + articleText);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_via)));
        } catch (Exception e) {
            AppUtils.showToast(DetailArticleActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // With banners enabled, the action is counted and the interstitial is requested with
            // true; this branch does not call finish() itself.
            if (AdManager.bannerEnabled) {
                AdManager.countAction();
                AdManager.maybeShowInterstitial(this, true);
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }

        // The container is emptied and dropped after the banner is destroyed.
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }

        if (dataManager != null) {
            dataManager.close();
            dataManager = null;
        }

        // stop() ends any current speech, and shutdown() then releases the engine; it is not used
        // again afterward.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adView != null) {
            adView.pause();
        }

        // Speech is stopped only when it is actually playing.
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        isSpeaking = false;
        // The icon is reset to off to match the isSpeaking flag, since onPause already stopped any
        // speech.
        speakerIcon.setImageResource(R.drawable.speaker_off);
    }

}
