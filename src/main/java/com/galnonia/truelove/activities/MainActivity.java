/*
 * Runs the app's home dashboard: it fills the header icons, the card slider, the popular and
 * author grids and the story card from the local quote database and saved preferences. Most
 * loading goes through the database helper's read queue, and dispatcher or callback objects bring
 * the results back to this activity. Remote Config then switches banner, interstitial and
 * exit-banner ads on or off and stores the values the next launch reads. The activity also creates
 * the default daily reminders, opens a detail screen for each notification id only once, and sends
 * back presses through the rating prompt, the exit sheet or dialog, a trending-apps dialog or a
 * press-twice-to-exit toast.
 */
package com.galnonia.truelove.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.firestore.DocumentSnapshot;
import app.listeners.ContentLoadCallback;
import app.listeners.DbCopyResponseCallback;
import app.listeners.MainDataLoadCallback;
import app.listeners.MainShareAppNoThanksClick;
import app.listeners.MainShareAppThanksClick;
import app.listeners.MainToObsaViaClick;
import app.listeners.PopularItemsCallback;
import app.ui.adapters.CategoryPopularAdapter;
import app.ui.adapters.DashboardPagerAdapter;
import app.ui.adapters.IconCategoryAdapter;
import app.ui.adapters.ItemClickListener;
import app.ui.adapters.ItemEventListener;
import app.ui.adapters.TrendingAppAdapter;
import app.quotes.db.LoadItemsQuery;
import app.quotes.db.LoveDatabase;
import app.quotes.db.RandomStoryQuery;
import app.quotes.db.RandomTypeQuery;
import app.threading.MainLooperDispatcher;
import app.obsavia.BottomSheetExitFragment;
import app.model.Badge;
import app.model.Card;
import app.model.LocalAlarm;
import app.model.QuoteImage;
import app.model.Story;
import app.model.TextBlock;
import app.notify.NotificationHelper;
import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.GradientUtils;
import app.ads.ImageUtils;
import app.ads.PreferenceStore;
import app.ads.RemoteFileLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three adapter callback interfaces, so each grid and slider adapter built here gets
 * this activity as its listener or callback.
 */
public class MainActivity extends AppCompatActivity implements ItemEventListener, ItemClickListener, DashboardPagerAdapter.DashboardCallback {

    /*---------------------------------------------------------------------------------------------
                              Author Section   Start
    ---------------------------------------------------------------------------------------------*/
    public static ArrayList cachedList;
    /**
     * Static JSON and story caches shared with other screens; onDestroy sets the videos and
     * quote-images strings to null, so code that reads them afterwards has to handle null as well
     * as empty.
     */
    public static String cachedVideosJson = "";
    public static String cachedQuoteImagesJson = "";
    public static String cachedStoryBody = "";
    public static String cachedStoryTag = "";
    public static String cachedStoryImage = "";

    /**
     * Kept as a field so that onResume can invalidate the authors grid after returning from
     * another screen.
     */
    public RecyclerView authorRecycler = null;

    public ArrayList<Badge> authorItems;     //Holds the items List

    /**
     * Assigned in onCreate before any preference read; nearly every method here reads prefs or
     * prefsEditor through it, so none of them may run before onCreate.
     */
    public PreferenceStore preferenceStore = null;
    /**
     * These three dialogs are fields so that onDestroy can cancel whichever of them is still
     * showing and no window outlives the activity.
     */
    public Dialog networkDialog = null;
    public Dialog shareAppDialog = null;
    public Dialog updateDialog = null;
    public FirebaseAnalytics analytics;

    /**
     * Fields rather than locals because the delayed animation runnables check them again when they
     * run, some seconds after setup.
     */
    public AppCompatImageView rateButton = null, reminderIcon = null;

    /**
     * Built by handleNotificationIntent and started 2500 ms later from a posted runnable, so it
     * must stay set until that runnable runs.
     */
    public Intent pendingIntent = null;

    /**
     * Created in loadAds; fetchRemoteConfig hides and destroys it when ads are off, and the
     * lifecycle methods pause, resume and destroy it.
     */
    public AdView adView;
    public FrameLayout adContainer;

    /**
     * True only when the user has rated but not yet shared the app; setupRateShareButton then
     * shows the share icon in place of the rate icon.
     */
    public boolean showShareButton;

    /**
     * Set by the first back press in the plain exit branch of handleBackPress and cleared by a
     * runnable 3000 ms later; a second press inside that window finishes the activity.
     */
    public boolean exitPending;
    public Toolbar toolbar = null;

    public static float defaultTextSize = 15.0F;
    public static int defaultLineCount = 9;

    /**
     * Stored by the assignment inside the condition of handleNotificationIntent, so it mirrors the
     * last result of hasUnreadNotificationIntent.
     */
    public boolean hasNotificationIntent = false;
    public static boolean hasNotificationExtra;
    public boolean hasRated, hasSharedApp, adEnabled;
    public boolean notificationsEnabled = true;
    /**
     * Both set in onCreate; handleBackPress, setupRateShareButton and fetchRemoteConfig read them,
     * and being static they stay shared with other code.
     */
    public static boolean isNetworkAvailable, isRatingPromptDue;
    public int appLaunchCount;
    /**
     * Counted only in the branch of scheduleDefaultNotifications that finds saved alarms;
     * setupReminderIcon reads it, so the count must be done first.
     */
    public int activeNotificationCount = 0;
    /**
     * Passed to LoadItemsQuery in onCreate as the number of items to load.
     */
    public int loadLimit = 5;
    /**
     * Created first in onCreate; onItemEvent calls show() on it without a null check, so it must
     * exist before any icon tap.
     */
    public ProgressDialog progressDialog;
    public AppCompatImageView placeholderImage = null;
    /**
     * Both the authors grid and the popular grid assign their adapter here, so it holds whichever
     * of the two was set up last.
     */
    public CategoryPopularAdapter listAdapter = null;

    /**
     * Downloads the database file in the background
     */
    public class DownloadDatabaseTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public void onProgressUpdate(Void... values) {
        }

        /**
         * Runs on the main thread before the download starts; the helper takes the old dialog and
         * returns the one to keep, which is stored back in loadingDialog.
         */
        @Override
        public void onPreExecute() {
            loadingDialog = AppUtils.showLoadingDialog(MainActivity.this, loadingDialog, true, "");
        }

        /**
         * Runs on the worker thread; the download result goes to DbCopyResponseCallback, not to
         * this method's return value.
         */
        @Override
        public Boolean doInBackground(String... params) {

            try {
                ImageUtils.downloadDatabase(getApplicationContext(), "db", new DbCopyResponseCallback(MainActivity.this));
            } catch (Exception e) {
                // A failing download is only logged; the loading dialog opened in onPreExecute is
                // not dismissed here.
                AppUtils.logException(e);
            }
            // The result is always false, and onPostExecute ignores it.
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
        }
    }

    /**
     * Loads the store apps list, from the cached JSON or from remote storage
     */
    public class LoadStoreAppsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public void onPreExecute() {

        }

        /**
         * Runs on the worker thread: a non-empty storeJson is parsed right away, otherwise the
         * JSON file is fetched and ContentLoadCallback receives the bytes.
         */
        @Override
        public Boolean doInBackground(String... params) {

            if (storeJson != null && !storeJson.isEmpty()) {
                parseStoreApps(storeJson);
            } else {
                RemoteFileLoader.downloadBytes("data/store_apps.json", new ContentLoadCallback(MainActivity.this));
            }

            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
        }
    }

    /**
     * Shuffles the gradient colors and shows the authors grid
     */
    public void setupAuthorRecycler() {
        // A null list makes the size() call throw, and the catch below logs it, so the grid is
        // skipped instead of getting a null list.
        try {
            authorItems.size();
            // This reference points at the shared static array, not a copy, so the shuffle below
            // changes the gradient order for every later reader of GradientUtils.colorIds.
            int[] colorIdArray = GradientUtils.colorIds;
            Random rgen = new Random();
            int arraySize = colorIdArray.length;
            // Fisher-Yates shuffle: for 3 colours, i=2 swaps slot 2 with a random slot 0..2, then
            // i=1 swaps slot 1 with slot 0 or 1, and each order is equally likely.
            for (int i = arraySize - 1; i > 0; i--) {
                int randomPosition = rgen.nextInt(i + 1);
                int temp = colorIdArray[randomPosition];
                colorIdArray[randomPosition] = colorIdArray[i];
                colorIdArray[i] = temp;
            }

            authorRecycler = findViewById(R.id.dashboard_author_recycler_view);
            authorRecycler.setHasFixedSize(true);
            // Two-column grid; setHasFixedSize above is allowed because item changes do not resize
            // the RecyclerView itself.
            authorRecycler.setLayoutManager(new GridLayoutManager(this, 2));

            listAdapter = new CategoryPopularAdapter(this, authorItems);
            // Item events from the author cards come back to this activity's listener methods.
            listAdapter.listener = this;
            authorRecycler.setAdapter(listAdapter);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /*---------------------------------------------------------------------------------------------
                                         Author Section   End
    ---------------------------------------------------------------------------------------------*/

    /*---------------------------------------------------------------------------------------------
                                  Slider Section  Start
    ---------------------------------------------------------------------------------------------*/
    public ViewPager2 sliderPager;     //Card View Pager
    /**
     * Set up in setupSliderPager; setupSliderDots reads its item count, so the adapter has to be
     * attached before the dots are built.
     */
    public DashboardPagerAdapter sliderAdapter;     //Card View Pager
    public ArrayList<Object> sliderItems;     //Card View items List
    public LinearLayout sliderDots;
    /**
     * Drives auto-advance: the page callback and onResume post sliderRunnable on it, and onPause
     * removes it.
     */
    public Handler sliderHandler = new Handler();
    /**
     * Time a page stays shown before the slider moves on; each page change restarts this delay.
     */
    public int sliderDelayMs = 8000;
    public Runnable sliderRunnable = new Runnable() {
        @Override
        public void run() {
            // Moves forward one page; since this fires onPageSelected, which posts the runnable
            // again, the slider keeps advancing every sliderDelayMs.
            sliderPager.setCurrentItem(sliderPager.getCurrentItem() + 1);
        }
    };

    public void setupSliderPager() {
        try {
            // Fails fast into the catch when sliderItems is null, so no adapter is built on a null
            // list.
            sliderItems.size();

            // Replaces the handler built at field init; callbacks already posted on the old
            // handler are not removed by later removeCallbacks calls on this one.
            this.sliderHandler = new Handler();

            sliderDots = findViewById(R.id.SliderDots);

            // With clipping off for padding and children, neighbouring pages can draw into the
            // pager's padding instead of being cut at its edge.
            sliderPager.setClipToPadding(false);
            sliderPager.setClipChildren(false);

            // The adapter gets the pager and this activity as DashboardCallback along with the
            // items.
            sliderAdapter = new DashboardPagerAdapter(this, sliderItems, sliderPager, this);
            sliderPager.setAdapter(sliderAdapter);

            // Dots are built after the adapter is set because their count comes from getItemCount.
            setupSliderDots();

            /*----- Create Slider page change callback ------*/
            sliderPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // The modulo maps the page index onto the dots; with 5 dots, page 7 lights dot
                    // 2 and all the other dots switch to the inactive drawable.
                    int pos = position % sliderDots.getChildCount();
                    int childCount = sliderDots.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        ImageView imageView = (ImageView) sliderDots.getChildAt(i);
                        imageView.setImageDrawable(getApplicationContext().getDrawable(i == pos ? R.drawable.active_dot : R.drawable.non_active_dot));
                    }

                    // Removing before posting keeps a single pending advance, so a manual swipe
                    // restarts the full 8000 ms wait instead of stacking timers.
                    sliderHandler.removeCallbacks(sliderRunnable);
                    sliderHandler.postDelayed(sliderRunnable, sliderDelayMs);
                }
            });
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Needs sliderDots and sliderAdapter from setupSliderPager; it adds one inactive dot per
     * slider item, and the page callback lights the right one.
     */
    public final void setupSliderDots() {
        int count = sliderAdapter.getItemCount();

        ImageView[] dots = new ImageView[count];

        // One LayoutParams object is shared by every dot, so all dots get the same size, margin
        // and gravity.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Margins are raw pixels, 8 on each side, so the gap between two dots is 16 px.
        params.setMargins(8, 0, 8, 0);
        params.gravity = android.view.Gravity.CENTER;

        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(getApplicationContext());
            dots[i].setImageDrawable(getApplicationContext().getDrawable(R.drawable.non_active_dot));
            dots[i].setLayoutParams(params);

            sliderDots.addView(dots[i]);
        }
    }

    /*---------------------------------------------------------------------------------------------
                                         Slider Section   End
    ---------------------------------------------------------------------------------------------*/

    /*---------------------------------------------------------------------------------------------
                                  Popular Section  Start
    ---------------------------------------------------------------------------------------------*/
    public static List articleList = new ArrayList<>();

    /**
     * Filled by loadPopularItems with up to four types taken from a database query.
     */
    public ArrayList<Badge> popularItemsList;     //Holds the items List

    /**
     * Shows the popular items grid
     */
    public void setupPopularRecycler() {
        // A null list fails fast at size() and the catch logs it, so the popular grid stays empty.
        try {
            popularItemsList.size();
            RecyclerView popularRecycler = findViewById(R.id.dashboard_popular_recycler_view);
            popularRecycler.setHasFixedSize(true);
            popularRecycler.setLayoutManager(new GridLayoutManager(this, 2));

            CategoryPopularAdapter adapter = new CategoryPopularAdapter(this, popularItemsList);
            // Overwrites listAdapter, which the authors grid also sets.
            listAdapter = adapter;
            adapter.listener = this;
            popularRecycler.setAdapter(adapter);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /*---------------------------------------------------------------------------------------------
                                         Popular Section   End
    ---------------------------------------------------------------------------------------------*/

    /*---------------------------------------------------------------------------------------------
                                      Dashboard Features Section  Start
    ---------------------------------------------------------------------------------------------*/

    /*--------- Story  Section --------*/
    public CardView storyCard = null;
    public MaterialTextView storyText = null;
    public AppCompatImageView quoteBackgroundView = null;
    public AppCompatImageView storyIcon = null;
    /**
     * Starts as an empty Story so loadStory never returns null; the random-story query later
     * replaces the object.
     */
    public Story storyInfo = new Story();
    /**
     * Comma-separated background ids, read from prefs by loadTodayQuoteBackground and written by
     * fetchRemoteConfig.
     */
    public String todayQuoteBgIds = "";

    /**
     * Created in onCreate and closed and nulled in onDestroy; queries go through its helper's read
     * queue or loadTypes.
     */
    public LoveDatabase database;
    /**
     * Empty by default, which makes LoadStoreAppsTask download the store JSON instead of parsing
     * it.
     */
    public String storeJson = "";

    /**
     * Displays a summary of the latest story
     *
     * @return storyInfo Story
     */
    public Story loadStory() {
        // Prefers the story cached in preferences; the database is queried only when no cached
        // description exists.
        try {
            /*-----First Check whether a Cached story present ---------*/
            String storyBody = preferenceStore.prefs.getString("STORY_DESCRIPTION", "");

            // A non-empty description counts as a cached story; the id, read flag and favourite
            // flag are then read from prefs too.
            if (storyBody != null && storyBody.length() > 0) {
                String storyID = preferenceStore.prefs.getString("STORY_ID", "");
                String storyDescription = preferenceStore.prefs.getString("STORY_DESCRIPTION", "");
                String storyRead = preferenceStore.prefs.getString("STORY_READ", "");
                String storyFav = preferenceStore.prefs.getString("STORY_FAVOURITE", "");

                // An empty or non-numeric STORY_ID throws here, so the catch logs it and the
                // cached story is not shown.
                int id = Integer.parseInt(storyID);
                this.storyInfo.id = id;
                this.storyInfo.description = storyDescription;
                this.storyInfo.read = storyRead;
                this.storyInfo.favourite = storyFav;

                showStoryDescription();
            } else {
                /*--- Make a query for a Random Story ----*/
                LoveDatabase loader = this.database;
                // The query result arrives through deliver(); only the first Story of a non-empty
                // list is used, and an empty result leaves the card hidden.
                MainLooperDispatcher dispatcher = new MainLooperDispatcher() {
                    @Override
                    public void deliver(Object result) {
                        ArrayList list = (ArrayList) result;
                        if (list != null && list.size() > 0) {
                            storyInfo = (Story) list.get(0);

                            showStoryDescription();
                        }
                    }
                };
                // The query is queued, so the method returns before deliver() runs and the caller
                // gets the previous storyInfo.
                loader.helper.enqueueRead(new RandomStoryQuery(loader, dispatcher));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        return this.storyInfo;
    }

    public final void loadTodayQuoteBackground() {
        String bgId = "";
        try {
            // The saved list is also copied into todayQuoteBgIds, so the field follows prefs even
            // when nothing is loaded.
            String savedIds = preferenceStore.prefs.getString("KEY_TODAY_QUOTE_BG_ID", "");
            todayQuoteBgIds = savedIds;

            if (savedIds != null && !savedIds.isEmpty()) {
                // The -1 limit keeps trailing empty entries: "3,7," gives ["3", "7", ""], and if
                // the empty one is shuffled to the front, no image is loaded.
                List<String> savedIdList = Arrays.asList(todayQuoteBgIds.split(",", -1));
                // Arrays.asList gives a fixed-size list, but shuffle only swaps elements, so this
                // works.
                Collections.shuffle(savedIdList);

                if (savedIdList.size() > 0) {
                    bgId = savedIdList.get(0).trim();
                }

                // Besides a non-empty id, the image view must exist; the story setup assigns it
                // before this runs.
                if (bgId != null && !bgId.isEmpty() && quoteBackgroundView != null) {
                    String file = bgId + ".jpg";
                    // Id 7 becomes the path "todayquotebg/7.jpg", which AppUtils.spacesUrl turns
                    // into the full URL.
                    String baseUrl = AppUtils.spacesUrl("todayquotebg/" + file);

                    // The bundled drawable is used as both placeholder and error image, and the
                    // disk cache keeps the fetched and the decoded image so later loads come from
                    // cache.
                    Glide.with(this)
                            .load(baseUrl)
                            .placeholder(R.drawable.todayquotebg)
                            .error(R.drawable.todayquotebg)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(quoteBackgroundView);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Opens the category list with main type 5; the icon taps and this view-all tap lead to
     * different list types.
     */
    public void dashboardShowAllCaptionsTap(View view) {
        AppUtils.vibrateShort(this);

        Intent i = new Intent(this, CategoryListActivity.class);
        i.putExtra("MAIN_TYPE_ID", 5);
        startActivity(i);
        // Fades the tapped view in after the next screen has been requested.
        AppUtils.fadeIn(this, view);

        AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "NAVIGATION_DRAWER", "VIEW_ALL_CAPTIONS");
    }

    /**
     * Same flow as the captions button, with main type 2.
     */
    public void dashboardShowAllQuotesTap(View view) {
        AppUtils.vibrateShort(this);

        Intent i = new Intent(this, CategoryListActivity.class);
        i.putExtra("MAIN_TYPE_ID", 2);
        startActivity(i);
        AppUtils.fadeIn(this, view);

        AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "NAVIGATION_DRAWER", "VIEW_ALL_QUOTES");
    }

    /**
     * Fills and shows the story card only when the description is non-empty; otherwise the card
     * keeps its layout visibility.
     */
    public final void showStoryDescription() {
        try {
            if (storyInfo != null && storyInfo.description != null && !storyInfo.description.isEmpty()) {
                String storyDesc = storyInfo.description;
                // Longer texts are cut to 230 characters and get "..." appended: a 300-character
                // story shows 233 characters.
                if (storyDesc.length() > 230) {
                    storyDesc = storyDesc.substring(0, 230) + "...";
                }

                // The text is parsed as HTML, so markup in the description is rendered.
                storyText.setText(Html.fromHtml(storyDesc));

                // The background image is loaded each time the story is shown, and each load picks
                // a random saved id.
                loadTodayQuoteBackground();

                storyCard.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Dismisses the shared progress dialog on failure so it does not stay on screen.
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
    }

    /*---------------------------------------------------------------------------------------------
                                        Story  Section End
    ---------------------------------------------------------------------------------------------*/

    /*----------------------------  Core Features ------------------------------*/
    public ArrayList<Badge> iconItems;     //Holds the items List
    /**
     * Static and filled outside the methods shown; onItemClick indexes it by the tapped position.
     */
    public static ArrayList<Badge> categoryItems = new ArrayList<>();     //Holds the Badge List

    /**
     * Rebuilt by parseStoreApps without this app's own package; the trending-apps dialog and its
     * back-press branch read it.
     */
    public static ArrayList<TextBlock> trendingApps;
    public static DocumentSnapshot lastArticleDocument;

    /**
     * Set from Remote Config; together with showTrendingApps it decides whether a back press may
     * show the trending apps dialog.
     */
    public boolean moreAppsAlertEnabled;
    /**
     * Cleared once the user taps an app or Cancel in the trending dialog, so later back presses
     * skip that dialog.
     */
    public boolean showTrendingApps = true;

    public IconCategoryAdapter iconAdapter = null;

    public LinearLayout popularLayout;
    public LinearLayout quotesCategoryLayout;
    public LinearLayout quotesTopLayout;
    public LinearLayout featuredLayout;

    public ArrayList<Badge> featuredItemsList;     //Holds the items List
    public ArrayList<Badge> topItems;     //Holds the items List
    public static ArrayList<Card> onlinePhotos = new ArrayList<>();     //Holds the items List

    /**
     * Rebuilt with one QuoteImage when a notification carries an image; the detail screen is
     * opened at position 0.
     */
    public static ArrayList<Object> quoteImageList;

    public static Bitmap shareBitmap;
    public static Bitmap quoteBitmap;

    public boolean reminderShown = false;
    /**
     * Read from prefs in onCreate.
     */
    public boolean isDbReady = false;

    /**
     * Shows the four header icons (categories, pictures, random, articles)
     */
    public void setupIconRecycler() {
        // The four header icons carry fixed levels that onItemEvent uses as action codes instead
        // of category ids.
        try {
            Resources resources = getResources();
            String[] iconNames = {"category", "pictures", "random", "articles"};
            String[] headers = {resources.getString(R.string.icon_header_text1),
                    resources.getString(R.string.icon_header_text2),
                    resources.getString(R.string.icon_header_text3),
                    resources.getString(R.string.icon_header_text4)};
            // 1111 categories, 2222 pictures, 3333 random, 4444 articles; onItemEvent compares
            // against the same numbers, so both places must change together.
            int[] ids = {1111, 2222, 3333, 4444};
            // The loop is fixed at 4 and needs the three arrays above to have at least 4 entries.
            for (int i = 0; i < 4; i++) {
                Badge headerItem = new Badge();
                String iconName = iconNames[i];
                headerItem.tag = headers[i];
                headerItem.level = ids[i];
                iconItems.add(headerItem);
            }
            iconItems.size();

            RecyclerView iconRecycler = findViewById(R.id.dashboard_icons_recycler_view);
            iconRecycler.setHasFixedSize(true);
            // Four columns, so all four icons sit in one row.
            iconRecycler.setLayoutManager(new GridLayoutManager(this, 4));

            IconCategoryAdapter adapter = new IconCategoryAdapter(this, iconItems);
            iconAdapter = adapter;
            adapter.listener = this;
            iconRecycler.setAdapter(adapter);
            // Nested scrolling is off so the outer dashboard scroll handles flings over the icon
            // row.
            iconRecycler.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Handles taps on a category grid item: it opens the text quotes list for the badge at that
     * position in categoryItems.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {
            AppUtils.vibrateShort(this);
            // Each tap counts as one user action toward the ad thresholds kept by AdManager.
            AdManager.countAction();

            // A position outside categoryItems throws here instead of failing the null check, and
            // the catch shows the long error toast.
            if (categoryItems != null && categoryItems.get(position) != null) {
                Badge headerItem = categoryItems.get(position);
                Intent intent = new Intent(this, TextQuotesListActivity.class);

                intent.putExtra("MAIN_CATEGORY_NAME", headerItem.tag);
                // The badge level is sent as a string category id, because the list screen reads
                // MAIN_CATEGORY_ID as a string.
                intent.putExtra("MAIN_CATEGORY_ID", String.valueOf(headerItem.level));

                startActivity(intent);

                AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "CATEGORY_NAME", categoryItems.get(position).tag);
            } else {
                AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.dismissSafely(progressDialog);

            AppUtils.logException(e);
        }
    }

    /**
     * Handles taps from the icon row and the badge grids; the badge level chooses the screen, and
     * the analytics label records which one opened.
     */
    @Override
    public void onItemEvent(View view, int position, Object objItem) {
        try {
            AppUtils.vibrateShort(this);
            // Shown before the screen starts and dismissed right after startActivity.
            progressDialog.show();
            AdManager.countAction();

            Badge item = (Badge) objItem;
            // Default label: the random branch (3333) does not set its own label, so it logs
            // "Random Quotes".
            String headerEvent = "Random Quotes";

            if (item != null) {
                // Header icon levels from setupIconRecycler are checked first; any other level
                // counts as a real category below.
                if (item.level == 1111) {
                    Intent intent = new Intent(this, CategoryListActivity.class);
                    intent.putExtra("MAIN_CATEGORY_NAME", "");
                    startActivity(intent);

                    headerEvent = "CATEGORIES";
                } else if (item.level == 2222) {
                    Intent intent = new Intent(this, PictureQuotesListActivity.class);
                    intent.putExtra("MAIN_CATEGORY_NAME", "Picture Quotes");
                    startActivity(intent);

                    headerEvent = "PIC_QUOTES";
                } else if (item.level == 3333) {

                    // Random quotes reuse the picture list screen, told apart only by the category
                    // name extra.
                    Intent intent = new Intent(this, PictureQuotesListActivity.class);
                    intent.putExtra("MAIN_CATEGORY_NAME", "Random Quotes");
                    startActivity(intent);

                } else if (item.level == 4444) {
                    Intent intent = new Intent(this, ArticlesListActivity.class);
                    startActivity(intent);

                    headerEvent = "ARTICLES";
                } else {
                    // Any other badge is a text category: its tag is the title and its level the
                    // id, and the tag is also the analytics label.
                    Intent intent = new Intent(this, TextQuotesListActivity.class);
                    intent.putExtra("MAIN_CATEGORY_NAME", item.tag);
                    intent.putExtra("MAIN_CATEGORY_ID", String.valueOf(item.level));

                    startActivity(intent);
                    headerEvent = item.tag;
                }
            } else {
                // A null item gives an error toast and an empty label, so no analytics event is
                // logged.
                AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                headerEvent = "";
            }

            AppUtils.dismissSafely(progressDialog);

            if (!headerEvent.isEmpty()) {
                AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "HEADER_ICONS", headerEvent);
            }

        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /*----------------------------  Core Features Ends ------------------------------*/

    /*---------------------------------------------------------------------------------------------
                                   Dashboard Features Section   End
    ---------------------------------------------------------------------------------------------*/

    /*---------------------------------------------------------------------------------------------
                                           Remote Config   Start
    ---------------------------------------------------------------------------------------------*/
    public Dialog loadingDialog = null;
    /**
     * Filled from the exit-banner JSON in showExitDialog; they keep their last values between
     * calls.
     */
    public String bannerUrl = null, bannerPackage = null;

    /**
     * Worked out when the instance is created, so analytics events carry the runtime class name.
     */
    public String screenName = getClass().getSimpleName();

    /**
     * Fetches Remote Config values and applies the ad and content settings
     */
    public void fetchRemoteConfig() {
        try {
            // Minimum fetch interval of 3600 seconds: within an hour of the last fetch,
            // fetchAndActivate uses cached values instead of the network.
            long cacheExpiration = 3600L;

            final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(cacheExpiration)
                    .build();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // XML defaults supply values for keys the server has not set.
            firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            firebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // Nothing changes when the fetch fails, so the ad flags saved earlier
                            // stay in effect.
                            if (task.isSuccessful()) {
                                boolean updated = task.getResult();

                                boolean admobEnabled = firebaseRemoteConfig.getBoolean("ADMOB_ENABLED");
                                boolean isAdsEnabled = firebaseRemoteConfig.getBoolean("INTERSTITIAL_ADS_ENABLED");
                                boolean isRewardedAdsEnabled = firebaseRemoteConfig.getBoolean("REWARDED_ADS_ENABLED");
                                long adsPercent = firebaseRemoteConfig.getLong("NATIVE_ADS_PERCENTAGE");
                                long adsActionCount = firebaseRemoteConfig.getLong("INTERSTITIAL_ADS_COUNT");
                                moreAppsAlertEnabled = firebaseRemoteConfig.getBoolean("MORE_APPS_ALERT_ENABLED");
                                long videoDownloadsIntervalCount = firebaseRemoteConfig.getLong("VIDEO_COUNT");
                                String lastAdsMessage = firebaseRemoteConfig.getString("EXIT_BANNER_INFO");
                                boolean isInterstitialOnExitShown = firebaseRemoteConfig.getBoolean("IS_SHOW_EXIT_BANNER");
                                String publisherName = firebaseRemoteConfig.getString("PUBLISHER_NAME");
                                long rewardedAdsActionCount = firebaseRemoteConfig.getLong("REWARDED_ADS_COUNT");
                                String category = firebaseRemoteConfig.getString("PIC_ARRAY_NEW");
                                String instagramPage = firebaseRemoteConfig.getString("INSTA_PAGE");
                                String storeApps = firebaseRemoteConfig.getString("ARTICLE_NAME_NEW");
                                String pendingImageTime = firebaseRemoteConfig.getString("PENDING_IMAGE_NOT_TIME");

                                ImageUtils.unsplashEnabled = firebaseRemoteConfig.getBoolean("UNSPLASH");
                                ImageUtils.pixabayEnabled = firebaseRemoteConfig.getBoolean("PIXABAY");
                                String todayQuoteBgIds = firebaseRemoteConfig.getString("TODAY_QUOTE_BG_ID");

                                /*-----------------------------------------------------*/
                                AdManager.bannerEnabled = admobEnabled;
                                AdManager.interstitialEnabled = isAdsEnabled;
                                AdManager.nativeAdsPercent = adsPercent;
                                AdManager.minimumActions = adsActionCount;

                                // An empty server string does not overwrite the current page or
                                // category.
                                if (!instagramPage.isEmpty()) {
                                    AdManager.instagramPage = instagramPage;
                                }

                                if (!category.isEmpty()) {
                                    ImageUtils.category = category;
                                }

                                MainActivity.this.todayQuoteBgIds = todayQuoteBgIds;
                                // Saved even when empty, and commit() writes synchronously so the
                                // next loadTodayQuoteBackground sees it.
                                preferenceStore.prefsEditor.putString("KEY_TODAY_QUOTE_BG_ID", todayQuoteBgIds).commit();

                                /*----Exit Banner-------------------------------------------------*/
                                try {
                                    // The exit banner is used only when enabled and non-empty; the
                                    // JSON must have a "package" key, and a parse failure is only
                                    // logged.
                                    if (!lastAdsMessage.isEmpty() && isInterstitialOnExitShown) {
                                        JSONObject jsonObject = new JSONObject(lastAdsMessage);
                                        String pkgName = jsonObject.getString("package");
                                        // A banner pointing at this app's own package is ignored,
                                        // so AdManager.lastMessage stays as it was.
                                        if (!AppUtils.isOwnPackage(pkgName)) {
                                            AdManager.lastMessage = lastAdsMessage;
                                            AdManager.interstitialShown = isInterstitialOnExitShown;
                                        }
                                    }
                                } catch (Exception je) {
                                    AppUtils.logException(je);
                                }
                                /*-----------------------------------------------------*/

                                if (admobEnabled) {
                                    // When the exit interstitial flag was set from the banner
                                    // config, the banner init is skipped.
                                    try {
                                        if (!AdManager.interstitialShown) {
                                            AdManager.initBanner(MainActivity.this);
                                        }
                                    } catch (Exception be) {
                                        AppUtils.logException(be);
                                    }
                                } else {

                                    // With ads off, the banner view is destroyed and its container
                                    // emptied and dropped, so the later onDestroy cleanup finds
                                    // nothing to do there.
                                    if (adView != null) {
                                        adView.setVisibility(View.GONE);
                                        adView.destroy();
                                    }

                                    if (adContainer != null) {
                                        adContainer.removeAllViews();
                                        // Clearing the field also makes the onDestroy null check
                                        // skip the container.
                                        adContainer = null;
                                    }
                                }

                                // onCreate ran loadAds with the saved flag; if ads were off then
                                // and are on now, they are loaded here once without waiting for
                                // the next launch.
                                if (admobEnabled && !adEnabled) {
                                    adEnabled = admobEnabled;
                                    loadAds();
                                }

                                // Stored for the next launch, when onCreate reads it before Remote
                                // Config has answered.
                                preferenceStore.prefsEditor.putBoolean("KEY_AD_ENABLED", admobEnabled).commit();

                                if (isAdsEnabled && adsActionCount > 0 && isRatingPromptDue) {
                                    // On a launch where the rating prompt is due, the interstitial
                                    // threshold is raised to 20 actions, overriding the server
                                    // count.
                                    AdManager.minimumActions = 20L;
                                }

                                // The pending-image time is saved only when the server sends one;
                                // an empty value keeps the old pref.
                                if (!pendingImageTime.isEmpty()) {
                                    preferenceStore.prefsEditor.putString("KEY_PENDING_IMAGE_NOT_TIME", pendingImageTime).commit();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /*---------------------------------------------------------------------------------------------
                                         Remote Config   End
    ---------------------------------------------------------------------------------------------*/

    /*---------------------------------------------------------------------------------------------
                                        Activity Life Cycle   Start
    ---------------------------------------------------------------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            // The progress dialog is made first because the catch below and many handlers dismiss
            // or show it.
            progressDialog = AppUtils.createProgressDialog(this);

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // The network state is checked once here, and all later branches use this value.
            isNetworkAvailable = AppUtils.isNetworkAvailable(this);

            preferenceStore = PreferenceStore.getInstance(getApplicationContext());

            // Must be read before loadAds below, since loadAds does nothing when this flag is
            // false.
            adEnabled = preferenceStore.prefs.getBoolean("KEY_AD_ENABLED", false);

            if (isNetworkAvailable) {
                // With a network, the shared default delay is set to 1500 ms.
                AppUtils.defaultDelay = 1500;

                loadAds();

                // Ads are loaded from the saved flag first; fetchRemoteConfig may switch them on
                // or off when it completes.
                fetchRemoteConfig();
            }

            appLaunchCount = preferenceStore.prefs.getInt("KEY_APP_LAUNCH_COUNT", 0);
            hasRated = preferenceStore.prefs.getBoolean("KEY_APP_RATING", false);
            hasSharedApp = preferenceStore.prefs.getBoolean("KEY_SHARE_APP_WITH_FRIENDS", false);

            notificationsEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getBoolean(getResources().getString(R.string.key_notification_enable), true);

            // Due when launches exceed 1, divide by 3 and no rating exists: launch 3, 6 or 9
            // prompts, launch 4 does not, and rating turns it off.
            isRatingPromptDue = appLaunchCount > 1 && appLaunchCount % 3 == 0 && !hasRated;

            // Rated but not shared gives the share icon; rated and shared shows no button.
            showShareButton = hasRated && !hasSharedApp;

            AdManager.downloadCount = preferenceStore.prefs.getInt("KEY_DOWNLOAD_COUNT", 0);

            reminderShown = preferenceStore.prefs.getBoolean("KEY_NOTIFICATION_REMINDER", false);

            preferenceStore.decodeKey();

            // Opened before the lists and the first query below, which queue reads on its helper.
            database = new LoveDatabase(getApplicationContext());

            // Obtain the FirebaseAnalytics instance.
            analytics = FirebaseAnalytics.getInstance(this);

            /*---- Initialize Items List ------------------*/
            popularItemsList = new ArrayList<>();
            // Lists are created before the query is queued, so the callbacks and setup methods
            // find them non-null.
            authorItems = new ArrayList<>();
            featuredItemsList = new ArrayList<>();
            topItems = new ArrayList<>();
            iconItems = new ArrayList<>();
            cachedList = new ArrayList<>();

            /*-------- Setup Categories, Popular Items, Authors and List  Start ---------*/
            popularLayout = findViewById(R.id.dashboard_popular_layout);
            quotesCategoryLayout = findViewById(R.id.dashboard_quotes_category_layout);
            quotesTopLayout = findViewById(R.id.dashboard_quotes_top_layout);
            featuredLayout = findViewById(R.id.dashboard_featured_layout);
            placeholderImage = findViewById(R.id.placeholderImage);
            // Tapping the placeholder image is handled by MainToObsaViaClick.
            placeholderImage.setOnClickListener(new MainToObsaViaClick(this));

            /*----- Setup Slider Pager ------*/
            sliderPager = findViewById(R.id.dashboard_viewPager);

            /*----- Create Slider items List -------*/
            sliderItems = new ArrayList<>();

            // Read from prefs before the first query is queued.
            isDbReady = preferenceStore.prefs.getBoolean("KEY_IS_DB_READY", false);

            LoveDatabase loader = this.database;
            // The first data load: up to loadLimit items, with MainDataLoadCallback handling the
            // result on this activity.
            loader.helper.enqueueRead(new LoadItemsQuery(loader, loadLimit, new MainDataLoadCallback(this)));
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public void onPause() {
        // Pauses the banner and stops the slider timer so pages do not advance while hidden.
        super.onPause();
        if (adView != null) {
            adView.pause();
        }

        if (sliderRunnable != null) {
            sliderHandler.removeCallbacks(sliderRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume so a change made in settings applies when the user comes back.
        ImageUtils.plainBackgrounds = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(getResources().getString(R.string.key_Plain_BG), false);

        if (adView != null) {
            adView.resume();
        }

        // Forces the author cards to redraw.
        if (authorRecycler != null) {
            authorRecycler.invalidate();
        }

        // Restarts auto-advance stopped in onPause; the first advance comes after the full delay.
        if (sliderRunnable != null) {
            sliderHandler.postDelayed(sliderRunnable, sliderDelayMs);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the banner first, then the database; the database field is set to null so later
        // code can see it is closed.
        if (adView != null) {
            adView.destroy();
        }

        if (database != null) {
            database.close();
            database = null;
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }

        // Cancels any dialog still showing so no window is left after the activity is gone.
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.cancel();
        }

        if (shareAppDialog != null && shareAppDialog.isShowing()) {
            shareAppDialog.cancel();
        }

        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.cancel();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }

        // Glide's memory cache is cleared on the main thread; the disk cache clear runs on its own
        // thread.
        try {
            Glide.get(this).clearMemory();

            /*--------- Clear the cache on a background thread-------*/
            ImageUtils.CacheClearThread cleanThread = new ImageUtils.CacheClearThread(Glide.get(this));
            cleanThread.start();
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        // AdManager's static ad state is released together with this activity.
        AdManager.release();

        // Static caches are dropped; readers of these fields afterwards get null.
        cachedVideosJson = null;
        cachedQuoteImagesJson = null;
        articleList = null;
    }

    /**
     * This method is called when the user presses the Back Key. First checks Ratings if due then calls BottomSheetExitFragment
     */
    @Override
    public void onBackPressed() {
        try {
            // The back-press choice is made in handleBackPress; if it throws, the activity
            // finishes instead of staying open.
            this.handleBackPress();
        } catch (Exception e) {
            AppUtils.logException(e);
            this.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which handleNotificationIntent and
        // hasUnreadNotificationIntent both read.
        setIntent(intent);
        this.handleNotificationIntent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            AppUtils.vibrateShort(this);
            // Stays empty for menu items that do not set a label, and then no analytics event is
            // sent.
            String event = "";

            if (id == R.id.action_settings) {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                event = "SETTINGS";
            } else if (id == R.id.action_fav_picture_quotes) {
                Intent intent = new Intent(this, PictureQuotesListActivity.class);
                intent.putExtra("MAIN_CATEGORY_NAME", "Favourites");
                startActivity(intent);

                event = getResources().getString(R.string.menu_fav_picture_quotes);
            } else if (id == R.id.action_short_quotes) {
                Intent intent = new Intent(this, TextQuotesListActivity.class);
                intent.putExtra("MAIN_CATEGORY_NAME", "Short Quotes");
                intent.putExtra("MAIN_CATEGORY_ID", "");

                startActivity(intent);

                event = getResources().getString(R.string.menu_short);
            } else if (id == R.id.action_poems) {
                Intent intent = new Intent(this, TextQuotesListActivity.class);
                intent.putExtra("MAIN_CATEGORY_NAME", getResources().getString(R.string.poems));
                intent.putExtra("MAIN_CATEGORY_ID", "100");

                startActivity(intent);

            } else if (id == R.id.action_fav_quotes) {
                Intent intent = new Intent(this, TextQuotesListActivity.class);
                intent.putExtra("MAIN_CATEGORY_NAME", "Favourites");
                intent.putExtra("MAIN_CATEGORY_ID", "");

                startActivity(intent);

                event = "FAVOURITES";
            } else if (id == R.id.action_videos) {
                Intent intent = new Intent(this, VideoListActivity.class);
                startActivity(intent);

                event = "VIDEO_LIST";
            }

            if (!event.isEmpty()) {
                AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "NAVIGATION_DRAWER", event);
            }
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }

        // Calls super after handling, so the menu item is also passed to the default handling.
        return super.onOptionsItemSelected(item);
    }
    /*---------------------------------------------------------------------------------------------
                                          Activity Lifecycle   End
    ---------------------------------------------------------------------------------------------*/

    /*---------------------------------------------------------------------------------------------
                                       Background Tasks Section Start
    ---------------------------------------------------------------------------------------------*/
    public void loadPopularItems() {
        try {
            // Four random topic ids go to loadTypes, which returns badges through the dispatcher
            // on the main thread.
            String randomId = AppUtils.randomTopicIds(4);

            /*--- Make a query for a Random Number of Quotes------*/
            database.loadTypes(randomId, new MainLooperDispatcher() {
                @Override
                public void deliver(Object result) {
                    ArrayList list = (ArrayList) result;

                    /*----Load the popular Items to the List - popularItemsList ----*/
                    if (list != null && list.size() >= 4) {
                        // Exactly four badges are added, and only when at least four came back; a
                        // shorter result adds nothing but still starts the next query.
                        for (int i = 0; i < 4; i++) {
                            Badge headerItem = (Badge) list.get(i);
                            popularItemsList.add(headerItem);
                        }
                    }

                    try {
                        LoveDatabase loader = database;
                        PopularItemsCallback callback = new PopularItemsCallback(MainActivity.this);
                        // The second query asks for four random items of type "2";
                        // PopularItemsCallback gets that result.
                        loader.helper.enqueueRead(new RandomTypeQuery(loader, "2", 4, callback));
                    } catch (Exception e) {
                        AppUtils.logException(e);
                        AppUtils.showToast(MainActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                        AppUtils.dismissSafely(progressDialog);
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Parses the store apps JSON, keeps the trending apps and preloads their icons
     *
     * @param storeJson String
     */
    public void parseStoreApps(String storeJson) {

        try {
            // The list is replaced, not cleared, so a reader holding the old list keeps the old
            // entries.
            trendingApps = new ArrayList<>();
            List<String> iconList = new ArrayList<>();

            // Expects a JSON array of objects with string keys NAME, DESCRIPTION, PACKAGE_NAME,
            // ICON_NAME and RATING.
            JSONArray jsonArray = new JSONArray(storeJson);

            int appCount = jsonArray.length();
            for (int i = 0; i < appCount; i++) {
                JSONObject appObject = jsonArray.getJSONObject(i);

                // A missing key throws JSONException, which ends the whole loop: trendingApps
                // keeps the entries parsed so far, unshuffled, and no icons are preloaded.
                String appName = appObject.getString("NAME");
                String appDescription = appObject.getString("DESCRIPTION");
                String packageName = appObject.getString("PACKAGE_NAME");
                String logoName = appObject.getString("ICON_NAME");
                String appRating = appObject.getString("RATING");

                // Mapping used by the trending dialog: key is the name, title the description,
                // link the package, body the icon path and footer the rating.
                TextBlock textBlock = new TextBlock();
                textBlock.key = appName;
                textBlock.title = appDescription;
                textBlock.link = packageName;
                textBlock.body = logoName;
                textBlock.footer = appRating;

                // This app's own entry is left out of the dialog, but its icon is still preloaded
                // below.
                if (!AppUtils.isOwnPackage(packageName)) {
                    trendingApps.add(textBlock);
                }

                if (!logoName.isEmpty()) {
                    iconList.add(logoName);
                }
            }

            if (trendingApps != null && trendingApps.size() > 0) {
                // Shuffled so the dialog order changes from run to run.
                Collections.shuffle(trendingApps);
            }

            Context context = getApplication().getApplicationContext();
            // Preloading is allowed unless the context is an Activity that is destroyed or
            // finishing.
            boolean isEnabled = false;

            if (context != null) {
                try {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            isEnabled = true;
                        }
                    } else {
                        isEnabled = true;
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }

            if (isEnabled) {
                for (String logoUrl : iconList) {
                    try {
                        // The icon name is a path in the default Firebase Storage bucket.
                        StorageReference gsReference = FirebaseStorage.getInstance().getReference().child(logoUrl);

                        // Preloads only the source data into the disk cache, so the dialog rows
                        // later load the icons without fetching them again.
                        Glide.with(this)
                                .load(gsReference)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .preload();
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                }
            }

        } catch (JSONException e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }

    }
    /*---------------------------------------------------------------------------------------------
                                   Background Tasks Section End
    ---------------------------------------------------------------------------------------------*/

    /*---------------------------------------------------------------------------------------------
                                      Notifications  Section Start
    ---------------------------------------------------------------------------------------------*/
    /**
     * Creates the default daily reminders on first run, otherwise counts the enabled ones
     */
    public final void scheduleDefaultNotifications() {
        // Runs once when no alarms are saved: it creates the reminder alarms; on later runs it
        // only counts the enabled ones.
        try {
            ArrayList<LocalAlarm> list = preferenceStore.getLocalAlarms();
            // A null list skips this branch, and the loop in the else branch then throws, which
            // the catch turns into an error toast.
            if (list != null && list.size() == 0) {
                NotificationHelper.createChannel((android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
                // Time text is "HH:mm" with "08:00" as default; a value without a colon throws
                // when the minute is read.
                String time = preferenceStore.prefs.getString("KEY_NOTIFICATION_DATE_TIME", "08:00");
                String[] parts = time.split(":");
                int hour = Integer.parseInt(parts[0]);
                int minute = Integer.parseInt(parts[1]);

                /*--- Second reminder: 12 hours later for early hours, 20:00 around midday, else 08:00 ---*/
                int secondHour;
                // 08:30 gives a second reminder at 20:30; 12:15 gives 20:15; 22:00 gives 08:00; an
                // hour of 0 also falls to 08.
                if (hour >= 1 && hour <= 9) {
                    secondHour = hour + 12;
                } else if (hour >= 10 && hour <= 16) {
                    secondHour = 20;
                } else {
                    secondHour = 8;
                }
                // The second reminder keeps the first reminder's minute.
                String secondTime = AppUtils.padTwoDigits(secondHour) + ":" + AppUtils.padTwoDigits(minute);

                /*--- Frequency 4 or more adds 14:00 and 18:00, 6 or more also 12:00 and 16:00 ---*/
                boolean extraEnabled;
                boolean moreExtraEnabled;
                // Default frequency 2 adds no extras, 4 or 5 turn on 14:00 and 18:00, and 6 or
                // more also 12:00 and 16:00; with notifications off, all extras are off.
                if (notificationsEnabled) {
                    int frequency = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .getInt(getString(R.string.key_notification_frequency), 2);
                    if (frequency >= 6) {
                        extraEnabled = true;
                        moreExtraEnabled = true;
                    } else {
                        extraEnabled = frequency >= 4;
                        moreExtraEnabled = false;
                    }
                } else {
                    extraEnabled = false;
                    moreExtraEnabled = false;
                }

                // The first and last calls follow the main notifications switch; a disabled alarm
                // is still saved, so it can be switched on later.
                addNotificationAlarm(100L, notificationsEnabled, time, hour, minute);
                addNotificationAlarm(200L, extraEnabled, "14:00", 14, 0);
                addNotificationAlarm(300L, extraEnabled, "18:00", 18, 0);
                addNotificationAlarm(400L, notificationsEnabled, secondTime, secondHour, minute);
                if (moreExtraEnabled) {
                    addNotificationAlarm(200L, moreExtraEnabled, "12:00", 12, 0);
                    addNotificationAlarm(200L, moreExtraEnabled, "16:00", 16, 0);
                }
            } else {
                // Only enabled, non-null alarms add to the count that setupReminderIcon compares
                // against 2.
                for (LocalAlarm alarm : list) {
                    if (alarm != null && alarm.alarmOn) {
                        activeNotificationCount++;
                    }
                }
                list.size();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
        }
    }

    /**
     * Builds one alarm and saves it to the store; when enabled, the given id is replaced by the id
     * the scheduler returns, so the fixed ids only stay on disabled alarms.
     */
    public void addNotificationAlarm(long id, boolean enabled, String time, int hour, int minute) {
        try {
            LocalAlarm alarm = new LocalAlarm();
            alarm.alarmId = id;
            alarm.alarmOn = enabled;
            alarm.alarmTime = time;
            alarm.hour = hour;
            alarm.minute = minute;
            // The label is the time string formatted for display by AppUtils.
            alarm.label = AppUtils.formatTime(time);
            if (enabled) {
                alarm.alarmId = NotificationHelper.scheduleDailyAlarm(this, hour, minute);
            }
            preferenceStore.addLocalAlarm(this, alarm);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
    /*---------------------------------------------------------------------------------------------
                                      Notifications  Section End
    ---------------------------------------------------------------------------------------------*/

    /*---------------------------------------------------------------------------------------------
                                      Ratings  Section Start
    ---------------------------------------------------------------------------------------------*/
    /**
     * Sets up the rate / share app button and shows it when rating or sharing is due
     */
    public void setupRateShareButton() {
        try {
            // Sets up the button's click handling and shows it only when a rating or share is due
            // and there is a network.
            rateButton = findViewById(R.id.button_rate_id);

            if (rateButton != null) {
                rateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.vibrateShort(MainActivity.this);

                        // The click branch is chosen by the drawable id stored in the tag; the tag
                        // is always set before the button becomes visible.
                        int imageResId = (Integer) rateButton.getTag();
                        if (imageResId == R.drawable.rate_icon) {
                            AppUtils.openPlayStore(MainActivity.this, "com.galnonia.truelove");

                            try {
                                if (preferenceStore != null) {
                                    // Saved so that hasRated is true on later launches and the
                                    // rating prompt stops.
                                    preferenceStore.prefsEditor.putBoolean("KEY_APP_RATING", true).commit();
                                }

                                hasRated = true;
                            } catch (Exception e) {
                                AppUtils.showToast(MainActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                                AppUtils.logException(e);
                            }

                            AppUtils.showToast(MainActivity.this, getString(R.string.thankyou_toast), Toast.LENGTH_LONG);

                            AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "RATING_TAP", "TRUE");
                        } else if (imageResId == R.drawable.ic_share_app) {
                            try {
                                // The share dialog cannot be cancelled by back or outside taps;
                                // only its share and close buttons, with their own click classes,
                                // handle it.
                                shareAppDialog = new Dialog(MainActivity.this);
                                shareAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                shareAppDialog.setCancelable(false);
                                shareAppDialog.setContentView(R.layout.dialog_share_app_friends);
                                shareAppDialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
                                shareAppDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

                                ImageView imgClose = shareAppDialog.findViewById(R.id.share_friends_close);

                                AppCompatImageView shareAppIcon = shareAppDialog.findViewById(R.id.share_friends_icon);
                                MaterialButton shareButton = shareAppDialog.findViewById(R.id.share_button_id);
                                shareButton.setOnClickListener(new MainShareAppThanksClick(MainActivity.this));
                                imgClose.setOnClickListener(new MainShareAppNoThanksClick(MainActivity.this));
                                shareAppDialog.show();

                                // After a 600 ms delay the dialog icon slides up 35 px over one
                                // second.
                                ObjectAnimator animator = ObjectAnimator.ofFloat(shareAppIcon, "translationY", -35f);
                                animator.setDuration(1000);
                                animator.setStartDelay(600);
                                animator.start();
                            } catch (Exception e) {
                                AppUtils.logException(e);
                            }

                            AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "SHARE_APP_TAP", "TAP");
                        }

                        // The tapped button is hidden one second after any tap, whichever branch
                        // ran.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                });

                // Not rated: rate icon. Rated and not shared: share icon. Rated and shared, or
                // offline: the button stays hidden.
                if ((!hasRated || showShareButton) && isNetworkAvailable) {
                    /*----- The tag tells the click listener which action to run -----*/
                    if (hasRated && showShareButton) {
                        // The share branch changes both the image and the tag; the rate branch
                        // sets only the tag.
                        rateButton.setImageResource(R.drawable.ic_share_app);
                        rateButton.setTag(R.drawable.ic_share_app);
                    } else {
                        rateButton.setTag(R.drawable.rate_icon);
                    }

                    rateButton.setVisibility(View.VISIBLE);

                    // After 7.5 s the button plays a Tada animation of 1500 ms repeated 5 times,
                    // if it still exists.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (rateButton != null) {
                                /*--- Start Shaking ----*/
                                YoYo.with(Techniques.Tada)
                                        .duration(1500)
                                        .repeat(5)
                                        .playOn(rateButton);
                            }
                        }
                    }, 7500);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Shows the reminder shortcut until it has been tapped once, and only while at most two
     * reminders are enabled.
     */
    public void setupReminderIcon() {
        try {
            reminderIcon = findViewById(R.id.homeReminderIcon);
            if (reminderIcon != null) {
                reminderIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.vibrateTick(MainActivity.this);

                        Intent intent = new Intent(MainActivity.this, NotificationListActivity.class);
                        startActivity(intent);

                        /*------------ Mark this pref as viewed ----------*/
                        if (preferenceStore != null) {
                            // Saving this flag hides the icon on later launches.
                            preferenceStore.prefsEditor.putBoolean("KEY_NOTIFICATION_REMINDER", true).commit();
                        }

                        AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "NAVIGATION_DRAWER", "REMINDER_ICON");
                    }
                });

                // The count comes from scheduleDefaultNotifications, so that must run first; with
                // 3 enabled alarms the icon stays hidden.
                if (!reminderShown && activeNotificationCount <= 2) {
                    reminderIcon.setVisibility(View.VISIBLE);

                    // After 3 s the icon bounces in, 1500 ms repeated 3 times.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (reminderIcon != null) {
                                /*--- Start Bouncing ----*/
                                YoYo.with(Techniques.BounceIn)
                                        .duration(1500)
                                        .repeat(3)
                                        .playOn(reminderIcon);
                            }
                        }
                    }, 3000);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /*---------------------------------------------------------------------------------------------
                                      Ratings  Section End
    ---------------------------------------------------------------------------------------------*/

    /*---------------------------------------------------------------------------------------------
                                            Exit Section   Start
    ---------------------------------------------------------------------------------------------*/

    public BottomSheetExitFragment exitDialogFragment = null;
    /**
     * Set when the user taps the exit banner; the next back press in that branch then finishes at
     * once instead of showing the dialog again.
     */
    public boolean newAppInstallPending;

    /**
     * Ask for Exit Confirmation via a Dialog
     */
    public void showExitDialog() {
        // Builds the exit dialog; with a banner configured it also shows the image, and tapping it
        // opens the advertised package's store page.
        try {
            Button button_yes, button_no;
            // The banner JSON must contain both "bannerUrl" and "package"; if either is missing,
            // the catch finishes the activity.
            if (!AdManager.lastMessage.isEmpty()) {
                JSONObject jsonObject = new JSONObject(AdManager.lastMessage);
                bannerUrl = jsonObject.getString("bannerUrl");
                bannerPackage = jsonObject.getString("package");
            }

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit);
            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            AppCompatImageView imageView = dialog.findViewById(R.id.exit_dialog_ImageView);
            // Without a banner URL the image view keeps its layout visibility and gets no click
            // handler.
            if (bannerUrl != null) {
                StorageReference gsReference = FirebaseStorage.getInstance().getReference().child(bannerUrl);

                Glide.with(this)
                        .load(gsReference)
                        .placeholder(R.drawable.app_update_banner)
                        .into(imageView);

                imageView.setVisibility(View.VISIBLE);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.vibrateShort(MainActivity.this);
                        dialog.dismiss();
                        newAppInstallPending = true;
                        AppUtils.openPlayStore(MainActivity.this, bannerPackage);

                        AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "NEW_APP", "NEW_APP_INSTALL2");
                    }
                });
            }

            button_no = dialog.findViewById(R.id.exit_dialog_button_no);
            button_yes = dialog.findViewById(R.id.exit_dialog_button_yes);

            button_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.vibrateShort(MainActivity.this);
                    dialog.dismiss();
                }
            });

            // Yes closes the dialog and the activity; No only closes the dialog.
            button_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.vibrateShort(MainActivity.this);
                    dialog.dismiss();
                    MainActivity.this.finish();
                }
            });

            dialog.show();
        } catch (Exception e) {
            AppUtils.logException(e);
            this.finish();
        }
    }

    /**
     * Downloads the database when the network is available, else shows a toast
     *
     * @param activity MainActivity
     * @param text     String (Tag Message)
     */
    public static void loadWithNetworkCheck(MainActivity activity, final String text) {
        // Static helper for the no-network dialog: with a network it dismisses that dialog and
        // starts the database download, otherwise it shows a toast and leaves the dialog open.
        try {
            AppUtils.vibrateTick(activity);
            if (AppUtils.isNetworkAvailable(activity)) {
                AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "NO_NETWORK", text);
                // Needs networkDialog to be set; if it is null, the catch logs it and no download
                // starts.
                activity.networkDialog.dismiss();

                // The inner task is created on this activity so its callbacks can reach the
                // activity's fields.
                activity.new DownloadDatabaseTask().execute();
            } else {
                AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "NO_NETWORK", "OK_NO_INTERNET");
                AppUtils.showToast(activity, activity.getResources().getString(R.string.no_quotes_data_network_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
    /*---------------------------------------------------------------------------------------------
                                            Exit Section   End
    ---------------------------------------------------------------------------------------------*/

    /*---------------------------------------------------------------------------------------------
                                        Load Ads   Start
    ---------------------------------------------------------------------------------------------*/
    /**
     * Loads the banner and interstitial ads when ads are enabled
     */
    public void loadAds() {
        try {
            // Does nothing unless adEnabled is true, which comes from prefs in onCreate or from
            // Remote Config.
            if (adEnabled) {
                adView = new AdView(this);

                // A new AdView is made each call; the load is posted to the container so it runs
                // on a later main-thread pass, not during the current layout.
                adContainer = findViewById(R.id.adView_main);
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.loadBanner(MainActivity.this, adContainer, adView);
                    }
                });

                // The interstitial is loaded together with the banner.
                AdManager.loadInterstitial(MainActivity.this);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
    /*---------------------------------------------------------------------------------------------
                                            Load Ads   End
    ---------------------------------------------------------------------------------------------*/

    public final void handleBackPress() {
        // Branches are checked in order and only the first match runs: rating prompt, exit sheet
        // with a loaded banner, exit-banner dialog, trending apps, then press twice to exit.
        try {
            if (isNetworkAvailable && isRatingPromptDue) {
                AppUtils.showRatingDialogDelayed(MainActivity.this, preferenceStore, progressDialog, analytics);
            } else if (isNetworkAvailable && AdManager.bannerLoaded && AdManager.bannerAd != null) {
                try {
                    exitDialogFragment = new BottomSheetExitFragment();
                    exitDialogFragment.show(MainActivity.this.getSupportFragmentManager(), "add_exit_dialog_fragment");
                } catch (Exception exitException) {
                    AppUtils.logException(exitException);

                    MainActivity.this.finish();
                }
            } else if (isNetworkAvailable && !AdManager.lastMessage.isEmpty()) {
                // After the banner tap has opened the store, back finishes instead of showing the
                // exit dialog again.
                if (newAppInstallPending) {
                    finish();
                } else {
                    showExitDialog();
                }
            } else if (isNetworkAvailable && showTrendingApps && moreAppsAlertEnabled && trendingApps != null && trendingApps.size() > 0) {
                showTrendingAppsDialog();
            } else {
                // First press sets the flag and shows a toast, and a second press within 3000 ms
                // finishes.
                if (exitPending) {
                    finish();
                } else {
                    exitPending = true;

                    AppUtils.showToast(this, getResources().getString(R.string.exit_toast_msg), Toast.LENGTH_LONG);
                }

                // Each press here posts a reset 3000 ms later; a press at 0 ms and a second at 2 s
                // exit.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 3000);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            MainActivity.this.finish();
        }
    }

    /**
     * Lists trendingApps in a full-width dialog; tapping an app opens its store page and Exit
     * closes the activity.
     */
    public final void showTrendingAppsDialog() {
        try {
            final Dialog dialog = new Dialog(this);

            TrendingAppAdapter adapter;
            View convertView = getLayoutInflater().inflate(R.layout.dialog_trending_apps_dialog, null);

            MaterialButton imgCancel = convertView.findViewById(R.id.cancel_button);
            MaterialButton imgExit = convertView.findViewById(R.id.exit_button);

            RecyclerView recyclerView = convertView.findViewById(R.id.trending_recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

            adapter = new TrendingAppAdapter(MainActivity.this, trendingApps);
            recyclerView.setAdapter(adapter);

            // The listener is set after setAdapter but before the dialog shows, so taps reach it.
            adapter.listener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    dialog.dismiss();

                    // Only a non-empty list with a non-null entry at that position opens the
                    // store; an empty list just closes the dialog.
                    if (trendingApps != null && trendingApps.size() > 0 && trendingApps.get(position) != null) {
                        TextBlock textBlock = trendingApps.get(position);

                        AppUtils.openPlayStore(MainActivity.this, textBlock.link);

                        // The last dot-separated part of the package is the analytics label:
                        // "a.b.quotes" logs "quotes".
                        String[] appNameArr = textBlock.link.split("\\.");
                        String event = appNameArr[appNameArr.length - 1];

                        AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "TRENDING_APP", event);

                        showTrendingApps = false;

                        AppUtils.vibrateShort(MainActivity.this);
                    }
                }
            };

            dialog.setContentView(convertView);

            // Copies the current window attributes and widens them to the screen width, with
            // height from the content.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            dialog.show();

            // Handlers are attached after show(), which is enough because taps only come later.
            imgExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateShort(MainActivity.this);

                    String event = "EXIT";

                    AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "TRENDING_APP", event);

                    dialog.dismiss();
                    MainActivity.this.finish();
                }
            });

            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateShort(MainActivity.this);

                    String event = "CANCEL";

                    AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "TRENDING_APP", event);

                    showTrendingApps = false;
                    dialog.dismiss();
                }
            });

        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    /*---------------------------------------------------------------------------------------------
                                        AppUpdate Section   Start
    ---------------------------------------------------------------------------------------------*/
    /**
     * Displays a Dialog for inviting user for AppUpdate
     */
    public final void showUpdateDialog() {
        // Builds a non-cancellable dialog that only its update and close buttons dismiss.
        try {
            updateDialog = new Dialog(this);
            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            updateDialog.setCancelable(false);
            updateDialog.setContentView(R.layout.dialog_app_update);
            updateDialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            updateDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            ImageView btnClose = updateDialog.findViewById(R.id.app_update_close);

            AppCompatImageView imageView = updateDialog.findViewById(R.id.app_update_icon);
            MaterialButton button = updateDialog.findViewById(R.id.app_update_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.vibrateTick(MainActivity.this);
                    // Opens this app's own store page and dismisses the dialog one second later.
                    AppUtils.openPlayStore(MainActivity.this, getPackageName());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateDialog.dismiss();
                        }
                    }, 1000);

                    AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "UPDATE_APP", "TRUE");
                }
            });

            /*---- Close Button OnClick Listener--------*/
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.vibrateTick(MainActivity.this);
                    updateDialog.dismiss();

                    AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "UPDATE_APP", "CLOSE");
                }
            });

            updateDialog.show();

            // After 600 ms the icon slides up 35 px over one second.
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "translationY", -35f);
            animator.setDuration(1000);
            animator.setStartDelay(600);
            animator.start();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
    /*---------------------------------------------------------------------------------------------
                                      AppUpdate Section   End
    ---------------------------------------------------------------------------------------------*/

    public void handleNotificationIntent() {
        // Opens the screen a notification points to, for ids not opened before, after a 2500 ms
        // pause with the progress dialog showing, then records the id as read.
        try {
            // The assignment also stores the result in hasNotificationIntent before the branch
            // runs.
            if (hasNotificationIntent = hasUnreadNotificationIntent()) {
                String eventLabel = "";

                if (progressDialog != null) {
                    progressDialog.show();
                }
                // Image notifications are checked first, so an intent carrying both image and
                // story extras opens the image.
                if (getIntent().hasExtra("IMAGE_PATH")) {
                    String imageId = getIntent().getStringExtra("IMAGE_ID");
                    String imageAuthor = getIntent().getStringExtra("IMAGE_AUTHOR");
                    String imageAuthorUrl = getIntent().getStringExtra("IMAGE_AUTHOR_URL");
                    String imagePath = getIntent().getStringExtra("IMAGE_PATH");

                    quoteImageList = new ArrayList<>();

                    /*------Image from the notification-----*/
                    QuoteImage imageInfo = new QuoteImage();
                    // IMAGE_ID must hold a number; a missing or non-numeric value throws, the
                    // catch dismisses the dialog, and no screen opens.
                    imageInfo.setId(Integer.parseInt(imageId));
                    imageInfo.setP(imagePath);
                    imageInfo.setA(imageAuthor);
                    imageInfo.setAu(imageAuthorUrl);
                    imageInfo.setFavourite("0");

                    quoteImageList.add(imageInfo);

                    // The detail screen reads quoteImageList and starts at position 0, its only
                    // entry.
                    pendingIntent = new Intent(this, DetailQuoteImageActivity.class);
                    pendingIntent.putExtra("STORY_POS", 0);

                    // A pending-image notification gets its own analytics label.
                    if (getIntent().hasExtra("IS_PENDING") && getIntent().getBooleanExtra("IS_PENDING", false)) {
                        eventLabel = "PENDING_IMAGE";
                    } else {
                        eventLabel = "IMAGE";
                    }
                } else if (getIntent().hasExtra("STORY_DESCRIPTION")) {
                    // Story extras are passed unchanged to DetailActivity, with FROM set to this
                    // screen's name.
                    int position = getIntent().getIntExtra("STORY_POS", 0);
                    String storyId = getIntent().getStringExtra("STORY_ID");
                    String storyBody = getIntent().getStringExtra("STORY_DESCRIPTION");
                    String storyRead = getIntent().getStringExtra("STORY_READ");
                    String storyFav = getIntent().getStringExtra("STORY_FAVOURITE");

                    pendingIntent = new Intent(this, DetailActivity.class);
                    pendingIntent.putExtra("STORY_POS", position);
                    pendingIntent.putExtra("STORY_DESCRIPTION", storyBody);
                    pendingIntent.putExtra("STORY_ID", storyId);
                    pendingIntent.putExtra("STORY_READ", storyRead);
                    pendingIntent.putExtra("STORY_FAVOURITE", storyFav);
                    pendingIntent.putExtra("FROM", screenName);

                    eventLabel = "TEXT";
                }

                // Runs 2500 ms later, so the analytics event below is logged before the detail
                // screen starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /*------Start the detail activity --------*/
                        startActivity(pendingIntent);

                        /*-------Mark This Notification as Read ------*/
                        String strExtraNotificationId = getIntent().hasExtra("NOT_ID")
                                ? String.valueOf(getIntent().getIntExtra("NOT_ID", 0)) : "0";

                        // A missing NOT_ID is saved as "0"; ids are joined with "@", so "12" plus
                        // 15 gives "12@15".
                        PreferenceStore store = preferenceStore;
                        if (strExtraNotificationId != null && !strExtraNotificationId.isEmpty() && store != null) {
                            String prefIds = store.prefs.getString("KEY_NOTIFICATION_RECEIVED_IDS", "");

                            /*------ Append the Notification Id, separated with @ -------*/
                            String strNotificationIds = prefIds.isEmpty() ? strExtraNotificationId : prefIds + "@" + strExtraNotificationId;

                            /*------ Save Updated String to Preferences ------------------*/
                            store.prefsEditor.putString("KEY_NOTIFICATION_RECEIVED_IDS", strNotificationIds).commit();
                        }

                        /*-------Mark that a notification was opened -----*/
                        preferenceStore.prefsEditor.putBoolean("IS_NOTIFICATION_OPENED", true).commit();

                        // The progress dialog is dismissed only after the detail screen has
                        // started.
                        AppUtils.dismissSafely(progressDialog);
                    }
                }, 2500L);

                // An empty label, from neither branch matching, sends no analytics event.
                if (!eventLabel.isEmpty()) {
                    AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "NOTIFICATION_TAP", eventLabel);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * True only for a story or image intent whose NOT_ID is not yet saved; an intent with no
     * extras at all clears the saved id list.
     */
    public final boolean hasUnreadNotificationIntent() {
        try {
            // Any other intent that has extras but neither story nor image returns false and
            // leaves the saved ids alone.
            if (getIntent().getExtras() != null) {
                if (getIntent().hasExtra("STORY_DESCRIPTION") || getIntent().hasExtra("IMAGE_PATH")) {
                    // A missing NOT_ID counts as "0", so a second such intent is seen as already
                    // opened once "0" has been saved.
                    String strExtraNotificationId = getIntent().hasExtra("NOT_ID")
                            ? String.valueOf(getIntent().getIntExtra("NOT_ID", 0)) : "0";

                    String prefIds = preferenceStore.prefs.getString("KEY_NOTIFICATION_RECEIVED_IDS", "");
                    // With saved ids "12@15", NOT_ID 15 returns false and 7 returns true; an empty
                    // string splits to [""], which matches no id.
                    String[] arrayIds = prefIds.split("@");

                    List<String> notificationIdList = Arrays.asList(arrayIds);

                    //Don't re-start already opened notification
                    return !notificationIdList.contains(strExtraNotificationId);
                }
            } else {
                /*------Reset Received notification Ids List when app opened directly from App Launcher icon----*/
                preferenceStore.prefsEditor.putString("KEY_NOTIFICATION_RECEIVED_IDS", "").commit();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        // Any exception is logged and then treated as not unread, so no screen is opened.
        return false;
    }

}
