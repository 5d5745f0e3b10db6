/*
 * Shows articles from a Firestore collection in a vertical RecyclerView. The list itself lives in
 * the static MainActivity.articleList, so it outlives this activity. loadArticles rebinds that
 * list when it already holds items, and otherwise subscribes to the seven newest documents and
 * appends them. Tapping an item stores it in the static selectedArticle and opens
 * DetailArticleActivity. When offline, or when the query returns nothing, a placeholder layout is
 * shown instead, with a try-again button that repeats loadArticles.
 */
package com.galnonia.truelove.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.galnonia.truelove.R;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.PreferenceStore;
import app.listeners.ArticlesNavListener;
import app.listeners.ArticlesBannerRunnable;
import app.listeners.ArticlesScrollListener;
import app.model.Article;
import app.quotes.db.LoveDatabase;
import app.ui.AppAnimation;
import app.ui.adapters.CategoryArticleAdapter;
import app.ui.adapters.ItemClickListener;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ArticlesListActivity extends AppCompatActivity {

    public RecyclerView recyclerView = null;
    public CategoryArticleAdapter articlesAdapter = null;
    /**
     * Handed to DetailArticleActivity through this static field rather than intent extras; it is
     * set just before that activity starts.
     */
    public static Article selectedArticle = null;
    public ProgressDialog progressDialog = null;


    public PreferenceStore preferences = null;
    public LinearLayout noInternetLayout = null;
    public MaterialButton tryAgainButton = null;
    public ProgressBar progressBar = null;
    public Activity activity = null;
    /**
     * Read once in onCreate. The click handler saves the preference but leaves this field as it
     * was, so the hint decision keeps the value from creation for this instance.
     */
    public boolean fullScreenToastShown = false;
    public AdView bannerAd;
    public FrameLayout adContainer;
    public FirebaseAnalytics analytics;
    public FirebaseFirestore db;
    public LoveDatabase db_cache;
    public String collectionName = "articles";
    public boolean fetchedOnline = false;
    /**
     * Computed at construction and sent as the screen name with every analytics event logged here.
     */
    public String activityName = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles_list);

        try {
            activity = this;
            // Every failure path below, and the delayed task in setupArticlesAdapter, dismisses
            // this dialog.
            progressDialog = AppUtils.createProgressDialog(this);

            try {
                if (AdManager.bannerEnabled) {
                    adContainer = this.findViewById(R.id.adView_articles_list);
                    bannerAd = new AdView(this);
                    // Banner setup is deferred through post, so it runs later on the UI thread
                    // once the container is attached instead of inside onCreate.
                    adContainer.post(new ArticlesBannerRunnable(this));
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            db_cache = new LoveDatabase(getApplicationContext());
            analytics = FirebaseAnalytics.getInstance(this);
            db = FirebaseFirestore.getInstance();
            preferences = PreferenceStore.getInstance(getApplicationContext());
            // True once an item has been tapped, in any earlier session, while the list had items.
            fullScreenToastShown = preferences.prefs.getBoolean("KEY_FULL_SCREEN_ARTICLE_TOAST", false);

            // Creating the shared list here lets the fetch append to it and lets loadArticles test
            // its size without a null check.
            if (MainActivity.articleList == null) {
                MainActivity.articleList = new ArrayList<>();
            }


        } catch (Exception e) {
            AppUtils.showToast(ArticlesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }

        try {

            Toolbar myToolbar = findViewById(R.id.articlelist_toolbar);
            myToolbar.setTitle(getResources().getString(R.string.activity_articles_header));
            getDelegate().setSupportActionBar(myToolbar);
            myToolbar.setNavigationOnClickListener(new ArticlesNavListener(ArticlesListActivity.this));
            progressBar = findViewById(R.id.articlesListProgressBar);

            recyclerView = findViewById(R.id.recycler_articles_list_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.addOnScrollListener(new ArticlesScrollListener(ArticlesListActivity.this));
            // Must come before the offline branch below, which shows noInternetLayout that this
            // call assigns.
            setupTryAgainButton();

            if (AppUtils.isNetworkAvailable(activity)) {
                loadArticles();
            } else {
                AppUtils.dismissSafely(progressDialog);
                try {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    AppCompatImageView animatedImage = findViewById(R.id.noInternetImage);
                    ObjectAnimator animY;
                    // Slides the placeholder image up 60 pixels over 1000 ms, starting after 600
                    // ms.
                    animY = ObjectAnimator.ofFloat(animatedImage, "translationY", -60f);
                    animY.setDuration(1000);
                    animY.setStartDelay(600);
                    animY.start();
                } catch (Exception e) {
                    AppUtils.dismissSafely(progressDialog);
                    AppUtils.logException(e);
                }

            }

        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(ArticlesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }

    }


    /**
     * Binds the shared list and installs the click handler. It runs on every online snapshot and
     * for a session copy, and creates a new adapter each time.
     */
    public void setupArticlesAdapter() {

        try {
            articlesAdapter = new CategoryArticleAdapter(this, MainActivity.articleList);
            recyclerView.setAdapter(articlesAdapter);

            articlesAdapter.listener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Every tap is counted with AdManager.countAction, even one that opens
                    // nothing.
                    AdManager.countAction();
                    if (MainActivity.articleList != null && MainActivity.articleList.size() > 0 && MainActivity.articleList.get(position) != null) {
                        selectedArticle = (Article) MainActivity.articleList.get(position);
                        if (selectedArticle != null) {
                            AppUtils.vibrateShort(activity);
                            Intent intent = new Intent(activity, DetailArticleActivity.class);
                            startActivity(intent);
                            if (MainActivity.articleList.get(position) != null)
                                AppUtils.logAnalyticsEvent(analytics, activityName, "EVENT", "DETAIL_ARTICLE", "0");
                        }
                    }
                    // After the first tap on a non-empty list the flag is committed, so later
                    // sessions skip the hint toast.
                    if (!fullScreenToastShown && MainActivity.articleList != null && MainActivity.articleList.size() > 0) {
                        preferences.prefsEditor.putBoolean("KEY_FULL_SCREEN_ARTICLE_TOAST", true);
                        preferences.prefsEditor.commit();
                    }
                }
            };



            // Handler bound to the calling thread's looper. After AppUtils.defaultDelay it
            // dismisses the dialog and, if the hint has not been acknowledged and the list has
            // items, shows the hint once.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    AppUtils.dismissSafely(progressDialog);

                    if (!fullScreenToastShown && MainActivity.articleList != null && MainActivity.articleList.size() > 0) {
                        AppUtils.showToast(activity, getResources().getString(R.string.fullScreen_article_toast), Toast.LENGTH_LONG);
                    }

                }
            }, AppUtils.defaultDelay);





        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }


    }

    public void fetchArticlesOnline() {

        try {
            // Asks for the newest seven documents by id, in descending order. Passing this
            // activity scopes the listener to it, so Firestore detaches it when the activity
            // stops; until then every snapshot calls onEvent again.
            db.collection(collectionName)
                    .orderBy("id", Query.Direction.DESCENDING)
                    .limit(7L)
                    .addSnapshotListener(this, new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {
                            if (value != null) {
                                try {
                                    if (!value.isEmpty()) {

                                        // stored in arrayList sorted in descending order of keys
                                        DocumentSnapshot latestDocument = value.getDocuments().get(value.size() - 1);
                                        // With ids returned in descending order, the last document
                                        // is the oldest of the page, e.g. ids 70 down to 64 give
                                        // document 64, which is kept in
                                        // MainActivity.lastArticleDocument.
                                        MainActivity.lastArticleDocument = latestDocument;


                                        // Only ADDED changes are appended. On the first snapshot
                                        // every document counts as added, later snapshots append
                                        // only new ones, and modified or removed documents leave
                                        // the list unchanged.
                                        for (DocumentChange document : value.getDocumentChanges()) {
                                            if (document.getType() != DocumentChange.Type.ADDED)
                                                continue;
                                            Article article = document.getDocument().toObject(Article.class);
                                            MainActivity.articleList.add(article);
                                        }
                                        setupArticlesAdapter();

                                    } else {
                                        // An empty result shows the no-results placeholder rather
                                        // than an empty list.
                                        showLimitExceeded(ArticlesListActivity.this);
                                    }

                                } catch (Exception e) {
                                    AppUtils.logException(e);
                                }


                            } else {
                                // A null snapshot means the listener received an error instead.
                                AppUtils.logException(error);
                                AppUtils.dismissSafely(progressDialog);
                                AppUtils.showToast(ArticlesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                            }
                            // Hidden after every snapshot, whether it succeeded, was empty or
                            // failed.
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            progressBar.setVisibility(View.GONE);
            AppUtils.logException(e);
        }

        // Logged once per call, even when building the query threw.
        AppUtils.logAnalyticsEvent(analytics, activityName, "EVENT", "ARTICLE", "FETCH_ONLINE");

    }

    /**
     * Reuses the no-internet layout with a no-results image and message and hides the try-again
     * button, so no retry is offered. The image gets the same slide-up animation as the offline
     * screen.
     */
    public static void showLimitExceeded(ArticlesListActivity articlesListActivity) {
        try {

            articlesListActivity.noInternetLayout.setVisibility(View.VISIBLE);
            MaterialTextView textView = articlesListActivity.findViewById(R.id.noInternetTextview);
            AppCompatImageView animatedImage = articlesListActivity.findViewById(R.id.noInternetImage);
            animatedImage.setImageResource(R.drawable.search_no_results);
            textView.setText(R.string.online_max_limit_exceeded_images_msg);
            if (articlesListActivity.tryAgainButton != null)
                articlesListActivity.tryAgainButton.setVisibility(View.GONE);

            ObjectAnimator animY;
            animY = ObjectAnimator.ofFloat(animatedImage, "translationY", -60f);
            animY.setDuration(1000);
            animY.setStartDelay(600);
            animY.start();

        } catch (Exception e) {
            AppUtils.dismissSafely(articlesListActivity.progressDialog);
            AppUtils.logException(e);
        }

    }

    /**
     * Looks up the placeholder layout and its button and wires the retry. With a network it hides
     * the placeholder if it is visible and calls loadArticles; otherwise it only shows a toast.
     */
    public final void setupTryAgainButton() {
        try {
            noInternetLayout = findViewById(R.id.articleListNoInternetLayout);
            tryAgainButton = findViewById(R.id.noInternetTryagainButton);
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateShort(activity);

                    if (AppUtils.isNetworkAvailable(activity)) {
                        if (noInternetLayout != null && noInternetLayout.getVisibility() == View.VISIBLE) {
                            AppAnimation.hideView(noInternetLayout);
                        }
                        loadArticles();
                    } else {
                        AppUtils.showToast(ArticlesListActivity.this, getResources().getString(R.string.no_quotes_data_network_msg), Toast.LENGTH_LONG);
                    }

                }
            });
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(ArticlesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    public final void loadArticles() {
        try {
            // A non-empty shared list is rebound without a network call and logged as a session
            // copy; only an empty list triggers the Firestore query.
            if (MainActivity.articleList != null && MainActivity.articleList.size() > 0) {
                setupArticlesAdapter();
                AppUtils.logAnalyticsEvent(analytics, activityName, "EVENT", "ARTICLE", "SESSION_COPY");

            } else {
                fetchArticlesOnline();
            }
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }


    }

    @Override
    public void onBackPressed() {

        try {

            // With banners enabled, back is counted as an action and handed to
            // maybeShowInterstitial; this branch does not call finish itself.
            if (AdManager.bannerEnabled) {
                AdManager.countAction();
                AdManager.maybeShowInterstitial(ArticlesListActivity.this, true);
            } else
                finish();


        } catch (Exception e) {
            // Any failure still closes the screen.
            finish();
            AppUtils.logException(e);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner and closes the cache database, nulling it so it is not closed a
        // second time.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (db_cache != null) {
            db_cache.close();
            db_cache = null;
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, so it stays
        // paused while the activity is not in the foreground.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
        if (recyclerView != null) {
            recyclerView.invalidate();
        }
        preferences.decodeKey();
    }
}
