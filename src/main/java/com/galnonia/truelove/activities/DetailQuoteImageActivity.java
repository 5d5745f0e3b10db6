/*
 * Shows the quote images from MainActivity.quoteImageList as a swipeable pager, opening at the
 * index given by the intent extra "STORY_POS", with buttons to step through the pages, toggle
 * favourites, reload the image, share or download it, and a menu that shows credits. The shared
 * field position tracks the visible page. onCreate sets it from the intent and onPageSelected
 * updates it on every page change. toggleFavourite, openQuotePreview, loadCurrentImage and
 * showPopupMenu all read it to act on the current quote. Share and download both go through
 * openQuotePreview, which requests storage permissions with code 222 when they are missing;
 * onRequestPermissionsResult retries it after a grant, and when permissions are held it loads the
 * full-size bitmap into MainActivity.quoteBitmap before starting QuotePreviewActivity. The banner
 * AdView is paused, resumed and destroyed along with the activity.
 */
package com.galnonia.truelove.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;

import app.listeners.AdLayoutRunnable;
import app.listeners.CreditCloseClickListener;
import app.listeners.CreditOpenUrlClickListener;
import app.listeners.DetailQuoteDismissRunnable;
import app.model.QuoteImage;
import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.ImageUtils;
import app.ads.DampedCosineInterpolator;
import app.ads.PreferenceStore;

import java.util.ArrayList;

/**
 * !
 * ! DetailQuoteImageActivity displays the quote image in detail
 * !
 * ! @package     com.galnonia.truelove.activities;
 */
public class DetailQuoteImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Index used when the intent carries no "STORY_POS" extra, so the pager then opens on the
     * first quote.
     */
    public static final int DEFAULT_POSITION = 0;
    /**
     * Index into MainActivity.quoteImageList of the quote on screen; every action on the current
     * quote reads it, so it must follow the pager's selected page.
     */
    public int position;
    public AppCompatImageView backButton, popupMenuButton, refreshButton, shareButton, favouriteButton, downloadButton, previousButton, nextButton;
    public AdView adView;
    public FrameLayout adContainer;
    /**
     * Shared progress dialog shown while an image loads; the error paths close it with
     * AppUtils.dismissSafely, so a failed load does not leave it on screen.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Stays null if the first try block in onCreate throws before it is assigned; later calls such
     * as prefs.isFavourite then throw and land in their own catch blocks.
     */
    public PreferenceStore prefs = null;
    public FirebaseAnalytics analytics;//Firebase Analytics for recording user events.

    /**
     * Created in setupViewPager; its page count and page contents come straight from
     * MainActivity.quoteImageList.
     */
    public QuotePagerAdapter pagerAdapter = null;
    public ViewPager viewPager = null;
    /**
     * Read once from "KEY_SWIPE_QUOTE_TOAST" in onCreate and not changed afterwards, so while it
     * is false every page change writes true to the stored flag again.
     */
    public boolean swipeToastShown = false;
    /**
     * Set in showPopupMenu from getAu of the current quote; it stays empty until the credit dialog
     * has been opened for a quote that has one.
     */
    public String authorLink = "";

    // variables for runtime permissions rquests
    public String[] permissions = new String[]
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
    /**
     * Used as the screen label for every analytics event this activity logs.
     */
    public String screenName = getClass().getSimpleName();//Logging analytics of user actions of each Activity.

    /**
     * !
     * ! Logic for onCreate Activity life-cycle.
     * !
     *
     * @param savedInstanceState saved instance state of the Activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, including the ad container
        // lookup in the first try block.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_quote_image);
        // The first try block reads the intent and preferences; if it fails, the user sees an
        // error toast, but the second block still runs and tries to build the screen.
        try {
            progressDialog = AppUtils.createProgressDialog(this);
            AppUtils.isNetworkAvailable(this);

            // The banner setup has its own try, so an ad failure does not skip reading position
            // and preferences.
            try {
                //Initializing Admob Banner Advertisement
                if(AdManager.bannerEnabled) {
                    adContainer = findViewById(R.id.adView_image_quote_detail);
                    adView = new AdView(this);
                    // Posting to the container queues the runnable until after onCreate returns,
                    // when the container is part of the view hierarchy.
                    adContainer.post(new AdLayoutRunnable(this));
                }
            } catch(Exception e){
                AppUtils.logException(e);
            }

            //Fetching current Quote position from intent
            position = getIntent().getIntExtra("STORY_POS", DEFAULT_POSITION);

            // prefs must be set before the second block, which calls prefs.isFavourite for the
            // starting quote.
            prefs = PreferenceStore.getInstance(getApplicationContext()); //Initializing SharedPreference Class.
            // prefs.prefs is read as SharedPreferences; a missing key counts as "toast not shown
            // yet".
            swipeToastShown = prefs.prefs.getBoolean("KEY_SWIPE_QUOTE_TOAST", false);
            analytics = FirebaseAnalytics.getInstance(this);//Initializing Firebase Analytics for recording user events.

        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg),Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }

        // The second try block finds the views, wires the listeners, builds the pager and sets the
        // first favourite icon; any failure shows the error toast and closes the progress dialog.
        try{
            RelativeLayout rLayout = findViewById(R.id.quoteImageRelativelayoutid);
            LinearLayout buttonsLayout = findViewById(R.id.quote_detail_bottom_buttons_layout);
            // Initialize the components of the View.
            backButton = findViewById(R.id.quote_detail_backbutton);
            popupMenuButton = findViewById(R.id.right_quote_detail_popup_menu_id);
            refreshButton = findViewById(R.id.right_quote_detail_refresh);
            shareButton = findViewById(R.id.button_share_id);
            favouriteButton = findViewById(R.id.button_favouriteid);
            downloadButton = findViewById(R.id.button_downloadid);
            previousButton = findViewById(R.id.button_previous_id);
            nextButton = findViewById(R.id.button_next_id);

            // Assign a onclick listener to the components of the view.
            favouriteButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            previousButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            popupMenuButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);

            // Must run after the buttons are found, because the page listener it installs updates
            // favouriteButton.
            setupViewPager();

            // The swipe hint appears only when there is more than one quote to swipe to and the
            // stored flag says the user has not swiped yet.
            if (!swipeToastShown && MainActivity.quoteImageList != null && MainActivity.quoteImageList.size() > 1)
                AppUtils.showToast(this, getResources().getString(R.string.swipe_toast), Toast.LENGTH_LONG);

            // Scheduled with the app's default delay
            new Handler().postDelayed(new DetailQuoteDismissRunnable(this), AppUtils.defaultDelay);

            // setupViewPager adds its page listener after setCurrentItem, so the starting page
            // never fires onPageSelected; the starting quote's favourite icon is therefore set
            // here.
            QuoteImage fav_quote = (QuoteImage) MainActivity.quoteImageList.get(position);

            //Check if the current story is saved in shared preferences as favourite story.
            int favIconId = prefs.isFavourite(fav_quote) ? R.drawable.favorite1 : R.drawable.favorite0;
            // The drawable id is also stored as the button's tag, because toggleFavourite reads
            // the tag rather than the preferences to decide whether to add or remove.
            favouriteButton.setImageResource(favIconId);
            favouriteButton.setTag(favIconId);

            //Maybe show Interstitial Ad.
            AdManager.maybeShowInterstitial(this, false);

        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg),Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }

    }

    /**
     * Builds the adapter, jumps to the starting index and installs the listener that keeps
     * position, the favourite icon and the swipe flag in step with the visible page.
     */
    public final void setupViewPager(){
        try {
            //Initialize the viewpager and set an adapter
            viewPager = findViewById(R.id.quote_detail_viewpager);
            pagerAdapter = new QuotePagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            // Called before addOnPageChangeListener, so this initial jump does not run
            // onPageSelected or count as an ad action.
            viewPager.setCurrentItem(position);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int pos) {
                    //If current viewPager was swiped to new position, then make target position as current position.
                    position = pos;
                    // position is updated first, so this lookup and later button actions use the
                    // newly selected quote.
                    QuoteImage fav_quote = (QuoteImage) MainActivity.quoteImageList.get(position);

                    //Check if the new current story is saved in shared preferences as favourite story.
                    int favIconId = prefs.isFavourite(fav_quote) ? R.drawable.favorite1 : R.drawable.favorite0;
                    favouriteButton.setImageResource(favIconId);
                    favouriteButton.setTag(favIconId);

                    //Remember that the user has swiped, so the swipe toast is not shown again.
                    if (!swipeToastShown){
                        // commit writes synchronously, so the flag is stored even if the activity
                        // is closed right after the swipe.
                        prefs.prefsEditor.putBoolean("KEY_SWIPE_QUOTE_TOAST", true);
                        prefs.prefsEditor.commit();
                    }

                    //Maybe show Interstitial Ad.
                    AdManager.maybeShowInterstitial(DetailQuoteImageActivity.this, false);
                    // Each page change counts as one action for AdManager, alongside the
                    // interstitial check just above.
                    AdManager.countAction();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e){
            AppUtils.logException(e);
        }
    }

    /**
     * The current state comes from the button tag. For example, tag favorite1 removes the quote,
     * shows the removal toast and sets the icon and tag to favorite0; any other tag adds it, sets
     * favorite1 and may show the rating dialog.
     */
    public void toggleFavourite(){
        try {
            String addedToFav = "0";
            // Looked up before branching, so the add and remove paths both act on the quote at
            // position.
            QuoteImage fav_quote = (QuoteImage) MainActivity.quoteImageList.get(position);
            if ((int) favouriteButton.getTag() == R.drawable.favorite1) {
                try {
                    // ArrayList.remove(Object) removes the first element equal to fav_quote, so
                    // this relies on QuoteImage equality; if getFavourites returns null, nothing
                    // is saved but the icon below still flips.
                    ArrayList favourites = prefs.getFavourites();
                    if (favourites != null) {
                        favourites.remove(fav_quote);
                        prefs.saveFavourites(favourites);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                // addedToFav alone decides the toast text and the new icon below.
                addedToFav = "0";
            } else {
                // Adding goes through prefs.addFavourite, which also receives the activity, while
                // removal edits and saves the list here.
                prefs.addFavourite(this, fav_quote);
                addedToFav = "1";
            }
            String msg = addedToFav.equals("1") ? getString(R.string.add_to_fav_toast) : getString(R.string.remove_to_fav_toast);
            AppUtils.showToast(this, msg, Toast.LENGTH_SHORT);
            if (addedToFav.equals("1")) {
                favouriteButton.setImageResource(R.drawable.favorite1);
                favouriteButton.setTag(R.drawable.favorite1);
                // The delayed rating prompt is offered only after a quote is added, never after
                // one is removed.
                AppUtils.showRatingDialogDelayed(this, prefs, progressDialog, analytics);
            } else {
                favouriteButton.setImageResource(R.drawable.favorite0);
                favouriteButton.setTag(R.drawable.favorite0);
            }

        } catch (Exception e){
            AppUtils.showToast(this, getResources().getString(R.string.error_msg),Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Builds one page per quote by inflating a layout and loading that quote's image into it,
     * reading MainActivity.quoteImageList on each call.
     */
    public class QuotePagerAdapter extends PagerAdapter {

        public LayoutInflater inflater;
        /**
         * Overwritten by each instantiateItem, so it holds only the most recently created page's
         * image view; loadCurrentImage finds the current page by tag instead.
         */
        public AppCompatImageView backgroundImage;

        public QuotePagerAdapter() {
            inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = inflater.inflate(R.layout.quote_detail_view_pager_layout, container, false); //Setting the view_pager

            backgroundImage = itemView.findViewById(R.id.detail_quote_main_background_id); //background image

            // The tag "View" plus the index, for example "View3", is what loadCurrentImage
            // searches for with findViewWithTag.
            itemView.setTag("View" + position);

            // Pages for a null list or null entry are added with no image request, leaving the
            // layout's own background.
            if(MainActivity.quoteImageList!=null && MainActivity.quoteImageList.get(position)!=null){
                //load image at current position
                String imageUrlDetail = AppUtils.spacesUrl(((QuoteImage) MainActivity.quoteImageList.get(position)).getP());
                // Glide shows a 5% size thumbnail first, caches both the source data and the
                // decoded result on disk, and falls back to the error drawable if the load fails.
                Glide.with(DetailQuoteImageActivity.this)
                        .load(imageUrlDetail)
                        .error(R.drawable.image_error_placeholder_pic_quotes)
                        .placeholder(R.drawable.image_placeholder)
                        .thumbnail(0.05f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(backgroundImage);
            }
            container.addView(itemView); //Adding the options to the main container again
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            return view == object;
        }

        @Override
        public int getCount() {
            // With a null list the pager still shows one page; for example, an empty list gives 0
            // pages and a list of 5 gives 5.
            return MainActivity.quoteImageList!=null ? MainActivity.quoteImageList.size() : 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
            // reusing existing views.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view that instantiateItem added is removed; a null key is skipped.
            if (object != null) {
                container.removeView((View) object);
            }
        }
    }

    /**
     * !
     * ! Implementing View.OnClickListeners on the view components declared the associated Activity layout
     * !
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Every click vibrates and bounces the tapped view before the switch chooses the action;
        // the whole handler shares one catch that shows the error toast.
        try {
            AppUtils.vibrateShort(this);

            //Applying damping animation the over the mapped view.
            if (v != null) {
                // The bounce animation is paced by DampedCosineInterpolator and played on the
                // tapped view itself.
                final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
                DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.01, 5);
                myAnim.setInterpolator(interpolator);
                v.startAnimation(myAnim);
            }

            // Stays empty for back and menu clicks, so those send no analytics event from here.
            String logButtonType = "";
            switch (v.getId()) {
                case R.id.quote_detail_backbutton:
                    onBackPressed(); //Back press method called.
                    break;

                case R.id.right_quote_detail_popup_menu_id:
                    showPopupMenu(v);
                    break;
                case R.id.right_quote_detail_refresh:
                    AdManager.maybeShowInterstitial(DetailQuoteImageActivity.this, false);
                    loadCurrentImage();
                    logButtonType = "RELOAD IMAGE";
                    break;


                // Wraps past the end. For example, with 5 quotes, next from index 4 gives 5, which
                // is above 4, so the pager goes to 0.
                case R.id.button_next_id:
                    int currentItem = viewPager.getCurrentItem() + 1;
                    if (currentItem > MainActivity.quoteImageList.size()-1)
                        currentItem = 0;
                    viewPager.setCurrentItem(currentItem);
                    logButtonType = "RIGHT_BUTTON";
                    break;

                // Wraps past the start. For example, with 5 quotes, previous from index 0 gives
                // -1, so the pager goes to 4.
                case R.id.button_previous_id:
                    int currentPosition = viewPager.getCurrentItem() - 1;
                    if (currentPosition < 0)
                        currentPosition = MainActivity.quoteImageList.size()-1;
                    viewPager.setCurrentItem(currentPosition);
                    logButtonType = "LEFT_BUTTON";
                    break;

                case R.id.button_favouriteid:
                    // The action is counted before toggling, and the interstitial is skipped while
                    // MainActivity.isRatingPromptDue is set, so it does not compete with the
                    // rating prompt.
                    AdManager.countAction();
                    toggleFavourite();
                    if(!MainActivity.isRatingPromptDue)
                        AdManager.maybeShowInterstitial(DetailQuoteImageActivity.this, false);
                    logButtonType = "PIC_FAVOURITE";
                    break;

                // Download and share both open the same preview screen; only the logged label
                // differs.
                case R.id.button_downloadid:
                    AdManager.countAction();
                    openQuotePreview();
                    logButtonType = "PIC_DOWNLOAD";
                    break;

                case R.id.button_share_id:
                    AdManager.countAction();
                    openQuotePreview();
                    logButtonType = "PIC_SHARE";
                    break;
            }

            // One event per button click, with the button label as the last value.
            if(!logButtonType.isEmpty())
                AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "DETAIL_IMAGE_QUOTE", logButtonType);
        } catch(Exception e){
            AppUtils.logException(e);
            AppUtils.showToast(this, getResources().getString(R.string.error_msg),Toast.LENGTH_LONG);
        }
    }

    /**
     * !
     * ! Supports storage permission requests
     * !
     * @param requestCode: requestCode sent to the onRequestPermissionsResult method.
     * @param grantResults: ans values for the respective permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions ,@NonNull int[] grantResults) {
        // Only the first result is checked, which is READ_EXTERNAL_STORAGE when the request came
        // from this activity's permissions array.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int resultsCount = grantResults.length;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                // For code 111 the permission check is run again through ImageUtils, and the
                // current quote's image is shared directly from its URL.
                if(requestCode == 111) {
                    if(ImageUtils.checkOrRequestStoragePermission(this, 111, this.permissions))
                        ImageUtils.shareImageFromUrl(this, ((QuoteImage) MainActivity.quoteImageList.get(position)).getP(), progressDialog);
                } else if(requestCode == 222){
                    // Code 222 is the one openQuotePreview uses, so a grant simply reruns the
                    // preview flow, which now finds the permissions held.
                    openQuotePreview();
                }
            } catch (Exception e){
                AppUtils.showToast(this, getResources().getString(R.string.error_msg),Toast.LENGTH_LONG);
                AppUtils.logException(e);
            }
        } else {
            // A denial shows the explanation toast only for this activity's two request codes;
            // other codes are ignored.
            if (requestCode == 111 || requestCode == 222) { //If permission not granted then inform in request dialog about it.
                AppUtils.showToast(this, getResources().getString(R.string.permission_grant_info_msg),Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Both read and write storage permissions must be held before loading; otherwise it requests
     * them with code 222 and stops, leaving onRequestPermissionsResult to call back here after a
     * grant.
     */
    public final void openQuotePreview(){
        try {
            /*
             * Check if we have read and write permission
             */
            boolean isStorageGranted = (ContextCompat.checkSelfPermission(
                    getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED);

            if(isStorageGranted) {
                progressDialog.show();
                // The download count goes up when loading starts, whether or not the image then
                // loads.
                AdManager.downloadCount++;
                String imageUrl = AppUtils.spacesUrl(((QuoteImage) MainActivity.quoteImageList.get(position)).getP());
                RequestBuilder<Bitmap> requestBuilder = Glide
                        .with(this)
                        .asBitmap()
                        .load(imageUrl);
                // SIZE_ORIGINAL asks Glide for the full-resolution bitmap instead of one scaled to
                // a view.
                requestBuilder.into(new CustomTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            // The bitmap reaches QuotePreviewActivity through this static field;
                            // the intent carries only the "FROM" extra.
                            MainActivity.quoteBitmap = resource;
                            AppUtils.dismissSafely(progressDialog);
                            try {
                                Intent intent = new Intent(DetailQuoteImageActivity.this, QuotePreviewActivity.class);
                                intent.putExtra("FROM", "PICTURE_QUOTE");
                                startActivity(intent);
                            } catch (Exception e) {
                                AppUtils.showToast(DetailQuoteImageActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                                AppUtils.logException(e);
                            }
                        } catch (Exception e) {
                            AppUtils.dismissSafely(progressDialog);
                            AppUtils.logException(e);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        AppUtils.dismissSafely(progressDialog);
                        AppUtils.showToast(DetailQuoteImageActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Glide calls this when the request is cleared, so the dialog does not
                        // stay open if the load never finishes.
                        AppUtils.dismissSafely(progressDialog);
                    }
                });
            } else {
                //Get Prermissions from the user
                ActivityCompat.requestPermissions(
                        this,
                        permissions,
                        222
                );
            }
        } catch (Exception e){
            AppUtils.logException(e);
        }
    }

    /**
     * Reloads the visible page's image with a 15 second timeout, showing the progress dialog until
     * Glide reports success or failure.
     */
    public final void loadCurrentImage(){
        try {
            int index = viewPager.getCurrentItem();

            // Relies on the "View" plus index tag set in instantiateItem; if that page view is not
            // found, the next line throws and the catch closes the dialog.
            View view = viewPager.findViewWithTag("View" + viewPager.getCurrentItem());
            AppCompatImageView customImageView = view.findViewById(R.id.detail_quote_main_background_id);

            // The URL comes from the quote at position, which onPageSelected keeps equal to the
            // pager's current item.
            if(MainActivity.quoteImageList!=null && MainActivity.quoteImageList.get(position)!=null)
            {
                progressDialog.show();
                String imageUrlDetail = AppUtils.spacesUrl(((QuoteImage) MainActivity.quoteImageList.get(position)).getP());
                // Both listener callbacks return false, so Glide still sets the loaded or error
                // drawable on the view after the dialog is closed.
                Glide.with(this)
                        .load(imageUrlDetail)
                        .timeout(15000)
                        .error(R.drawable.image_error_placeholder)
                        .placeholder(R.drawable.image_placeholder)
                        .thumbnail(0.05f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The success path checks isShowing before dismissing, while the
                                // failure path goes through AppUtils.dismissSafely.
                                if(progressDialog.isShowing())
                                    progressDialog.dismiss();
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                AppUtils.dismissSafely(progressDialog);
                                return false;
                            }
                        })
                        .into(customImageView);
            }

        } catch (Exception e){
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }
    /**
     * !
     * ! Logic for onBackPressed Activity life-cycle.
     * !
     */
    @Override
    public void onBackPressed() {
        // With banners enabled, this branch never calls finish; leaving the screen then depends on
        // AdManager.maybeShowInterstitial, called here with true.
        try {
            if(AdManager.bannerEnabled) {
                AdManager.maybeShowInterstitial(this, true);
                AdManager.countAction();
            } else {
                finish();
            }
        } catch(Exception e){
            // If the ad path throws, the activity is still finished so the back button keeps
            // working.
            finish();
            AppUtils.logException(e);
        }
    }

    /**
     * !
     * ! Logic for onDestroy Activity life-cycle.
     * !
     */
    @Override
    public void onDestroy() {
        // adView is created only when banners are enabled, so the null checks here and in onPause
        // and onResume cover the other case.
        super.onDestroy();
        if (adView != null)
            adView.destroy();
    }

    /**
     * !
     * ! Logic for onPause Activity life-cycle.
     * !
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the banner while the activity is not in the foreground.
        if (adView != null)
            adView.pause();
    }

    /**
     * !
     * ! Logic for onResume Activity life-cycle.
     * !
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();

        // Called on every resume, including the first one right after onCreate, and depends on
        // prefs having been set there.
        prefs.decodeKey();
    }

    /**
     * !
     * ! If we press the show menu button then we can see menu options
     * !
     *
     * @param v View
     */
    public void showPopupMenu(View v) {
        // Shows the options menu anchored to the tapped view; only the info item does anything,
        // opening a credit dialog for the quote at position.
        try {
            PopupMenu popup = new PopupMenu(this, v);
            popup.inflate(R.menu.right_menu_options); //Inflating the layout
            //adding click listener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    AppUtils.vibrateShort(DetailQuoteImageActivity.this);

                    // Other menu items fall through to return false without any action.
                    if (item.getItemId() == R.id.rightmenu_info) {
                        try {
                            final Dialog dialog = new Dialog(DetailQuoteImageActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_credit_insta);
                            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
                            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
                            TextView txt_credit_author = dialog.findViewById(R.id.credits_txt_author);
                            TextView txt_credit_id = dialog.findViewById(R.id.credits_img_id);
                            QuoteImage currentQuote = (QuoteImage) MainActivity.quoteImageList.get(position);
                            int quoteId = currentQuote.id;
                            // The author row is hidden when getA is empty; otherwise authorLink is
                            // refreshed from getAu.
                            if (!currentQuote.getA().isEmpty()) {
                                String quoteAuthor = currentQuote.getA();
                                authorLink = currentQuote.getAu();
                                // The author name is underlined only when a link exists, as a hint
                                // that tapping it does something.
                                if(!authorLink.isEmpty())
                                    quoteAuthor = "<u>"+quoteAuthor+"</u>";
                                // Html.fromHtml turns the "<u>" tags into an underline span; a
                                // plain name is shown unchanged.
                                txt_credit_author.setText(Html.fromHtml(quoteAuthor));
                                txt_credit_author.setMovementMethod(LinkMovementMethod.getInstance());
                                txt_credit_author.setTextColor(getResources().getColor(R.color.exit_button));
                                txt_credit_author.setVisibility(View.VISIBLE);
                            } else {
                                txt_credit_author.setVisibility(View.GONE);
                            }
                            // Builds the id text from the quote id; for example, id 42 shows
                            // "img_42_ge".
                            txt_credit_id.setText("img_" + quoteId + "_ge");
                            AppCompatImageView btn_close = dialog.findViewById(R.id.dialog_insta_close);
                            btn_close.setOnClickListener(new CreditCloseClickListener(DetailQuoteImageActivity.this, dialog));
                            txt_credit_author.setOnClickListener(new CreditOpenUrlClickListener(DetailQuoteImageActivity.this, dialog));
                            dialog.show();
                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }

                        // Logged after the try block, so the event is recorded even if building
                        // the dialog failed.
                        AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "CREDIT", "OPEN_CREDIT_INFO");

                    }
                    // Returning false reports the menu click as not consumed, for every item.
                    return false;
                }
            });

            popup.show(); //showing popup menu

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

}
