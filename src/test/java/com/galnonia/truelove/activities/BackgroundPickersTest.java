/*
 * Tests the background pickers: the local WallpaperActivity grid, the OnlinePhotosListActivity
 * search over the local server's Unsplash and Pixabay endpoints, and the ObsaViaChooseBGActivity
 * grid. Each picker is expected to finish with RESULT_OK and a position or photo URL, which
 * result() checks. Online results land in the static MainActivity.onlinePhotos list, aliased here
 * as items. They are compared with the stubs/data/photos.json catalogue to prove that every listed
 * photo is portrait and tagged with the query. setUp clears the list and the preference singleton;
 * tearDown resets the ImageUtils flags and restores the static values that a MainActivity launch
 * overwrites.
 */
package com.galnonia.truelove.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.truelove.R;
import com.galnonia.truelove.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import app.ads.AdManager;
import app.ads.ImageUtils;
import app.ads.PreferenceStore;
import app.model.Card;

/** #9 Backgrounds: WallpaperActivity, OnlinePhotosListActivity (local Unsplash/Pixabay server), ObsaViaChooseBGActivity. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPickersTest {
    /**
     * Captured once, when the class loads. One test swaps MainActivity.onlinePhotos for a
     * recording list and restores it from this alias, so the alias must keep pointing at the
     * original ArrayList.
     */
    private static final List<Card> items = MainActivity.onlinePhotos;
    /**
     * JUnit creates a new instance for each test, so these hold the values from before that test
     * ran, and tearDown writes them back.
     */
    private final String instagramPage = AdManager.instagramPage, category = ImageUtils.category;   // MainActivity sets them
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        PreferenceStore.instance = null;
        // A new PreferenceStore for each test. Its prefs and prefsEditor are used to seed and read
        // the cached first Unsplash response.
        prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // Cleared in place, not replaced, so the alias and MainActivity still share one list.
        items.clear();
    }

    @After
    public void tearDown() {
        ImageUtils.pixabayEnabled = false;
        ImageUtils.plainBackgrounds = false;
        AdManager.instagramPage = instagramPage;
        ImageUtils.category = category;
    }

    private static OnlinePhotosListActivity online(String type) throws Exception {
        // The TYPE extra picks the photo source. The progress dialog hides once the first page has
        // loaded or failed, and waitUntil fails after about five seconds.
        OnlinePhotosListActivity activity = Robolectric.buildActivity(OnlinePhotosListActivity.class,
                new Intent().putExtra("TYPE", type)).setup().get();
        TestSupport.waitUntil(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    private static void typeSearch(OnlinePhotosListActivity activity, String text) throws Exception {
        activity.searchEditText.setText(text);
        // Sending IME_ACTION_DONE starts a search the way the keyboard's done key would.
        activity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.waitUntil(() -> !activity.progressDialog.isShowing());
    }

    /** The catalogue entry of the local server behind a listed photo (its URL ends in /photos/<n>.jpg). */
    private static JSONObject photo(Card card) throws Exception {
        JSONArray all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/photos.json")),
                StandardCharsets.UTF_8)).getJSONArray("photos");
        // Extracts the number from a URL ending in /photos/<n>.jpg, for example "7" from
        // .../photos/7.jpg. A URL that does not match is left whole, finds no entry and reaches
        // the AssertionError.
        String n = card.imageUrl.replaceAll(".*/photos/(\\d+)\\.jpg$", "$1");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("n").equals(n)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("not in the catalogue: " + card.imageUrl);
    }

    /** Every listed photo is portrait and tagged with the query. */
    private static void assertPortraitMatches(String query) throws Exception {
        // Fails on an empty list first, so that a search returning nothing cannot pass vacuously.
        assertFalse(items.isEmpty());
        for (Card card : items) {
            JSONObject p = photo(card);
            assertTrue(card.imageUrl, p.getInt("height") > p.getInt("width"));
            // The quoted, lower-cased query has to match a whole tag in the JSON array text: for
            // "Love" it looks for "\"love\"", so a tag such as "lovely" does not count.
            assertTrue(card.imageUrl, p.getJSONArray("tags").toString().contains("\"" + query.toLowerCase() + "\""));
        }
    }

    private static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        TestSupport.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent result(Activity activity) {
        // A picker signals a pick by finishing with RESULT_OK, and its result intent carries the
        // choice.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void wallpaperTapReturnsThePosition() throws Exception {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_wallpaper_list_view);
        // The local grid holds 33 wallpapers, and a tap returns the tapped adapter position as
        // WALLPAPER_POSITION.
        assertEquals(33, grid.getAdapter().getItemCount());
        row(grid, 5).performClick();
        assertEquals(5, result(activity).getIntExtra("WALLPAPER_POSITION", -1));
    }

    @Test
    public void wallpaperOnlineButtonsFollowRemoteConfigAndReturnThePickedUrl() throws Exception {
        TestSupport.useStubDataCopy();      // remote config: UNSPLASH false, PIXABAY true
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("key_Plain_BG", true).commit();   // plain backgrounds: not the Unsplash button
        // The flags start opposite to the remote config in the copied data, so the wait below ends
        // only once MainActivity has fetched the config and set pixabayEnabled.
        ImageUtils.unsplashEnabled = true;
        ImageUtils.pixabayEnabled = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitUntil(() -> ImageUtils.pixabayEnabled);
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        assertEquals(View.GONE, activity.unsplashButton.getVisibility());
        assertEquals(View.VISIBLE, activity.pixabayButton.getVisibility());
        assertEquals(View.VISIBLE, activity.externalLayout.getVisibility());

        activity.pixabayButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OnlinePhotosListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("pixabay", started.intent.getStringExtra("TYPE"));
        // Feeds back the result OnlinePhotosListActivity would return. The wallpaper picker passes
        // the URL on and reports position 98 for an online pick.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("ONLINE_IMAGE_URL", "http://127.0.0.1/spaces/photos/3.jpg"));
        Intent result = result(activity);
        assertEquals(98, result.getIntExtra("WALLPAPER_POSITION", -1));
        assertEquals("http://127.0.0.1/spaces/photos/3.jpg", result.getStringExtra("ONLINE_IMAGE_URL"));
    }

    @Test
    public void unsplashFirstPageIsCachedAndATapReturnsThePhotoUrl() throws Exception {
        OnlinePhotosListActivity activity = online("unsplash");
        assertPortraitMatches(activity.query);
        // The first Unsplash response is stored as text under KEY_ONLINE_UNSPLASH_DATA, so it must
        // contain the first listed photo's URL.
        String cached = prefs.prefs.getString("KEY_ONLINE_UNSPLASH_DATA", "");
        assertTrue(cached.contains(items.get(0).imageUrl));
        typeSearch(activity, "love");
        assertEquals(cached, prefs.prefs.getString("KEY_ONLINE_UNSPLASH_DATA", ""));   // only the first response

        // The card is read before the tap because the pick is compared with the returned URL after
        // the activity finishes.
        Card picked = items.get(1);
        row(activity.photoRecycler, 1).findViewById(R.id.categoryOnlineImageView).performClick();
        // The tap finishes the activity only after work off the main thread, so the test polls
        // instead of checking right away.
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(picked.imageUrl, result(activity).getStringExtra("ONLINE_IMAGE_URL"));
    }

    @Test
    public void authorButtonShowsTheCreditWithItsLinks() throws Exception {
        OnlinePhotosListActivity activity = online("pixabay");
        Card card = items.get(0);
        row(activity.photoRecycler, 0).findViewById(R.id.categoryOnlineAuthorButtonText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView credit = dialog.findViewById(R.id.credits_img_id);
        // The credit names the photographer and the source.
        assertEquals("Photo by " + card.userName + " on Pixabay", credit.getText().toString());

        ClickableSpan[] links = ((Spanned) credit.getText()).getSpans(0, credit.length(), ClickableSpan.class);
        // The first link opens the photographer's Pixabay profile, built from userName and
        // userProfile. The second opens the photo's own page URL.
        links[0].onClick(credit);
        assertEquals("https://pixabay.com/users/" + card.userName + "-" + card.userProfile,
                shadowOf(activity).getNextStartedActivity().getDataString());
        links[1].onClick(credit);
        assertEquals(card.pageUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.dialog_insta_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void searchReplacesTheListScrollingAppendsTheNextPageAndATagSearchesAgain() throws Exception {
        OnlinePhotosListActivity activity = online("pixabay");
        typeSearch(activity, "love");
        // A search replaces the list with a first page of 30 portrait matches.
        assertEquals(30, items.size());
        assertPortraitMatches("love");

        List<Card> firstPage = new ArrayList<>(items);
        // A large scroll reaches the end of the list and triggers the next page, which appends two
        // more photos without changing the first 30.
        activity.photoRecycler.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> items.size() > 30);
        assertEquals(32, items.size());
        assertEquals(firstPage, items.subList(0, 30));
        assertPortraitMatches("love");

        // Tapping the first tag runs a new search with the tag text as the query, here
        // "wallpapers".
        row(activity.tagRecycler, 0).findViewById(R.id.onlineTagTextview).performClick();   // #Wallpapers
        TestSupport.waitUntil(() -> !activity.progressDialog.isShowing());
        assertEquals("wallpapers", activity.query);
        assertPortraitMatches("wallpapers");
    }

    @Test
    public void pagesReachTheListOnTheMainThreadAndAfterAFailedPageANewSearchPagesOnAgain() throws Exception {
        List<Thread> adders = Collections.synchronizedList(new ArrayList<>());
        // Records the thread of every add, to show that pages fetched on network threads are
        // handed to the main thread before they reach the list.
        MainActivity.onlinePhotos = new ArrayList<Card>() {
            @Override
            public boolean add(Card card) {
                adders.add(Thread.currentThread());
                return super.add(card);
            }
        };
        String api = System.getProperty("truelove.pixabay.url");
        try {
            OnlinePhotosListActivity activity = online("pixabay");
            typeSearch(activity, "love");
            assertEquals(30, MainActivity.onlinePhotos.size());
            assertFalse(adders.isEmpty());
            for (Thread adder : adders) {
                assertSame(Looper.getMainLooper().getThread(), adder);
            }

            int closedPort;
            // Binds an ephemeral port and closes it at once, leaving a port with nothing
            // listening, so the next page request fails to connect.
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            System.setProperty("truelove.pixabay.url", "http://localhost:" + closedPort);
            activity.photoRecycler.scrollBy(0, 100000);
            // loading is set at once when the next page is requested, and it must clear again
            // after the failure, or paging would stay blocked.
            assertTrue(activity.loading);
            TestSupport.waitUntil(() -> !activity.loading);

            System.setProperty("truelove.pixabay.url", api);
            // Two fresh searches with the real URL restored are followed by a scroll, which must
            // fetch a further page again after the failed one.
            typeSearch(activity, "wallpapers");
            typeSearch(activity, "love");
            activity.photoRecycler.scrollBy(0, 100000);
            TestSupport.waitUntil(() -> MainActivity.onlinePhotos.size() > 30);
        } finally {
            System.setProperty("truelove.pixabay.url", api);
            // Puts the original list back even on failure, so later tests see the list that items
            // aliases.
            MainActivity.onlinePhotos = (ArrayList<Card>) items;
        }
    }

    @Test
    public void aSearchWithNoResultsShowsTheEmptyStateAndClearEmptiesTheBox() throws Exception {
        OnlinePhotosListActivity activity = online("unsplash");
        assertEquals(View.GONE, activity.emptyLayout.getVisibility());
        // A query with no matches leaves the list empty and shows the empty-state layout.
        typeSearch(activity, "zebra");
        assertTrue(items.isEmpty());
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());

        // The clear icon empties the search box and hides itself with INVISIBLE, not GONE.
        activity.clearIcon.performClick();
        assertEquals("", activity.searchEditText.getText().toString());
        assertEquals(View.INVISIBLE, activity.clearIcon.getVisibility());
    }

    @Test
    public void anUnreadableFirstResponseFallsBackToTheCacheKeepingPortraitPhotosOnly() throws Exception {
        String base = TestSupport.startServer();
        String anyShape;   // an answer with landscape and square photos too
        // Reads the server's full answer for a love search directly; the \A delimiter makes next()
        // return the whole stream. It is stored as the cached first response.
        try (Scanner in = new Scanner(new URL(base + "/unsplash/search/photos?query=love&per_page=30&client_id=k")
                .openStream(), "UTF-8")) {
            anyShape = in.useDelimiter("\\A").next();
        }
        prefs.prefsEditor.putString("KEY_ONLINE_UNSPLASH_DATA", anyShape).commit();
        String api = System.getProperty("truelove.unsplash.url");
        // Points Unsplash at an endpoint that fails, so the first load has no readable response
        // and falls back to the cache.
        System.setProperty("truelove.unsplash.url", base + "/spaces/rate-limited");   // answers "Not Found"
        try {
            OnlinePhotosListActivity activity = online("unsplash");
            TestSupport.waitUntil(() -> !items.isEmpty());
            // The tag row is hidden when the list comes from the cache.
            assertEquals(View.GONE, activity.tagsLayout.getVisibility());
        } finally {
            System.setProperty("truelove.unsplash.url", api);
        }
        assertPortraitMatches("love");
        JSONArray results = new JSONObject(anyShape).getJSONArray("results");
        int portrait = 0;
        // Counts the portrait photos in the cached answer. The cache must also hold non-portrait
        // ones, and the list must contain exactly the portrait count, so the fallback filters by
        // shape too.
        for (int i = 0; i < results.length(); i++) {
            portrait += results.getJSONObject(i).getInt("height") > results.getJSONObject(i).getInt("width") ? 1 : 0;
        }
        assertTrue(portrait < results.length());
        assertEquals(portrait, items.size());
    }

    @Test
    public void obsaViaChooseBgShowsTheCurrentBackgroundAndReturnsThePickedOne() throws Exception {
        // Seeds the current local background index, 3, which the picker loads into its preview
        // image asynchronously.
        prefs.prefsEditor.putInt("KEY_LOVE_LOCAL_BG", 3).commit();
        ObsaViaChooseBGActivity activity = Robolectric.buildActivity(ObsaViaChooseBGActivity.class).setup().get();
        ImageView current = activity.findViewById(R.id.wallpaperMainBgId);
        TestSupport.waitUntil(() -> current.getDrawable() != null);
        RecyclerView grid = activity.findViewById(R.id.recycler_wallpaper_list_view);
        // The grid shows one item for each entry of the background_images array, and a tap returns
        // the tapped position.
        assertEquals(activity.getResources().obtainTypedArray(R.array.background_images).length(),
                grid.getAdapter().getItemCount());
        row(grid, 2).performClick();
        assertEquals(2, result(activity).getIntExtra("WALLPAPER_POSITION", -1));
    }
}
