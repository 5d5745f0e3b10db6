/*
 * Shows the text quotes of one category in a vertical list and handles the actions on each card:
 * bookmark, copy, share, download, background change and opening the detail screen. onCreate reads
 * the category from the intent, clears the shared MainActivity.cachedList and queues one database
 * query per category kind; setupQuoteList then binds that list or shows the empty state. Every
 * card action finds its entry in cachedList by story id, so the list, the Story ranks and the
 * favourite flags are state shared with the detail screen. Capturing a card needs storage
 * permission: a denied request parks the view in pendingView, and onRequestPermissionsResult runs
 * the capture again once permission is granted.
 */
package com.galnonia.truelove.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.google.android.gms.ads.AdView;
import app.listeners.TextQuotesLoadCallback;
import app.listeners.TextQuotesReloadCallback;
import app.listeners.TextQuotesUpdateCallback;
import app.listeners.TextQuotesSyncCallback;
import app.listeners.TextQuotesBackClick;
import app.listeners.TextQuoteMenuListener;
import app.listeners.TextQuotesLoadRunnable;
import app.ui.adapters.ContentAdapter;
import app.ui.adapters.ItemEventListener;
import app.quotes.db.RandomDetailsQuery;
import app.quotes.db.LoveDatabase;
import app.quotes.db.CategoryDetailsLoader;
import app.quotes.db.FavouriteLoader;
import app.model.Story;
import app.ads.AdManager;
import app.ads.ImageUtils;
import app.ads.PreferenceStore;
import app.ads.AppUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Several fields are public rather than private, and most failures are caught, logged and shown as
 * a generic error toast instead of ending the screen.
 */
public class TextQuotesListActivity extends AppCompatActivity {

    // UI References
    public Toolbar toolbar = null;
    /**
     * Created in onCreate and dismissed on the delayed handler in setupQuoteList or on any error
     * path, so a failure never leaves it on screen.
     */
    public ProgressDialog progressDialog;
    public RecyclerView recyclerView = null;
    public ContentAdapter adapter = null;
    public PreferenceStore prefs = null;
    /**
     * Card view that was waiting when the storage permission request went out;
     * onRequestPermissionsResult captures or shares it once the permission is granted.
     */
    public View pendingView = null;

    // Data References and other helpful declarations
    public LoveDatabase repository = null;
    public FirebaseAnalytics analytics;
    /**
     * Chooses both the toolbar title and which query runs: "Favourites", "Short Quotes" and
     * "Random Quotes" are matched literally, and any other value falls through to a load by
     * categoryId.
     */
    public String categoryName = "";
    public String categoryId = "";
    public String screenName = this.getClass().getSimpleName();
    /**
     * Index used when a clicked story's id is not found in cachedList, so the action then falls on
     * the first entry.
     */
    public final static int DEFAULT_POSITION = 0;
    /**
     * Read from KEY_FULL_SCREEN_MODE_TOAST; while false, the delayed task in setupQuoteList shows
     * the full-screen hint whenever the list is not empty.
     */
    public boolean fullScreenToastShown;
    /**
     * Storage permissions passed to ImageUtils for request codes 201 (capture) and 202 (share).
     */
    public String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // Ads
    public FrameLayout adContainer;
    public AdView adView;

    /** ================= Captures a View into a Bitmap and opens the preview screen. ================= */
    public final void captureAndPreview(final View targetView) {
        // A null view is ignored; this also covers the permission callback when pendingView was
        // never set.
        if (targetView == null) return;

        try {
            // Permission guard
            boolean canSave = ImageUtils.checkOrRequestStoragePermission(
                    this, 201, permissions
            );
            // Without permission the request stays pending and the view is kept, so the grant
            // callback for code 201 can call this method again with the same card.
            if (!canSave) {
                pendingView = targetView;
                return;
            }

            // Counted only after permission passes; onDestroy saves this value under
            // KEY_DOWNLOAD_COUNT.
            AdManager.downloadCount++;

            try {
                // Perform capture
                targetView.setDrawingCacheEnabled(true);
                targetView.buildDrawingCache(true);
                // The bitmap must be made before the cache is disabled on the next lines, because
                // turning the drawing cache off releases the cached image.
                Bitmap cached = Bitmap.createBitmap(targetView.getDrawingCache());

                // Hand off bitmap to MainActivity static holder
                MainActivity.quoteBitmap = cached;
                // The cache is turned off both here and in the catch below, so the view is left
                // with caching off whether or not the capture worked.
                targetView.setDrawingCacheEnabled(false);

                try {
                    // Open preview screen categorized as TEXT
                    Intent previewIntent = new Intent(this, QuotePreviewActivity.class);
                    // The preview screen gets the image from MainActivity.quoteBitmap, not from
                    // the intent; this extra only tags where the capture came from.
                    previewIntent.putExtra("FROM", "TEXT_QUOTE_SMALL");
                    startActivity(previewIntent);
                } catch (Exception e) {
                    AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    AppUtils.logException(e);
                }
            } catch (Exception e) {
                // A capture failure also dismisses the progress dialog, which the inner
                // preview-launch failure above does not do.
                targetView.setDrawingCacheEnabled(false);
                AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                AppUtils.logException(e);
                AppUtils.dismissSafely(progressDialog);
            }
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }


    /**
     * Assigns a random rank (background ID) to each story.
     */
    public void randomizeBackgrounds() {
        try {
            // Gives every non-null Story in the shared list a new rank, which the card and the
            // detail screen use as the background id.
            int count = MainActivity.cachedList.size();
            for (int i = 0; i < count; i++) {
                if (MainActivity.cachedList.get(i) != null) {
                    Story story = (Story) MainActivity.cachedList.get(i);

                    boolean plainBackgrounds = ImageUtils.plainBackgrounds;
                    int newBgId;
                    try {
                        // generate ranks using Random() only
                        Random rnd = new Random();
                        // With plain backgrounds off, nextInt(32) gives 0 to 31, so the rank is 2
                        // to 33; with them on, nextInt(16) gives 0 to 15, so the rank is 1 to 16.
                        // For example, a draw of 5 gives rank 7 or rank 6.
                        if (!ImageUtils.plainBackgrounds && !plainBackgrounds) {
                            newBgId = rnd.nextInt(32) + 2;
                        } else {
                            newBgId = rnd.nextInt(16) + 1;
                        }
                    } catch (Exception innerEx) {
                        AppUtils.logException(innerEx);
                        // If generating the number fails, the story still gets rank 1 instead of
                        // keeping its old value.
                        newBgId = 1; // simple fallback
                    }

                    // The Story object is updated in place, so the adapter built next reads the
                    // new rank from the same shared list.
                    story.rank = newBgId;
                }
            }
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    public void setupQuoteList() {
        try {
            // A null or empty shared list leads to the empty state; no adapter is set and no click
            // listener is made.
            if (MainActivity.cachedList == null || MainActivity.cachedList.size() == 0) {
                // if we have nothing to show, current list is empty
                LinearLayout emptyLayout = findViewById(R.id.empty_list_layout_id);
                AppCompatImageView imageView = findViewById(R.id.empty_img_id);
                TextView emptyText = findViewById(R.id.empty_text_id);

                // The favourites screen keeps the image and text from the layout; every other
                // category gets the load-error image and the empty-data message.
                if (!categoryName.equals("Favourites")) {
                    imageView.setImageResource(R.drawable.load_error);
                    emptyText.setText(getResources().getString(R.string.empty_data_msg));
                }

                emptyLayout.setVisibility(View.VISIBLE);

                // animate the empty-state image
                ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(imageView);
                // Moves the empty-state image 50 pixels up, starting 750 ms after it appears and
                // lasting one second, with deceleration.
                animatorCompat.translationY(-50.0F);
                animatorCompat.setStartDelay(750L);
                animatorCompat.setDuration(1000L);
                animatorCompat.setInterpolator(new DecelerateInterpolator(1.2f));
                animatorCompat.start();
            } else {
                // randomize the backgrounds for each card
                randomizeBackgrounds();

                // necessary info for setting the adapter
                adapter = new ContentAdapter(this, MainActivity.cachedList);
                // The adapter is given the shared list itself, so later changes to a Story's rank
                // or favourite in cachedList affect the same objects the adapter holds.
                recyclerView.setAdapter(adapter);

                // Click Listeners
                adapter.listener = new ItemEventListener() {
                    @Override
                    public void onItemEvent(View view, int position, Object o) {
                        // vibrate on each click
                        AppUtils.vibrateShort(TextQuotesListActivity.this);

                        // position is the adapter row and is used only to find the ViewHolder;
                        // every data access uses originalPos, found by matching the story id in
                        // cachedList.
                        Story story = (Story) o;
                        if (story != null) {
                            int id = story.id;
                            String operation = "";

                            // find the clicked position using ID -> that will be static
                            int originalPos = DEFAULT_POSITION;
                            // Linear scan by id: if story 42 sits at index 3, originalPos becomes
                            // 3; if no id matches, it stays DEFAULT_POSITION (0).
                            try {
                                if (MainActivity.cachedList != null) {
                                    for (int i = 0; i < MainActivity.cachedList.size(); i++) {
                                        Story st = (Story) MainActivity.cachedList.get(i);
                                        if (st.id == id) {
                                            originalPos = i;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                AppUtils.logException(e);
                            }

                            if (view.getId() == R.id.bookmark_layout) {
                                // toggle the bookmark and update its icon
                                operation = "FAVOURITE";
                                // The row's ViewHolder is fetched so the bookmark icon on the card
                                // changes straight away, without rebinding the adapter.
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                                ImageView favImage = holder.itemView.findViewById(R.id.detail_row_favourite);
                                updateFavourites(originalPos, favImage);
                                AdManager.countAction();
                                // The interstitial is not tried while a rating prompt is due, so
                                // that the two do not compete after a bookmark.
                                if (!MainActivity.isRatingPromptDue)
                                    AdManager.maybeShowInterstitial(TextQuotesListActivity.this, false);
                            } else if (view.getId() == R.id.copy_layout) {
                                operation = "COPY";
                                // Opens the share popup anchored on the copy button; the chosen
                                // menu item is handled by TextQuoteMenuListener with originalPos.
                                shareOptionsMenu(view, originalPos);
                                AdManager.countAction();
                            } else if (view.getId() == R.id.share_layout) {
                                // Resolve ViewHolder for THIS exact row so we capture the correct card
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                                // Share and download run the same capture of the card container;
                                // they differ only in the operation name sent to analytics.
                                RelativeLayout relativeLayout = holder.itemView
                                        .findViewById(R.id.detail_quote_container_id);

                                // Capture the same visual card and open preview screen
                                captureAndPreview(relativeLayout);

                                operation = "SHARE";
                                AdManager.countAction();

                            } else if (view.getId() == R.id.download_layout) {
                                // Resolve ViewHolder for THIS exact row so we capture the correct card
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                                RelativeLayout relativeLayout = holder.itemView
                                        .findViewById(R.id.detail_quote_container_id);

                                // Capture the same visual card and open preview screen
                                captureAndPreview(relativeLayout);

                                operation = "DOWNLOAD";
                                AdManager.countAction();
                            } else if (view.getId() == R.id.background_layout) {
                                // change the background
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                                AppCompatImageView backgroundImage = holder.itemView
                                        .findViewById(R.id.detail_quote_background_id);

                                // -1 is passed as the background id, and the returned rank is
                                // stored on the Story so that the detail screen and later binds
                                // show the same background.
                                int bgId = -1; // we will be setting the new background id
                                int rankId = ImageUtils.setBackground(TextQuotesListActivity.this, backgroundImage, bgId, ImageUtils.plainBackgrounds);
                                ((Story) MainActivity.cachedList.get(originalPos)).rank = rankId; // important to save after background is set

                                operation = "BACKGROUND";
                            } else {
                                // Any other click on the card opens the detail screen for the
                                // story at originalPos, passing its fields as strings and its rank
                                // as an int.
                                if (MainActivity.cachedList != null && MainActivity.cachedList.get(originalPos) != null) {
                                    Story recievedStory = (Story) MainActivity.cachedList.get(originalPos);
                                    ImageUtils.lastBackgroundIndex = recievedStory.rank;
                                    Intent detailsActivityIntent = new Intent(TextQuotesListActivity.this, DetailActivity.class);
                                    detailsActivityIntent.putExtra("STORY_POS", originalPos);
                                    detailsActivityIntent.putExtra("STORY_CATEGORY_NAME", categoryName);
                                    detailsActivityIntent.putExtra("STORY_DESCRIPTION", String.valueOf(recievedStory.description));
                                    // The author extra is sent as an explicit null.
                                    detailsActivityIntent.putExtra("STORY_AUTHOR", (String) null);
                                    detailsActivityIntent.putExtra("STORY_ID", String.valueOf(recievedStory.id));
                                    detailsActivityIntent.putExtra("STORY_READ", String.valueOf(recievedStory.read));
                                    detailsActivityIntent.putExtra("STORY_FAVOURITE", String.valueOf(recievedStory.favourite));
                                    detailsActivityIntent.putExtra("STORY_BG_ID", recievedStory.rank);
                                    detailsActivityIntent.putExtra("MAIN_CATEGORY_NAME", categoryName);
                                    startActivity(detailsActivityIntent);
                                    operation = "OPEN_DETAIL_VIEW";
                                } else {
                                    AppUtils.showToast(TextQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                                }
                                // Opening a detail view marks the full-screen hint as seen in
                                // preferences, so the next time the screen is created the hint is
                                // not shown.
                                if (!fullScreenToastShown) {
                                    prefs.prefsEditor.putBoolean("KEY_FULL_SCREEN_MODE_TOAST", true);
                                    prefs.prefsEditor.commit();
                                }
                            }

                            // log event
                            if (!operation.isEmpty()) {
                                // Logged only when a branch set the operation, so a click on a
                                // null list entry records no event.
                                AppUtils.logAnalyticsEvent(analytics, screenName,
                                        "EVENT", "LIST_TEXT_QUOTES", operation
                                );
                            }
                        }
                    }
                };
            }

            // Progress Dialog
            new Handler().postDelayed(new Runnable() {
                // Runs after AppUtils.defaultDelay for both the empty and the filled list, so the
                // progress dialog is always dismissed.
                @Override
                public void run() {
                    AppUtils.dismissSafely(progressDialog);
                    // The full-screen hint needs the preference to be unset and at least one item
                    // in the shared list.
                    if (!fullScreenToastShown) {
                        if (MainActivity.cachedList != null && MainActivity.cachedList.size() > 0) {
                            AppUtils.showToast(TextQuotesListActivity.this,
                                    getResources().getString(R.string.fullScreen_mode_toast),
                                    Toast.LENGTH_LONG
                            );
                        }
                    }
                }
            }, AppUtils.defaultDelay);
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls in both try blocks below.
        setContentView(R.layout.activity_text_quotes_list);


        try {
            // The progress dialog is created first so that every later catch block has a dialog to
            // dismiss.
            progressDialog = AppUtils.createProgressDialog(this);

            // network check
            AppUtils.isNetworkAvailable(this);

            /**############################## ADS HERE ##########################################*/
            try {
                if (AdManager.bannerEnabled) {
                    adContainer = findViewById(R.id.adView_text_quotes_list);
                    adView = new AdView(this);
                    // The banner is loaded in a Runnable posted to the container, so it runs after
                    // the container has been laid out; adView is kept for the pause, resume and
                    // destroy calls.
                    adContainer.post(new TextQuotesLoadRunnable(this));
                }
            } catch (Exception exception) {
                AppUtils.logException(exception);
            }
            /**################################################################################*/

            Intent intent = getIntent();
            // Both ids come from the caller's intent; categoryId is used only by the
            // general-category query below.
            categoryName = intent.getStringExtra("MAIN_CATEGORY_NAME");
            categoryId = intent.getStringExtra("MAIN_CATEGORY_ID");
            prefs = PreferenceStore.getInstance(getApplicationContext());
            // The flag is read once here; setupQuoteList later uses this value even after the
            // preference changes.
            fullScreenToastShown = prefs.prefs.getBoolean("KEY_FULL_SCREEN_MODE_TOAST", false);
            repository = new LoveDatabase(this);

            // LOG EVENT
            analytics = FirebaseAnalytics.getInstance(this);

            // current list is empty-> it will be updated on call to database
            MainActivity.cachedList = new ArrayList<>();
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }

        try {
            toolbar = findViewById(R.id.show_detail_toolbar);
            setSupportActionBar(toolbar);

            // for number of rows in recycler view
            recyclerView = findViewById(R.id.recycler_detail_list_view);
            // The second try block runs even when the first one failed, so the toolbar and list
            // are still set up.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            String title = categoryName;

            // pick the title and the query for the selected category
            if (categoryName.equals("Favourites")) {
                // Each category gets its own database loader and callback; the callbacks receive
                // this activity to fill the list when the query finishes.
                title = getResources().getString(R.string.bookmarked);
                repository.helper.enqueueRead(new FavouriteLoader(repository, new TextQuotesLoadCallback(TextQuotesListActivity.this)));
            } else if (categoryName.equals("Short Quotes")) {
                title = getResources().getString(R.string.menu_short);
                // Short Quotes and Random Quotes use the same RandomDetailsQuery with the same
                // arguments; only the callback class passed to it differs.
                repository.helper.enqueueRead(new RandomDetailsQuery(repository, "2, 3, 5, 8, 14", 200, new TextQuotesReloadCallback(TextQuotesListActivity.this)));
            } else if (categoryName.equals("Random Quotes")) {
                title = getResources().getString(R.string.menu_random);
                repository.helper.enqueueRead(new RandomDetailsQuery(repository, "2, 3, 5, 8, 14", 200, new TextQuotesUpdateCallback(TextQuotesListActivity.this)));
            } else {
                // Any category name that does not match one of the three literals above is loaded
                // by its id, and the title stays the raw category name.
                repository.helper.enqueueRead(new CategoryDetailsLoader(repository, categoryId, new TextQuotesSyncCallback(TextQuotesListActivity.this)));
            }
            // The toolbar back arrow goes through TextQuotesBackClick instead of onBackPressed.
            toolbar.setNavigationOnClickListener(new TextQuotesBackClick(TextQuotesListActivity.this));
            setTitle(title);

            //############################## ADS HERE ##########################################
            AdManager.maybeShowInterstitial(this, false);
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared list is set to null here, so any code that reads MainActivity.cachedList
        // after this screen closes must handle null.
        if (adView != null) adView.destroy();
        if (repository != null) {
            repository.close();
            repository = null;
        }
        if (MainActivity.cachedList != null) {
            MainActivity.cachedList = null;
        }
        if (prefs != null) {
            // Saves the running capture count so that it survives after this screen is destroyed.
            prefs.prefsEditor.putInt("KEY_DOWNLOAD_COUNT", AdManager.downloadCount);
            prefs.prefsEditor.commit();
        }
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Only the first grant result is checked, even though two storage permissions are
            // requested.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case 201:
                        // The retried capture calls captureAndPreview again, which checks the
                        // permission once more before it increments the count and captures.
                        captureAndPreview(pendingView);
                        break;

                    case 202:
                        if (pendingView != null) {
                            View targetView = pendingView;
                            try {
                                // The share path checks the permission again before sharing; if it
                                // is still missing, the same view stays pending for the next
                                // result.
                                boolean canShare = ImageUtils.checkOrRequestStoragePermission(
                                        this, 202, this.permissions
                                );
                                if (canShare) {
                                    ImageUtils.shareViewAsImage(this, targetView);
                                } else {
                                    pendingView = targetView;
                                }
                            } catch (Exception ex) {
                                AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                                AppUtils.logException(ex);
                            }
                        }
                        break;

                    default:
                        break;
                }
            } else {
                // Only show the prompt for your actual action codes
                if (requestCode == 201 || requestCode == 202) {
                    // A denial shows the permission-info toast only for this screen's own request
                    // codes 201 and 202.
                    AppUtils.showToast(
                            this,
                            getResources().getString(R.string.permission_grant_info_msg),
                            Toast.LENGTH_LONG
                    );
                }
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    private void updateFavourites(int originalPos, ImageView view) {
        try {
            if (MainActivity.cachedList != null && MainActivity.cachedList.get(originalPos) != null) {
                Story story = (Story) MainActivity.cachedList.get(originalPos);
                int id = story.id;
                String strId = String.valueOf(id);
                String updatedFav = "";

                // The favourite flag is a string: "0" becomes "1", and any other value, "1"
                // included, becomes "0".
                updatedFav = story.favourite.equals("0") ? "1" : "0";

                // toggle the bookmark in the database
                repository.updateField(strId, "FAVOURITE", updatedFav);
                ((Story) MainActivity.cachedList.get(originalPos)).favourite = updatedFav;

                // The database row is updated before the cached Story, so both hold the same flag
                // when the toast and icon change.
                String msg = updatedFav.equals("1") ?
                        this.getString(R.string.add_to_fav_toast) : this.getString(R.string.remove_to_fav_toast);
                AppUtils.showToast(this, msg, Toast.LENGTH_SHORT);

                // update the bookmark icon
                if (view != null) {
                    if (updatedFav.equals("1")) {
                        view.setImageResource(R.drawable.favorite1);
                        // The rating dialog is tried only when a story is added to favourites, not
                        // when it is removed.
                        AppUtils.showRatingDialogDelayed(this, prefs, progressDialog, analytics);
                    } else {
                        view.setImageResource(R.drawable.favorite0);
                    }
                }
            } else {
                // A null list or null entry shows an error and changes nothing in the database.
                AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception exception) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(exception);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    private void shareOptionsMenu(View view, int originalPos) {
        try {
            // The popup is anchored to the tapped button and inflates the share options menu each
            // time it opens.
            PopupMenu optionsMenu = new PopupMenu(this, view);
            optionsMenu.inflate(R.menu.share_menu_options_details);
            optionsMenu.setOnMenuItemClickListener(new TextQuoteMenuListener(this, originalPos));
            optionsMenu.show();
        } catch (Exception exception) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(exception);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // With banners disabled, back closes the screen at once; otherwise the action is
            // counted and the interstitial call is made with true, instead of finish.
            if (!AdManager.bannerEnabled) finish();
            else {
                AdManager.countAction();
                AdManager.maybeShowInterstitial(this, true);
            }
        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner resumes only if it was created in onCreate, which happens only when banners
        // are enabled.
        if (adView != null) adView.resume();
        getApplicationContext();
        prefs.decodeKey();
    }
}
