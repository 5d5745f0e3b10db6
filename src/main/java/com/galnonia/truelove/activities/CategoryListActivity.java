/*
 * Shows a two-column grid of categories for the main type given by the MAIN_TYPE_ID extra.
 * onCreate first builds the progress dialog, optional banner, database and analytics, then sets up
 * the toolbar and grid and calls loadCategories, which queues a database read and binds the
 * delivered list to a new adapter. Taps open TextQuotesListActivity with a name and id read from
 * the static badges list at the tapped position, and log an analytics event. The banner, the ad
 * manager and the database follow the activity's pause, resume and destroy calls.
 */
package com.galnonia.truelove.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.listeners.CategoryCloseClick;
import app.listeners.CategoryDismissRunnable;
import app.listeners.CategoryItemClickListener;
import app.listeners.CategoryNameComparator;
import app.model.Badge;
import app.model.Marker;
import app.quotes.db.CategoryListLoader;
import app.quotes.db.LoveDatabase;
import app.threading.MainLooperDispatcher;
import app.ui.adapters.CategorySimpleAdapter;
import app.ui.adapters.ItemClickListener;

import java.util.ArrayList;
import java.util.Collections;

public class CategoryListActivity
        extends AppCompatActivity
        implements ItemClickListener {

    /**
     * Static, so it is shared by every instance and starts empty; onItemClick reads its entries by
     * grid position.
     */
    public static ArrayList<Badge> badges = new ArrayList<>();
    public RecyclerView recyclerView = null;
    public AdView adView;
    public CategorySimpleAdapter adapter = null;
    public String title = "";
    public ProgressDialog progressDialog = null;
    /**
     * Replaced by the loader's result in deliver, then set to null in onDestroy.
     */
    public ArrayList<Marker> categories;
    public FirebaseAnalytics analytics;
    public LoveDatabase dataLoader;
    public FrameLayout adContainer;
    /**
     * Sent to the loader as a string; 1, 2 and 5 also choose the toolbar title in onCreate.
     */
    public int mainTypeId;
    /**
     * Passed as the event source to the analytics event logged on each item tap.
     */
    public String tag = getClass().getSimpleName();

    public void loadCategories() {
        try {
            // The read is queued on the database helper rather than run here, so this method
            // returns before the list arrives; the categories are bound later, inside deliver.
            dataLoader.helper.enqueueRead(new CategoryListLoader(dataLoader, String.valueOf(mainTypeId), new MainLooperDispatcher() {
                        @Override
                        public void deliver(Object result) {
                            // The loader's result is cast unchecked to a list of Marker; deliver
                            // sets the adapter on the RecyclerView, so it relies on being called
                            // on the main thread.
                            CategoryListActivity.this.categories = (ArrayList<Marker>) result;
                            int countRetrieved = categories.size();
                            if (categories != null) {
                                try {
                                    if (categories.size() > 0) {
                                        // The sort has its own try, so an exception from the
                                        // comparator is only logged and the unsorted list is still
                                        // shown.
                                        Collections.sort(categories, new CategoryNameComparator(CategoryListActivity.this));
                                    }
                                } catch (Exception ex) {
                                    AppUtils.logException(ex);
                                }
                            }
                            loadCategoryImg();
                            try {
                                if (CategoryListActivity.this.categories != null) {
                                    // A new adapter is built for each delivered list, and its
                                    // click listener is set right after it is attached to the
                                    // grid.
                                    adapter = new CategorySimpleAdapter(CategoryListActivity.this, categories);
                                    recyclerView.setAdapter(adapter);
                                    adapter.listener = new CategoryItemClickListener(CategoryListActivity.this);
                                }

                            } catch (Exception ex) {
                                // On a binding failure the progress dialog is closed so it does
                                // not stay on screen behind the error toast.
                                AppUtils.dismissSafely(progressDialog);
                                AppUtils.showToast(CategoryListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                                AppUtils.logException(ex);
                            }
                        }
                    }
            ));
        } catch (Exception e) {
            // This catch covers only building and queuing the read; failures inside deliver are
            // handled by the catches in that callback.
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(CategoryListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    // Looks up each category's drawable, falling back to the test image.
    private void loadCategoryImg() {
        try {
            if (categories != null) {
                for (int x = 0; x < categories.size(); x++) {
                    // Only non-null entries with a positive count are looked at; the count becomes
                    // the number in the drawable name.
                    if (categories.get(x) != null && categories.get(x).count > 0) {
                        Marker myCategory = categories.get(x);
                        int pic = (categories.get(x).count);
                        int id;
                        // For example, a count of 3 looks up "drawable/category_3"; getIdentifier
                        // returns 0 when no such resource exists, and then the "drawable/test" id
                        // is taken instead.
                        if (getResources().getIdentifier("drawable/category_" + pic, null, getPackageName()) != 0) {
                            id = getResources().getIdentifier("drawable/category_" + pic, null, getPackageName());
                        } else {
                            id = getResources().getIdentifier("drawable/test", null, getPackageName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.showToast(CategoryListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            AppUtils.vibrateShort(this);
            AdManager.countAction();
            // An index outside badges throws and lands in the catch below, which shows the long
            // error toast rather than the short one in the else branch.
            if (badges != null && badges.get(position) != null) {

                Intent catInt = new Intent(this, TextQuotesListActivity.class);
                catInt.putExtra("MAIN_CATEGORY_NAME", badges.get(position).tag);
                // The level is sent as a string under MAIN_CATEGORY_ID, next to the tag as
                // MAIN_CATEGORY_NAME.
                catInt.putExtra("MAIN_CATEGORY_ID", String.valueOf(badges.get(position).level));
                startActivity(catInt);

                AppUtils.logAnalyticsEvent(analytics, tag, "EVENT", "CATEGORY_NAME", badges.get(position).tag);
            } else {
                AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            }
        } catch (Exception ex) {
            AppUtils.showToast(CategoryListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        try {
            progressDialog = AppUtils.createProgressDialog(this);
            try {
                // The banner is created only when banners are enabled; otherwise adView stays
                // null, and the lifecycle methods skip it.
                if (AdManager.bannerEnabled) {
                    adContainer = findViewById(R.id.adView_categ_list);
                    adView = new AdView(this);
                    AdManager.loadBanner(this, adContainer, adView);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            categories = new ArrayList();
            dataLoader = new LoveDatabase(getApplicationContext());
            analytics = FirebaseAnalytics.getInstance(this);
            // A missing extra falls back to 1; ids other than 1, 2 and 5 leave the title empty.
            mainTypeId = getIntent().getIntExtra("MAIN_TYPE_ID", 1);

            if (mainTypeId == 1) {
                title = "Love Messages";
            } else if (mainTypeId == 2) {
                title = "Quotes by Category";
            } else if (mainTypeId == 5) {
                title = "Captions";
            }

        } catch (Exception e) {
            AppUtils.showToast(CategoryListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }

        // The toolbar and grid are set up in a second try, so a failure in the setup above still
        // lets the screen try to show its list.
        try {
            Toolbar toolbar = findViewById(R.id.category_list_toolbar);
            toolbar.setTitle(title);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new CategoryCloseClick(this));
            recyclerView = findViewById(R.id.recycler_category_list_view);
            recyclerView.setHasFixedSize(true);
            // Two columns per row; the fixed-size flag tells the RecyclerView that adapter changes
            // do not alter its own size.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            loadCategories();
            AdManager.maybeShowInterstitial(this, false);
            // A Handler created here binds to the main looper, so the dismiss runnable runs on the
            // UI thread after AppUtils.defaultDelay.
            final Handler handler = new Handler();
            handler.postDelayed(new CategoryDismissRunnable(this), AppUtils.defaultDelay);
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(CategoryListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }

        AdManager.maybeShowInterstitial(this, false);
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
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        recyclerView.invalidate();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad manager is released before this activity's banner is destroyed and its database
        // is closed.
        AdManager.release();
        if (adView != null) {
            adView.destroy();
        }
        if (dataLoader != null) {
            dataLoader.close();
            dataLoader = null;
        }
        if (categories != null) {
            categories = null;
        }
    }
}
