/*
 * Shows a shuffled, scrollable list of picture quotes for the category named in the launching
 * intent, and handles favouriting, sharing, downloading and full-screen opening of each one.
 * onCreate sets up the shared objects, the toolbar and the retry button, then either calls
 * loadData or shows the no-internet view. loadData sends every category except "Favourites" to
 * fetchQuotesFromFirebase, which reads one database node and passes the result to loadQuotes;
 * favourites come from the preference store instead. Both paths end in setupRecyclerView, which
 * copies the shuffled list into the static MainActivity.quoteImageList. The adapter, the position
 * lookups and the detail screen's index all read that static list.
 */
package com.galnonia.truelove.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.galnonia.truelove.R;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.ImageUtils;
import app.ads.PreferenceStore;
import app.listeners.PictureQuotesBannerRunnable;
import app.listeners.PictureQuotesBackListener;
import app.model.QuoteImage;
import app.ui.AppAnimation;
import app.ui.adapters.ItemEventListener;
import app.ui.adapters.QuoteDetailAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The activity keeps its state in public fields. The loading steps and the click listeners all
 * read and write these fields, so a change in one method changes what the others see.
 */
public class PictureQuotesListActivity extends AppCompatActivity {

    public AppCompatImageView emptyImage;
    public LinearLayout emptyLayout=null;
    public ProgressDialog progressDialog;
    public FirebaseAnalytics analytics;
    public PreferenceStore prefs = null;
    public RecyclerView recyclerView = null;
    public QuoteDetailAdapter adapter = null;
    public FirebaseDatabase database;
    public DatabaseReference quoteQuery;
    public LinearLayout noInternetLayout = null;
    public MaterialButton tryAgainButton = null;
    /**
     * Holds the network state from onCreate or from the last retry tap. fetchQuotesFromFirebase
     * and downloadQuoteImage check this stored value and do not query the network again.
     */
    public boolean hasNetwork = false;
    /**
     * Read once from preferences in onCreate. The click handler writes the preference but does not
     * update this field, so a change only counts from the next onCreate.
     */
    public boolean fullScreenToastShown = false;
    /**
     * Raw list of QuoteImage objects that the loaders fill. setupRecyclerView shuffles it in place
     * before copying it into MainActivity.quoteImageList.
     */
    public List quotes = null;
    /**
     * The quote from the last list tap. Permission callbacks reuse it to resume a share or
     * download once access is granted.
     */
    public QuoteImage selectedQuote = null;
    public String mainCategoryName = "";
    //Banner ads
    public FrameLayout adViewContainer;
    public AdView adView;
    /**
     * Added to AppUtils.defaultDelay before the progress dialog is dismissed. It stays 0 unless a
     * Firebase fetch is started, which sets it to 1500.
     */
    public int toastDelay = 0;
    /**
     * The order matters: onRequestPermissionsResult only looks at results[0], which is the
     * READ_EXTERNAL_STORAGE answer.
     */
    public String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public String tag = getClass().getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_quotes_list);
        try {
            progressDialog = AppUtils.createProgressDialog(PictureQuotesListActivity.this);

            //Banner Ads
            try {
                if (AdManager.bannerEnabled) {
                    adViewContainer = findViewById(R.id.adView_allquoteimages_list);
                    adView = new AdView(this);
                    // The banner setup is posted to the container's message queue, so it runs on
                    // the UI thread after onCreate has returned.
                    adViewContainer.post(new PictureQuotesBannerRunnable(this));
                }
            } catch (Exception ex) {
                AppUtils.logException(ex);
            }

            // This snapshot is what fetchQuotesFromFirebase checks later. The branch below calls
            // isNetworkAvailable again on its own.
            hasNetwork = AppUtils.isNetworkAvailable(this);
            // Initialize Firebase Database
            database = FirebaseDatabase.getInstance();

            // Initialize Firebase Analytics
            analytics = FirebaseAnalytics.getInstance(this);

            // Initialize app prefs
            prefs = PreferenceStore.getInstance(getApplicationContext());
            fullScreenToastShown = prefs.prefs.getBoolean("KEY_FULL_SCREEN_PICTURE_QUOTE_TOAST", false);
            // Resets the shared session list to empty on each launch, so position lookups never
            // use items from an earlier screen.
            MainActivity.quoteImageList = new ArrayList<>();
            // Starts empty, so on a first load loadQuotes falls back to the stored copy unless a
            // fetch fills the list.
            quotes = new ArrayList();
            //get the main category name that launched the activity
            mainCategoryName = getIntent().getStringExtra("MAIN_CATEGORY_NAME");
        } catch (Exception ex) {
            AppUtils.showToast(PictureQuotesListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(ex);
        }

        try {

            // Setup toolbar
            Toolbar picturequoteslistToolbar = findViewById(R.id.picturequoteslist_toolbar);
            setSupportActionBar(picturequoteslistToolbar);
            // Set after setSupportActionBar so that the toolbar shows the category name. If the
            // intent had no extra, the name is null.
            setTitle(mainCategoryName);
            picturequoteslistToolbar.setNavigationOnClickListener(new PictureQuotesBackListener(PictureQuotesListActivity.this));

            emptyLayout = findViewById(R.id.empty_allquoteimages_layout_id);
            emptyImage = findViewById(R.id.empty_allquoteimages_image_id);
            // Must run before the offline branch below, because that branch uses the
            // noInternetLayout this method looks up.
            setupRetryButton();

            if (AppUtils.isNetworkAvailable(this)) {
                loadData();
            } else {
                AppUtils.dismissSafely(progressDialog);
                try {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    AppCompatImageView noInternetImage = findViewById(R.id.noInternetImage);
                    // Moves the offline image up 60 pixels over one second, starting 600 ms after
                    // the view appears.
                    ObjectAnimator moveYAnim = ObjectAnimator.ofFloat(noInternetImage, "translationY", -60);
                    moveYAnim.setDuration(1000);
                    moveYAnim.setStartDelay(600);
                    moveYAnim.start();
                } catch (Exception ex) {
                    AppUtils.dismissSafely(progressDialog);
                    AppUtils.logException(ex);
                }

            }
        } catch (Exception ex) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(PictureQuotesListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(ex);
        }

    }

    // Shows the loaded quotes and caches them, or falls back to the locally stored copy.
    public void loadQuotes() {
        try {
            // The live branch. setupRecyclerView copies the shuffled quotes into
            // MainActivity.quoteImageList, and that list is then serialised as JSON.
            if (quotes != null && quotes.size() > 0) {
                int listSize = quotes.size();
                // Load List
                setupRecyclerView();
                //cache the shown list in the preferences and for the session
                Gson gsonData = new Gson();
                String json = gsonData.toJson(MainActivity.quoteImageList);
                // The same JSON goes both to persistent preferences and to the session field. The
                // session field lets fetchQuotesFromFirebase skip the database on a later launch
                // in the same process.
                prefs.prefsEditor.putString("KEY_QUOTE_IMAGES_DATA", json);
                prefs.prefsEditor.commit();
                MainActivity.cachedQuoteImagesJson = json;
            } else {
                //check for locally stored data
                String jsonString = prefs.prefs.getString("KEY_QUOTE_IMAGES_DATA", null);
                // With no live data and no stored JSON, nothing is shown. The progress dialog is
                // then left to whatever dismisses it elsewhere.
                if (jsonString != null && !jsonString.isEmpty()) {
                    Gson gsonData = new Gson();
                    // Arrays.asList gives a fixed-size list. Collections.shuffle in
                    // setupRecyclerView still works on it because it only swaps elements.
                    quotes = Arrays.asList(gsonData.fromJson(jsonString, QuoteImage[].class));
                    setupRecyclerView();
                    AppUtils.logAnalyticsEvent(analytics, tag, "EVENT", "FIREBASE_DB", "SHARED_PREFS");
                }
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(PictureQuotesListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }
    }

    // Method to load the quotes into a recycler view
    public void setupRecyclerView() {
        try {
            // If quotes is empty, no adapter is built. The delayed dismiss further down is still
            // scheduled in every case, including after a caught exception.
            if (quotes.size() > 0) {
                // Shuffle the quotes list
                Collections.shuffle(quotes);
                // The copy, not quotes, is what the adapter shows. It is also the list that
                // getItemPositionById, addOrRemoveFavourite and the STORY_POS index refer to.
                MainActivity.quoteImageList = new ArrayList<>(quotes);
                recyclerView = findViewById(R.id.recycler_allquoteimages_list_view);
                recyclerView.setHasFixedSize(true);

                // Use a linear layout manager
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PictureQuotesListActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);

                // Create and set data to the adapter
                adapter = new QuoteDetailAdapter(PictureQuotesListActivity.this, MainActivity.quoteImageList);
                recyclerView.setAdapter(adapter);

                //Adapter listener - Quotes Interaction
                adapter.listener = new ItemEventListener() {
                    @Override
                    public void onItemEvent(View v, int position, Object data) {
                        AppUtils.vibrateShort(PictureQuotesListActivity.this);
                        String eventData = "";
                        selectedQuote = (QuoteImage) data;
                        // Finds the quote's index by id in the shared list. For a quote that is
                        // not found the result is 0.
                        final int itemPosition = getItemPositionById(selectedQuote.getId());
                        if (v.getId() == R.id.bookmark_layout) {
                            // Uses the adapter position from the event to find the row's view, so
                            // the bookmark icon can be swapped in place.
                            RecyclerView.ViewHolder detailViewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                            ImageView bookmarkImageView = detailViewHolder.itemView.findViewById(R.id.detail_row_image_favourite);
                            PictureQuotesListActivity.this.addOrRemoveFavourite(bookmarkImageView, itemPosition);
                            eventData = "PIC_FAVOURITE";
                        } else if (v.getId() == R.id.share_layout) {
                            // Share and download both load the bitmap and open the preview. They
                            // differ only in the analytics label sent below.
                            loadQuoteBitmap(selectedQuote);
                            AdManager.countAction();
                            eventData = "PIC_SHARE";
                        } else if (v.getId() == R.id.download_layout) {
                            loadQuoteBitmap(selectedQuote);
                            AdManager.countAction();
                            eventData = "PIC_DOWNLOAD";
                        } else {
                            if(selectedQuote!=null){
                                Intent detailQuoteimageIntent = new Intent(PictureQuotesListActivity.this, DetailQuoteImageActivity.class);
                                detailQuoteimageIntent.putExtra("STORY_POS", itemPosition);
                                startActivity(detailQuoteimageIntent);
                                AdManager.countAction();
                                eventData = "PIC_OPEN_VIEW";
                            }
                            // Records that the full-screen hint has been used, so later launches
                            // skip the toast.
                            if (!fullScreenToastShown) {
                                prefs.prefsEditor.putBoolean("KEY_FULL_SCREEN_PICTURE_QUOTE_TOAST", true);
                                prefs.prefsEditor.commit();
                            }
                        }

                        // Clicks that match no branch and have no selected quote leave eventData
                        // empty, so no analytics event is logged.
                        if (!eventData.isEmpty()) {
                            AppUtils.logAnalyticsEvent(analytics, tag, "EVENT", "LIST_IMAGE_QUOTES", eventData);
                        }
                    }
                };
            }

        } catch (Exception ex) {
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
        // The Handler is built on the UI thread, so its runnable runs there. The delay is
        // defaultDelay plus toastDelay, for example defaultDelay + 1500 after a Firebase fetch.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                AppUtils.dismissSafely(progressDialog);
                // The hint toast only appears when it has not been shown before and the shared
                // list actually holds quotes.
                if (!fullScreenToastShown && MainActivity.quoteImageList.size() > 0)
                    AppUtils.showToast(PictureQuotesListActivity.this, getResources().getString(R.string.fullScreen_mode_toast), Toast.LENGTH_LONG);
            }
        }, AppUtils.defaultDelay + toastDelay);

    }

    /**
     * Get item position from the quote image list
     *
     * @param id - quote image id
     * @return - list item position
     */
    protected int getItemPositionById(int id) {
        // Defaults to 0 when no id matches or the scan throws. For example, with ids [7, 3, 9], id
        // 9 gives 2 and id 5 gives 0.
        int result = 0;
        try {
            for (int index = 0, size = MainActivity.quoteImageList.size(); index < size; index++) {
                QuoteImage quoteImage = (QuoteImage) MainActivity.quoteImageList.get(index);
                if (quoteImage.getId() == id) {
                    result = index;
                    // Stops at the first match, so with duplicate ids the earliest index wins.
                    break;
                }
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }

        return result;
    }


    /*
     * Shows the saved favourites, or the empty view when there are none
     * */
    public final void loadFavourites() {
        try {
            // Favourites are read from preferences, yet this still requires a network. With no
            // network, only the message toast is shown.
            if (AppUtils.isNetworkAvailable(this)) {
                quotes = prefs.getFavourites();
                if (quotes != null && quotes.size() > 0)
                    setupRecyclerView();
                else {
                    AppUtils.dismissSafely(progressDialog);
                    emptyLayout.setVisibility(View.VISIBLE);
                    ViewPropertyAnimatorCompat emptyAnim = ViewCompat.animate(emptyImage);
                    // With no favourites, the empty image drifts up 50 pixels over 750 ms,
                    // starting one second after it appears.
                    emptyAnim.translationY(-50).setDuration(750).setStartDelay(1000).setInterpolator(new DecelerateInterpolator(1.2f)).start();

                }
            } else {
                AppUtils.dismissSafely(progressDialog);
                AppUtils.showToast(PictureQuotesListActivity.this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }

    }

    // Get images from Firebase Database
    public final void fetchQuotesFromFirebase() {
        try {
            // A session copy from an earlier load in this process skips the database. With quotes
            // still empty, loadQuotes then uses the stored preferences copy.
            if (MainActivity.cachedQuoteImagesJson != null && !MainActivity.cachedQuoteImagesJson.isEmpty()) {
                loadQuotes();
                AppUtils.logAnalyticsEvent(analytics, tag, "EVENT", "FIREBASE_DB", "SESSION_COPY");
            } else {
                if (hasNetwork) {
                    // Holds the progress dialog open 1.5 seconds longer in setupRecyclerView to
                    // cover the network round trip.
                    toastDelay = 1500;
                    // The limit of -1 keeps trailing empty entries, so "love,life," splits into
                    // ["love", "life", ""]. If the shuffle puts "" first, the empty-title branch
                    // below shows the error toast.
                    List categories = Arrays.asList(ImageUtils.category.split(",", -1));
                    //shuffle the categories
                    Collections.shuffle(categories);
                    String quoteTitle = "quotes";
                    if (categories.size() > 0) {//there is an element
                        //take the first category after the shuffle
                        quoteTitle = categories.get(0).toString().trim();
                    }

                    if (quoteTitle != null && !quoteTitle.isEmpty()) {
                        quoteQuery = database.getReference(quoteTitle);
                        // A single-value listener fires once, with either a snapshot or a
                        // cancellation. Both callbacks end in loadQuotes, so the stored copy is
                        // still tried when the read fails.
                        quoteQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                try {
                                    quotes = new ArrayList();
                                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                                        // Each child node maps to one QuoteImage. If mapping
                                        // throws partway through, the items read so far are kept
                                        // and still shown.
                                        quotes.add(child.getValue(QuoteImage.class));
                                    }
                                } catch (Exception ex) {
                                    AppUtils.logException(ex);
                                }
                                loadQuotes();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                AppUtils.dismissSafely(progressDialog);
                                // quotes is unchanged here, so loadQuotes normally takes its
                                // stored-copy branch.
                                loadQuotes();
                            }
                        });
                    } else {
                        AppUtils.dismissSafely(progressDialog);
                        AppUtils.showToast(PictureQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                    }
                } else {
                    AppUtils.dismissSafely(progressDialog);
                    AppUtils.showToast(PictureQuotesListActivity.this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG);
                }
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    //Sets up the no internet layout and its retry button
    public final void setupRetryButton() {
        try {
            noInternetLayout = findViewById(R.id.articleListNoInternetLayout);
            tryAgainButton = findViewById(R.id.noInternetTryagainButton);
            //click listener
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateShort(PictureQuotesListActivity.this);
                    // Refreshes the stored network flag, because fetchQuotesFromFirebase relies on
                    // it and not on a fresh check.
                    hasNetwork = AppUtils.isNetworkAvailable(PictureQuotesListActivity.this);
                    //check network status
                    if (hasNetwork) {

                        //dismiss the no internet layout
                        if (noInternetLayout != null && noInternetLayout.getVisibility() == View.VISIBLE)
                            AppAnimation.hideView(noInternetLayout);
                        // Shown again before reloading. Each load path dismisses it at the end,
                        // either directly or through the delayed runnable in setupRecyclerView.
                        progressDialog.show();
                        //load images
                        loadData();

                    } else {
                        AppUtils.showToast(PictureQuotesListActivity.this, getResources().getString(R.string.no_quotes_data_network_msg), Toast.LENGTH_LONG);
                    }

                }
            });
        } catch (Exception ex) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(PictureQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(ex);
        }


    }

    /*
     * This decides what quotes to display depending on the Category
     * */
    public final void loadData() {
        try {
            // Only "Favourites" takes a different source; every other name, known or not, fetches
            // from Firebase. A null name makes equals throw, and the catch then dismisses the
            // dialog and logs the exception.
            if (mainCategoryName.equals("Picture Quotes")) {
                fetchQuotesFromFirebase();
            } else if (mainCategoryName.equals("Latest Quotes")) {
                fetchQuotesFromFirebase();
            } else if (mainCategoryName.equals("Random Quotes")) {
                fetchQuotesFromFirebase();
            } else if (mainCategoryName.equals("Favourites")) {
                loadFavourites();
            } else {
                //load default data
                fetchQuotesFromFirebase();
            }
        } catch (Exception ex) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(ex);
        }

    }

    private void addOrRemoveFavourite(ImageView favouriteImage, int itemPosition) {
        String updatedFav = "0";
        try {
            // get throws for an index outside the list. The catch then shows the error toast and
            // logs the exception.
            if (MainActivity.quoteImageList != null && MainActivity.quoteImageList.get(itemPosition) != null) {
                QuoteImage quoteImage = (QuoteImage) MainActivity.quoteImageList.get(itemPosition);
                if (quoteImage != null) {
                    quoteImage.toString();
                    // Favourite flags are the strings "0" and "1". Any value other than "0"
                    // toggles to "0", so "1" becomes "0" and "0" becomes "1".
                    updatedFav = quoteImage.getFavourite().equals("0") ? "1" : "0";

                    // update the value in the session list
                    ((QuoteImage) MainActivity.quoteImageList.get(itemPosition)).setFavourite(updatedFav);

                    // The toast reflects the new state even when favouriteImage is null and
                    // preferences are left unchanged.
                    AppUtils.showToast(PictureQuotesListActivity.this, updatedFav.equals("1") ? getString(R.string.add_to_fav_toast) : getString(R.string.remove_to_fav_toast), Toast.LENGTH_SHORT);
                    //bookmark
                    if (favouriteImage != null) {

                        if (updatedFav.equals("1")) {
                            favouriteImage.setImageResource(R.drawable.favorite1);
                            // Adding a favourite also schedules the delayed rating dialog;
                            // removing one does not.
                            prefs.addFavourite(PictureQuotesListActivity.this, selectedQuote);
                            AppUtils.showRatingDialogDelayed(this, prefs, progressDialog, analytics);
                        } else {
                            favouriteImage.setImageResource(R.drawable.favorite0);
                            prefs.removeFavourite(selectedQuote);
                        }
                    }
                }

            } else {
                AppUtils.showToast(PictureQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            }

        } catch (Exception ex) {
            AppUtils.showToast(PictureQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
        //count the action and maybe show an interstitial
        AdManager.countAction();
        // The interstitial is skipped while a rating prompt is due, so the two never appear on top
        // of each other.
        if (!MainActivity.isRatingPromptDue)
            AdManager.maybeShowInterstitial(PictureQuotesListActivity.this, false);


    }

    //download quote method
    public final void downloadQuoteImage(QuoteImage quoteImage) {
        try {
            if (hasNetwork) {
                if (quoteImage == null) {
                    return;
                }
                // Passes 111, the code that onRequestPermissionsResult maps back to this method
                // with selectedQuote.
                if (ImageUtils.checkOrRequestStoragePermission(PictureQuotesListActivity.this, 111, storagePermissions)) {
                    ImageUtils.shareImageFromUrl(PictureQuotesListActivity.this, quoteImage.getP(), progressDialog);
                }
            } else {
                AppUtils.dismissSafely(progressDialog);
                AppUtils.showToast(PictureQuotesListActivity.this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception ex) {
            AppUtils.showToast(PictureQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(ex);
        }

    }

    //load the quote bitmap and open the preview
    public final void loadQuoteBitmap(QuoteImage selectedQuote) {
        try {
            // Both storage permissions must already be granted. Otherwise the else branch requests
            // them with code 222, which resumes here after a grant.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(PictureQuotesListActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                progressDialog.show();
                //build new image url
                AdManager.downloadCount++;
                // The stored path is turned into a full URL by AppUtils.spacesUrl before Glide
                // fetches it.
                String imageUrl = AppUtils.spacesUrl(selectedQuote.getP());

                RequestBuilder<Bitmap> requestBuilder = Glide.with(PictureQuotesListActivity.this).asBitmap().load(imageUrl);
                requestBuilder.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            // The bitmap is placed in the shared static field before the preview
                            // starts, so it is already set when the preview screen opens.
                            MainActivity.quoteBitmap = bitmap;
                            //open the preview with the loaded image
                            AppUtils.dismissSafely(progressDialog);
                            startPreviewActivity(PictureQuotesListActivity.this);
                        } catch (Exception ex) {
                            AppUtils.dismissSafely(progressDialog);
                            AppUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        AppUtils.dismissSafely(progressDialog);
                        AppUtils.showToast(PictureQuotesListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Dismisses the dialog if the request is cleared before the bitmap
                        // arrives.
                        AppUtils.dismissSafely(progressDialog);
                    }
                });


            } else {
                ActivityCompat.requestPermissions(PictureQuotesListActivity.this, storagePermissions, 222);
            }

        } catch (Exception ex) {
            AppUtils.logException(ex);
        }

    }

    // Opens the quote preview screen
    private void startPreviewActivity(Activity activity) {
        try {
            Intent intent = new Intent(activity, QuotePreviewActivity.class);
            // Tells the preview screen which list opened it.
            intent.putExtra("FROM", "PICTURE_QUOTE");
            activity.startActivity(intent);
        } catch (Exception ex) {
            AppUtils.showToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Without banners the activity closes here. With banners this branch does not call
            // finish; it counts the action and passes the activity to maybeShowInterstitial with
            // true.
            if (!AdManager.bannerEnabled) {
                finish();
            } else {
                AdManager.countAction();
                AdManager.maybeShowInterstitial(PictureQuotesListActivity.this, true);
            }
        } catch (Exception ex) {
            finish();
            AppUtils.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView exists only when banners were enabled in onCreate, so the null checks here and in
        // onPause and onResume cover the case with no ads.
        if (adView != null)
            adView.destroy();
        if (adapter != null) {
            adapter = null;
        }

    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    /**
     * Permission request result
     *
     * @param requestCode - request code
     * @param permissions - permissions
     * @param results     - results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        try {
            int resultsCount = results.length;
            // Only the first result is checked, and it holds the READ answer. For example,
            // [GRANTED, DENIED] still resumes the pending action.
            if (resultsCount > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {

                // 111 comes from downloadQuoteImage and 222 from loadQuoteBitmap. Both resume with
                // the quote stored in selectedQuote.
                if (requestCode == 111) {
                    PictureQuotesListActivity.this.downloadQuoteImage(selectedQuote);
                } else if (requestCode == 222) {
                    loadQuoteBitmap(selectedQuote);
                }
            }

        } catch (Exception ex) {
            AppUtils.logException(ex);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
        prefs.decodeKey();
    }



}
