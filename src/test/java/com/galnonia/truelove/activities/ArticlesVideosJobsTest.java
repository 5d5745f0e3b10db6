/*
 * Drives the article list, the article reader, the source page and the video list under
 * Robolectric, using the local server that TestSupport starts, and checks rows, started intents,
 * toasts and spoken text. The activities share static state in MainActivity and
 * ArticlesListActivity (the loaded article list, the paging cursor, the cached videos JSON and the
 * selected article), so freshSession resets all of it before each test. Every activity is built
 * with Robolectric.buildActivity and then settled, so the database executor and the main looper
 * finish loading before an assertion reads an adapter or the static list.
 */
package com.galnonia.truelove.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.truelove.R;
import com.galnonia.truelove.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import app.ads.PreferenceStore;
import app.model.Article;

/** Issue #10: the article list, the article reader, the source page and the video list. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesVideosJobsTest {
    /**
     * The Robolectric application, used here for system services, string resources and default
     * preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshSession() throws Exception {
        // Cheap to call before every test, because startServer returns the URL it already has once
        // the server is running.
        TestSupport.startServer();
        // Clears the PreferenceStore singleton field, so the next test does not reach preferences
        // through an instance built in an earlier one.
        PreferenceStore.instance = null;
        MainActivity.articleList = new ArrayList<>();
        MainActivity.lastArticleDocument = null;
        // An empty string rather than null, so the video list has no cached JSON to show unless a
        // test sets one, as the time-zone test does.
        MainActivity.cachedVideosJson = "";
        ArticlesListActivity.selectedArticle = null;
    }

    /**
     * Unlike TestSupport.waitUntil, this does not throw on timeout. It polls for about five
     * seconds of wall-clock time and moves the main looper 100 ms each round, so delayed posts
     * from image loading run. Callers assert the same condition afterwards, so a timeout shows up
     * as that assertion failing.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            TestSupport.settle(Duration.ofMillis(100));
        }
    }

    private ArticlesListActivity openArticles() throws Exception {
        // setup() takes the activity through create, start and resume. The one-second settle that
        // follows lets the first page query and its delayed main-thread posts finish before the
        // test reads articleList.
        ArticlesListActivity activity = Robolectric.buildActivity(ArticlesListActivity.class).setup().get();
        TestSupport.settle(Duration.ofSeconds(1));
        return activity;
    }

    private static List<Long> articleIds() {
        List<Long> ids = new ArrayList<>();
        // articleList is typed loosely, so each item is cast to Article to read its id; a
        // non-Article entry would throw ClassCastException here.
        for (Object item : MainActivity.articleList) {
            ids.add(((Article) item).id);
        }
        return ids;
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the list is scrolled there and settled first. A position past the end still yields null
        // and throws NullPointerException on itemView.
        list.scrollToPosition(position);
        TestSupport.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void articleListShowsTheNewestSevenAndOpensTheTappedOne() throws Exception {
        ArticlesListActivity activity = openArticles();
        // The first page is the seven newest articles, ids descending from 9 to 3.
        assertEquals(Arrays.asList(9L, 8L, 7L, 6L, 5L, 4L, 3L), articleIds());
        View first = row(activity.recyclerView, 0);
        assertEquals("The Meaning of Red Roses", ((TextView) first.findViewById(R.id.cat_success_title_id)).getText().toString());
        ImageView image = first.findViewById(R.id.cat_success_image_id);
        // The row image loads off the main thread, so the test waits until the ImageView holds a
        // decoded bitmap and not a placeholder drawable.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        // Tapping a row stores the article in the static selectedArticle and starts
        // DetailArticleActivity. The reader receives the article through that static field, not
        // through the intent.
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9L, ArticlesListActivity.selectedArticle.id);
    }

    @Test
    public void scrollingToTheEndLoadsThePageAfterTheLastId() throws Exception {
        ArticlesListActivity activity = openArticles();
        // After the first page the cursor is the last loaded document, id 3. Scrolling to row 6,
        // the last of the seven, asks for the page after it, which brings ids 2 and 1 and moves
        // the cursor to 1.
        assertEquals(3L, MainActivity.lastArticleDocument.get("id"));
        activity.recyclerView.smoothScrollToPosition(6);
        TestSupport.settle(Duration.ofSeconds(2));
        assertEquals(Arrays.asList(9L, 8L, 7L, 6L, 5L, 4L, 3L, 2L, 1L), articleIds());
        assertEquals(1L, MainActivity.lastArticleDocument.get("id"));

        // A second scroll to the new last row, 8, reaches the end of the data: fetchedOnline is
        // set, but the adapter still holds nine items, so nothing is duplicated.
        activity.recyclerView.smoothScrollToPosition(8);
        TestSupport.settle(Duration.ofSeconds(2));
        assertTrue(activity.fetchedOnline);
        assertEquals(9, activity.articlesAdapter.getItemCount());
    }

    @Test
    public void withoutNetworkTheListShowsNoInternetAndTryAgainReloads() throws Exception {
        // With the default network inactive, the first load is skipped: the no-internet layout
        // shows and the list stays empty.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        ArticlesListActivity activity = openArticles();
        assertEquals(View.VISIBLE, activity.noInternetLayout.getVisibility());
        assertTrue(MainActivity.articleList.isEmpty());
        // While still offline, Try again only shows the no-data toast. After the network comes
        // back, the same tap reloads the seven articles and hides the layout.
        activity.tryAgainButton.performClick();
        assertEquals(context.getString(R.string.no_quotes_data_network_msg), ShadowToast.getTextOfLatestToast());

        shadowOf(context.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(true);
        activity.tryAgainButton.performClick();
        TestSupport.settle(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.noInternetLayout.getVisibility());
        assertEquals(7, activity.articlesAdapter.getItemCount());
    }

    @Test
    public void detailShowsTheArticleReadsItAloudAndSharesIt() throws Exception {
        // Stores font size 6, speech rate 150 and pitch 80, which the reader is expected to read
        // back when it builds the page and the speech engine.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(context.getString(R.string.key_font_size), 6)
                .putInt(context.getString(R.string.key_Speech_Rate), 150).putInt(context.getString(R.string.key_Pitch_Rate), 80).commit();
        // ShadowTextToSpeech reports the language as unavailable unless it is registered, so
        // English is added before the reader sets up speech.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        ArticlesListActivity list = openArticles();
        row(list.recyclerView, 1).performClick();
        StringBuilder words = new StringBuilder();
        // Appends 900 words, " word0" to " word899", to the article body, so the spoken text is
        // long enough that the test expects it to arrive as more than one utterance.
        for (int i = 0; i < 900; i++) {
            words.append(" word").append(i);
        }
        ArticlesListActivity.selectedArticle.description += "<p>" + words + "</p>";
        // The reader is built from the intent the list activity just started, so it sees the same
        // launch that a real tap produces.
        DetailArticleActivity activity = Robolectric.buildActivity(DetailArticleActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TestSupport.settle(Duration.ofSeconds(1));

        assertEquals("Growing Together, Not Apart", activity.titleView.getText().toString());
        assertEquals("Hannah Keller", activity.authorView.getText().toString());
        assertEquals("True Love Journal", activity.sourceView.getText().toString());
        assertEquals("Placeholder image", activity.imageSourceView.getText().toString());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
        // The page HTML carries a CSS font size derived from the stored value 6, and it embeds the
        // article's description as HTML.
        assertTrue(page.data.contains("font-size: 21.0px"));
        assertTrue(page.data.contains(((Article) MainActivity.articleList.get(1)).description));

        // The shadow engine never calls its init listener by itself, so the test reports SUCCESS
        // to let the reader treat the engine as ready before the speaker tap.
        shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        activity.speakerIcon.performClick();
        List<String> parts = shadowOf(activity.tts).getSpokenTextList();
        String spoken = String.join("", parts);
        // The joined parts must equal the title, a semicolon, the plain text with its tags
        // removed, and a trailing space, spread over several parts.
        assertTrue(parts.size() > 1 && spoken.startsWith("Growing Together, Not Apart;") && !spoken.contains("<p>"));
        assertEquals(activity.articleTitle + ";" + activity.articleText + " ", spoken);
        // Reads the framework's private parameter bundle through reflection, to check that rate
        // 150 and pitch 80 reached the engine.
        Bundle params = ReflectionHelpers.getField(activity.tts, "mParams");
        assertEquals(150, params.getInt("rate"));
        assertEquals(80, params.getInt("pitch"));
        // A second tap stops speech, clears isSpeaking and sets the speaker_off icon.
        activity.speakerIcon.performClick();
        assertFalse(activity.isSpeaking);
        assertEquals(R.drawable.speaker_off, shadowOf(activity.speakerIcon.getDrawable()).getCreatedFromResId());

        activity.shareIcon.performClick();
        // Share starts a chooser, and the actual send intent sits in its EXTRA_INTENT. Its text
        // begins with the title followed by a blank line.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Growing Together, Not Apart\n\n"));
    }

    @Test
    public void sourcePageLoadsDismissesItsDialogAndOpensInTheBrowser() throws Exception {
        String url = "https://www.example.com/red-roses";
        // The source page takes its URL, its action-bar title and a SHOW_SOURCE flag from intent
        // extras.
        Intent intent = new Intent(context, ArticleSourceActivity.class).putExtra("SOURCE_URL", url)
                .putExtra("SOURCE_TITLE", "Red roses").putExtra("SHOW_SOURCE", true);
        ArticleSourceActivity activity = Robolectric.buildActivity(ArticleSourceActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.wv_source);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("Red roses", activity.getSupportActionBar().getTitle().toString());
        // The loading dialog stays up until the WebViewClient gets onPageFinished. Robolectric's
        // WebView does not load pages, so the test calls it directly and checks that the dialog is
        // dismissed.
        assertTrue(activity.loadingDialog.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(activity.loadingDialog.isShowing());

        // The browser button sends ACTION_VIEW with the same URL the WebView loaded.
        activity.findViewById(R.id.iv_show_source_in_browser).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    private VideoListActivity openVideos() throws Exception {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        // Two seconds of looper time let the video list fetch and parse its data and show its
        // first-open toast.
        TestSupport.settle(Duration.ofSeconds(2));
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void videoListShowsTheVideosAndATapOpensOne() throws Exception {
        VideoListActivity activity = openVideos();
        // The server data has three videos, and the first opening of the list shows the
        // tap-to-watch guide toast.
        assertEquals(3, activity.adapter.getItemCount());
        assertEquals(context.getString(R.string.video_tap_watch_toast_msg), ShadowToast.getTextOfLatestToast());
        View first = row(activity.recyclerView, 0);
        assertEquals("Five Simple Ideas for a Memorable First Date", text(first, R.id.video_item_title));
        // The upload time is shown relative to now, so only its " days ago" ending is stable
        // enough to assert.
        assertTrue(text(first, R.id.video_item_uploadtime).endsWith(" days ago"));
        assertEquals("4:12", text(first, R.id.video_item_time));
        ImageView thumbnail = first.findViewById(R.id.video_item_thumbnail);
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);

        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.example.com/videos/first_date_tips"));
        // Registers a browser activity for the video's view intent, so the package manager
        // resolves it and the tap reaches the chooser that wraps it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(view, browser);
        thumbnail.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(view.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        assertEquals(context.getString(R.string.video_watch_user_toast_msg), ShadowToast.getTextOfLatestToast());
        // The second tap adds no toast: the count of 2 is the tap guide plus one watch toast.
        // Reopening the list keeps it at 2, so both guide toasts stay shown-once across activity
        // instances within this test.
        thumbnail.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        openVideos();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    private static Intent choose(VideoListActivity activity, int option) {
        // Fires the menu listener of the latest popup directly with the chosen item, the same as
        // tapping it, and returns whatever that choice started.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(option));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void optionsWatchShareOrSubscribeAndEachGuideToastShowsOnce() throws Exception {
        VideoListActivity activity = openVideos();
        row(activity.recyclerView, 1).findViewById(R.id.video_item_Options).performClick();
        int toasts = ShadowToast.shownToastCount();
        // Subscribe opens the channel URL directly, without a chooser, and shows its own guide
        // toast. Watch and share start choosers, which wrap the view and send intents in
        // EXTRA_INTENT.
        Intent subscribe = choose(activity, R.id.ytube_option_subscribe);
        assertEquals("https://www.example.com/channel/truelove?subscribe=1", subscribe.getDataString());
        assertEquals(context.getString(R.string.channel_subscribed_toast_msg), ShadowToast.getTextOfLatestToast());
        Intent watch = choose(activity, R.id.ytube_option_watch).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.example.com/videos/love_letter_reading", watch.getDataString());
        assertEquals(context.getString(R.string.video_watch_user_toast_msg), ShadowToast.getTextOfLatestToast());
        Intent share = choose(activity, R.id.ytube_option_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.example.com/videos/love_letter_reading", share.getStringExtra(Intent.EXTRA_TEXT));
        choose(activity, R.id.ytube_option_subscribe);
        choose(activity, R.id.ytube_option_watch);
        // Choosing subscribe and watch again adds nothing, so the two new toasts are the first
        // subscribe and first watch toasts.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());

        VideoListActivity again = openVideos();
        toasts = ShadowToast.shownToastCount();
        row(again.recyclerView, 0).findViewById(R.id.video_item_Options).performClick();
        choose(again, R.id.ytube_option_subscribe);
        choose(again, R.id.ytube_option_watch);
        // On a fresh list activity neither choice shows a toast, so the shown-once state outlives
        // the activity.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void agoTextFollowsTheUploadDateInIndianTimeOnADeviceInAnotherZone() throws Exception {
        // Upload times are written in Asia/Kolkata time while the device default is New York. The
        // expected texts therefore come out right only if the app parses the dates in Indian time
        // and not in the device zone.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        long now = System.currentTimeMillis();
        // Minutes before now for each row: -1 is a minute in the future and reads "0 seconds ago",
        // 5 gives "5 minutes ago", 180 gives "3 hours ago", 1440 still reads "24 hours ago", and
        // 2880 gives "2 days ago".
        long[] agoMinutes = {-1, 5, 3 * 60, 24 * 60, 2 * 24 * 60};
        StringBuilder json = new StringBuilder("[");
        for (long minutes : agoMinutes) {
            json.append(json.length() > 1 ? "," : "").append("{\"NAME\":\"v\",\"TITLE\":\"t\",\"THUMBNAIL\":\"videos/thumbs/first_date_tips.jpg\",")
                    .append("\"UPLOADED_ON\":\"").append(format.format(new Date(now - minutes * 60000))).append("\",")
                    .append("\"DURATION\":\"1:00\",\"URL\":\"https://www.example.com/v\",\"SUB_URL\":\"https://www.example.com/c\"}");
        }
        // With cached JSON present, the list shows these five rows, not the server's three, as the
        // assertions below depend on.
        MainActivity.cachedVideosJson = json.append("]").toString();
        try {
            VideoListActivity activity = openVideos();
            String[] expected = {"0 seconds ago", "5 minutes ago", "3 hours ago", "24 hours ago", "2 days ago"};
            for (int i = 0; i < expected.length; i++) {
                assertEquals(expected[i], text(row(activity.recyclerView, i), R.id.video_item_uploadtime));
            }
        } finally {
            // Restores the JVM-wide default zone even when an assertion fails, so later tests in
            // the same run keep the real zone.
            TimeZone.setDefault(deviceZone);
        }
    }
}
