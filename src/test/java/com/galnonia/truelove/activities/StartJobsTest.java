/*
 * Robolectric tests for the start-up path and the dashboard. They cover the intro pages, the
 * splash screen that counts launches and fetches or waits for the local database, and MainActivity
 * with its slider, tiles, menu, and rating, update and exit dialogs. Each test starts the test
 * server, switches to a fresh copy of the stub data, and resets the PreferenceStore singleton and
 * the static ad and trending state. It then seeds preference keys such as the launch count or the
 * database flag to choose a branch. openDashboard waits for MainActivity's background stages, and
 * next, shownDialog and ratingDialog read back what a click or back press produced.
 */
package com.galnonia.truelove.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.truelove.R;
import com.galnonia.truelove.TestSupport;
import com.fuzzproductions.ratingbar.RatingBar;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.ErrorReporter;
import app.ads.AdManager;
import app.ads.PreferenceStore;
import app.model.Story;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private Application app;
    private PreferenceStore prefs;
    private File stubData;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // The stub data copy is kept because the rating test reads the stored feedback from it.
        stubData = TestSupport.useStubDataCopy();
        app = RuntimeEnvironment.getApplication();
        PreferenceStore.instance = null;
        prefs = PreferenceStore.getInstance(app);
        // These statics survive between tests in one JVM. Resetting them keeps openDashboard's
        // waits and the ad checks from passing on leftover values; for example, a non-null
        // trendingApps would end the wait at once.
        AdManager.lastMessage = "";
        AdManager.bannerLoaded = false;
        AdManager.interstitialShown = false;
        MainActivity.trendingApps = null;
    }

    private File localDatabase() {
        // The downloaded database is expected at databases/lb.db under the app's data directory.
        return new File(app.getApplicationInfo().dataDir + "/databases/lb.db");
    }

    private void noNetwork() {
        // Marking the default network inactive sends the splash down its offline branch.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
    }

    /** MainActivity as the splash starts it, followed until its second stage (DashboardInitRunnable ...) ran. */
    private MainActivity openDashboard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Waits for the icon adapter as a sign that the first stage ran, then settles 1.5 s, then
        // waits for the trending apps only when the more-apps alert is enabled.
        TestSupport.waitUntil(() -> main.iconAdapter != null);
        TestSupport.settle(Duration.ofMillis(1500));
        TestSupport.waitUntil(() -> !main.moreAppsAlertEnabled || MainActivity.trendingApps != null);
        return main;
    }

    private Intent next(Activity activity, Class<?> screen) {
        // Fails with a NullPointerException when nothing was started, and with a mismatch when
        // another screen was; the intent is returned for further checks.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Dialog shownDialog(int viewId) {
        // Picks the first dialog that is still showing and contains the view; get() throws when
        // there is none.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(viewId) != null).findFirst().get();
    }

    /** The rating dialog that the back key brings up when a rating is due. */
    private static Dialog ratingDialog(MainActivity main) throws Exception {
        main.onBackPressed();
        TestSupport.settle(Duration.ofMillis(1250));
        return shownDialog(R.id.ratingBar);
    }

    private static void click(RecyclerView recycler, int position) {
        // Assumes the RecyclerView has already laid out this position; otherwise the holder is
        // null.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void appSetsNightModeAndErrorReporter() {
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
        // commit writes synchronously, so the re-run onCreate reads the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_Night_Mode), true).commit();
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void introPagesThenStartOpensSplash() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Four pages give four indicator dots. Three Next clicks move to pages 1 to 3, and the
        // last page shows Start.
        assertEquals(4, intro.indicatorLayout.getChildCount());
        for (int page = 1; page < 4; page++) {
            assertEquals("Next", intro.actionButton.getText().toString());
            intro.actionButton.performClick();
            TestSupport.settle();
            assertEquals(page, intro.viewPager.getCurrentItem());
        }
        assertEquals("Start", intro.actionButton.getText().toString());
        intro.actionButton.performClick();
        next(intro, SplashScreenActivity.class);
        assertTrue(intro.isFinishing());
        // Start records onboarding as done as well as opening the splash.
        assertTrue(prefs.prefs.getBoolean("KEY_APP_ONBOARDING", false));
    }

    @Test
    public void introSkipsOnceOnboardedOrAfterFiveLaunches() {
        // At a launch count of 5 the intro still shows; at 6 it forwards straight to the splash,
        // as it also does once onboarding is recorded.
        prefs.prefsEditor.putInt("KEY_APP_LAUNCH_COUNT", 5).commit();
        IntroActivity shown = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertFalse(shown.isFinishing());
        prefs.prefsEditor.putInt("KEY_APP_LAUNCH_COUNT", 6).commit();
        next(Robolectric.buildActivity(IntroActivity.class).setup().get(), SplashScreenActivity.class);
        prefs.prefsEditor.putInt("KEY_APP_LAUNCH_COUNT", 0).putBoolean("KEY_APP_ONBOARDING", true).commit();
        IntroActivity onboarded = Robolectric.buildActivity(IntroActivity.class).setup().get();
        next(onboarded, SplashScreenActivity.class);
        assertTrue(onboarded.isFinishing());
    }

    @Test
    public void splashDownloadsTheDatabaseThenOpensMain() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash counts this launch, from 0 to 1. With no local database it downloads one and
        // then opens MainActivity.
        assertEquals(1, prefs.prefs.getInt("KEY_APP_LAUNCH_COUNT", 0));
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, MainActivity.class);
        assertTrue(Files.readAllBytes(localDatabase().toPath()).length > 0);
        assertTrue(prefs.prefs.getBoolean("KEY_IS_DB_READY", false));
        // The app version is stored during start-up as well.
        assertEquals("1.2", prefs.prefs.getString("VERSION_NAME", ""));
    }

    @Test
    public void splashWithLocalDatabaseCountsTheLaunchAndWaits() throws Exception {
        // An existing database file, even an empty one, makes the splash skip the download.
        localDatabase().getParentFile().mkdirs();
        localDatabase().createNewFile();
        prefs.prefsEditor.putInt("KEY_APP_LAUNCH_COUNT", 4).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(5, prefs.prefs.getInt("KEY_APP_LAUNCH_COUNT", 0));
        // Idling 2900 ms starts nothing, and 100 ms more opens MainActivity, so the splash waits
        // 3000 ms in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        next(splash, MainActivity.class);
    }

    @Test
    public void noDatabaseNoNetworkOpensMainOnTheBundledCopy() throws Exception {
        noNetwork();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        next(splash, MainActivity.class);
        // Offline with no database, nothing is written locally, yet the dashboard fills from the
        // bundled copy: five slider dots and four authors, while the ready flag stays false.
        assertFalse(localDatabase().exists());
        MainActivity main = openDashboard();
        assertEquals(5, main.sliderDots.getChildCount());
        assertEquals(4, main.authorItems.size());
        assertFalse(prefs.prefs.getBoolean("KEY_IS_DB_READY", false));
    }

    @Test
    public void dashboardShowsQuotesCategoriesAndSecondStage() throws Exception {
        prefs.prefsEditor.putBoolean("KEY_IS_DB_READY", true).commit();
        MainActivity main = openDashboard();
        // Today's background ids are stored as one comma-separated string.
        assertEquals("1,2,3,4,5", prefs.prefs.getString("KEY_TODAY_QUOTE_BG_ID", ""));
        // The ad manager's last message names the promoted package.
        assertTrue(AdManager.lastMessage.contains("com.example.lovenotes"));
        assertEquals(5, main.sliderDots.getChildCount());
        assertFalse(((TextView) main.sliderPager.findViewById(R.id.dashboardQuoteContent)).getText().toString().isEmpty());
        int page = main.sliderPager.getCurrentItem();
        // Idling for one slider delay advances the slider by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(main.sliderDelayMs));
        assertEquals(page + 1, main.sliderPager.getCurrentItem());
        assertEquals(app.getString(R.string.icon_header_text4), main.iconItems.get(3).tag);
        assertEquals(4, main.popularItemsList.size());
        assertEquals(4, main.authorItems.size());
        assertEquals(View.VISIBLE, main.storyCard.getVisibility());
        assertFalse(main.storyText.getText().toString().isEmpty());
        // The dashboard's second stage creates the four default reminders.
        assertEquals(4, prefs.getLocalAlarms().size());
        assertEquals(View.VISIBLE, main.rateButton.getVisibility());
        assertEquals(View.VISIBLE, main.reminderIcon.getVisibility());
        assertEquals(3, MainActivity.trendingApps.size());
        assertFalse(main.progressDialog.isShowing());
    }

    @Test
    public void dashboardTilesIconsAndMenuOpenTheirScreens() throws Exception {
        prefs.prefsEditor.putBoolean("KEY_IS_DB_READY", true).commit();
        MainActivity main = openDashboard();
        RecyclerView icons = main.findViewById(R.id.dashboard_icons_recycler_view);
        // Expected class and extra for each icon position; the articles icon passes no category
        // name, so null is expected.
        Object[][] screens = {{CategoryListActivity.class, ""}, {PictureQuotesListActivity.class, "Picture Quotes"},
                {PictureQuotesListActivity.class, "Random Quotes"}, {ArticlesListActivity.class, null}};
        for (int i = 0; i < 4; i++) {
            click(icons, i);
            assertEquals(screens[i][1], next(main, (Class<?>) screens[i][0]).getStringExtra("MAIN_CATEGORY_NAME"));
        }
        // In both the popular and the author lists, the second tile opens the text quotes list
        // with that tile's name and a non-empty category id.
        for (int recycler : new int[]{R.id.dashboard_popular_recycler_view, R.id.dashboard_author_recycler_view}) {
            RecyclerView tiles = main.findViewById(recycler);
            click(tiles, 1);
            Intent category = next(main, TextQuotesListActivity.class);
            TextView name = tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.category_text_id);
            assertEquals(name.getText().toString(), category.getStringExtra("MAIN_CATEGORY_NAME"));
            assertFalse(category.getStringExtra("MAIN_CATEGORY_ID").isEmpty());
        }
        main.quotesTopLayout.getChildAt(0).performClick();
        // The first top quote entry passes type id 2, and the first category entry passes type id
        // 5.
        assertEquals(2, next(main, CategoryListActivity.class).getIntExtra("MAIN_TYPE_ID", 0));
        main.quotesCategoryLayout.getChildAt(0).performClick();
        assertEquals(5, next(main, CategoryListActivity.class).getIntExtra("MAIN_TYPE_ID", 0));
        main.placeholderImage.performClick();
        next(main, ObsaViaActivity.class);
        main.reminderIcon.performClick();
        next(main, NotificationListActivity.class);
        int page = main.sliderPager.getCurrentItem();
        // The slider's first child is its RecyclerView; clicking the current page opens the story
        // shown there.
        click((RecyclerView) main.sliderPager.getChildAt(0), page);
        assertEquals(((Story) main.sliderItems.get(page)).description, next(main, DetailActivity.class).getStringExtra("STORY_DESCRIPTION"));
        main.storyCard.performClick();
        assertEquals(main.storyText.getText().toString(), next(main, DetailActivity.class).getStringExtra("STORY_DESCRIPTION"));
        // Each row holds the menu item id, the expected screen and the expected category name,
        // with null where none is passed.
        Object[][] menu = {{R.id.action_settings, SettingsActivity.class, null},
                {R.id.action_fav_picture_quotes, PictureQuotesListActivity.class, "Favourites"},
                {R.id.action_short_quotes, TextQuotesListActivity.class, "Short Quotes"},
                {R.id.action_poems, TextQuotesListActivity.class, app.getString(R.string.poems)},
                {R.id.action_fav_quotes, TextQuotesListActivity.class, "Favourites"}, {R.id.action_videos, VideoListActivity.class, null}};
        for (Object[] item : menu) {
            shadowOf(main).clickMenuItem((Integer) item[0]);
            assertEquals(item[2], next(main, (Class<?>) item[1]).getStringExtra("MAIN_CATEGORY_NAME"));
        }
    }

    @Test
    public void rateButtonOpensPlayStoreThenShareDialog() throws Exception {
        MainActivity main = openDashboard();
        main.rateButton.performClick();
        assertEquals("market://details?id=com.galnonia.truelove", shadowOf(main).getNextStartedActivity().getDataString());
        // The first rate tap records the rating and thanks the user; on a dashboard opened
        // afterwards, the same button brings up a share dialog.
        assertTrue(prefs.prefs.getBoolean("KEY_APP_RATING", false));
        assertEquals(app.getString(R.string.thankyou_toast), ShadowToast.getTextOfLatestToast());
        MainActivity rated = openDashboard();
        rated.rateButton.performClick();
        shownDialog(R.id.share_button_id).findViewById(R.id.share_button_id).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(rated).getNextStartedActivity().getAction());
        assertTrue(prefs.prefs.getBoolean("KEY_SHARE_APP_WITH_FRIENDS", false));
    }

    @Test
    public void backChainRatingThenSheetThenExitThenTrendingThenToast() throws Exception {
        // A launch count of 3 makes a rating due, so the first back press shows the rating dialog
        // instead of leaving.
        prefs.prefsEditor.putInt("KEY_APP_LAUNCH_COUNT", 3).commit();
        MainActivity main = openDashboard();
        Dialog rating = ratingDialog(main);
        RatingBar stars = rating.findViewById(R.id.ratingBar);
        // Two stars are set through the listener, and with that rating the rate button leads to
        // the feedback form rather than the store.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 2f, true);
        rating.findViewById(R.id.rate_button_id).performClick();
        ((EditText) rating.findViewById(R.id.feedback_editext_id)).setText("More quotes please");
        rating.findViewById(R.id.rating_feedback_submit).performClick();
        // The submitted feedback is stored as JSON under the stub data's firestore/user_ratings
        // folder, with feedback, rating and time fields.
        File[] stored = new File(stubData, "firestore/user_ratings").listFiles();
        String feedback = new String(Files.readAllBytes(stored[0].toPath()));
        assertTrue(feedback, feedback.contains("\"feedback\":\"More quotes please\"") && feedback.contains("\"rating\":2.0") && feedback.contains("\"time\":\""));
        // With a loaded banner, back shows the exit fragment; once the banner is marked unloaded,
        // the next back shows the exit dialog, whose No button dismisses it.
        AdManager.bannerAd = new AdView(main);
        AdManager.bannerLoaded = true;
        main.onBackPressed();
        TestSupport.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("add_exit_dialog_fragment").isAdded());
        AdManager.bannerLoaded = false;
        main.onBackPressed();
        shownDialog(R.id.exit_dialog_button_yes).findViewById(R.id.exit_dialog_button_no).performClick();
        AdManager.lastMessage = "";
        // This back press shows the trending apps dialog. After it is cancelled, the next back
        // only toasts and the one after that finishes.
        main.onBackPressed();
        shownDialog(R.id.trending_recycler_view).findViewById(R.id.cancel_button).performClick();
        main.onBackPressed();
        assertEquals(app.getString(R.string.exit_toast_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void highRatingOpensPlayStore() throws Exception {
        // At launch count 6 the rating dialog is due, and without touching the stars its rate
        // button opens the store page directly.
        prefs.prefsEditor.putInt("KEY_APP_LAUNCH_COUNT", 6).commit();
        MainActivity main = openDashboard();
        ratingDialog(main).findViewById(R.id.rate_button_id).performClick();
        assertEquals("market://details?id=com.galnonia.truelove", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(prefs.prefs.getBoolean("KEY_APP_RATING", false));
    }

    @Test
    public void updateAndNewAppDialogs() throws Exception {
        // NEW_APP packs several fields separated by "@@", including the description and the
        // package the dialog opens. The stored 1.2 is older than 1.3, so the update dialog appears
        // as well.
        prefs.prefsEditor.putString("VERSION_NAME", "1.2").putString("NEW_VERSION_NAME", "1.3")
                .putString("NEW_APP", "Love Notes@@Notes<br>for two@@com.example.lovenotes@@banners/exit_banner.jpg@@4.6").commit();
        MainActivity main = openDashboard();
        Dialog newApp = shownDialog(R.id.dialog_newapp_havealook);
        // The <br> in the description is shown as a line break.
        assertEquals("Notes\nfor two", ((TextView) newApp.findViewById(R.id.dialog_newapp_desc)).getText().toString());
        newApp.findViewById(R.id.dialog_newapp_havealook).performClick();
        assertEquals("market://details?id=com.example.lovenotes", shadowOf(main).getNextStartedActivity().getDataString());
        shownDialog(R.id.app_update_button).findViewById(R.id.app_update_button).performClick();
        assertEquals("market://details?id=com.galnonia.truelove", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("1.0", prefs.prefs.getString("NEW_VERSION_NAME", ""));
    }

    @Test
    public void emptySliderShowsDataLoadErrorAndTryAgainDownloads() throws Exception {
        localDatabase().getParentFile().mkdirs();
        // A LOVE_DETAILS table with no rows leaves the slider empty while the database still
        // opens.
        SQLiteDatabase.openOrCreateDatabase(localDatabase(), null)
                .execSQL("create table LOVE_DETAILS (ID, CATEGORY_ID, DESCRIPTION, READ, FAVOURITE)");
        prefs.prefsEditor.putBoolean("KEY_IS_DB_READY", true).commit();
        MainActivity main = openDashboard();
        assertEquals(View.GONE, main.sliderPager.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainErrorLayout).getVisibility());
        // The empty result clears the ready flag. Try Again starts the download, opens the splash
        // and sets the flag again.
        assertFalse(prefs.prefs.getBoolean("KEY_IS_DB_READY", true));
        main.networkDialog.findViewById(R.id.data_load_error_tryagain_button).performClick();
        TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, SplashScreenActivity.class);
        assertTrue(prefs.prefs.getBoolean("KEY_IS_DB_READY", false));
    }
}
