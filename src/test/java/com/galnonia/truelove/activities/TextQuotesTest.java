/*
 * Drives the quote screens under Robolectric: the category list for a type, the quote list for a
 * category or a named list, and the reader opened from a quote card. Each test checks what the
 * screen shows and what its taps start. Helpers build each activity from an intent and settle
 * pending work, then read results from bound rows, Glide requests and lb.db.
 * MainActivity.cachedList is static and reflects the quote list built most recently, so each
 * assertion on it reads the latest screen. Tests that change static ad or background settings set
 * them back before they end.
 */
package com.galnonia.truelove.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.truelove.R;
import com.galnonia.truelove.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.ads.AdManager;
import app.ads.GradientUtils;
import app.ads.ImageUtils;
import app.model.Marker;
import app.model.Story;

@RunWith(RobolectricTestRunner.class)
public class TextQuotesTest {

    /**
     * setup() takes the activity through create, start, resume and visible. TestSupport.settle()
     * then runs so that assertions see what the activity loaded during setup. Every screen in this
     * class is built through here.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.settle();
        return activity;
    }

    /**
     * Fills the two extras TextQuotesListActivity reads, with the id as a string. The named lists
     * (Short Quotes, Random Quotes, Favourites) pass a null id because their name alone picks the
     * query.
     */
    private static TextQuotesListActivity quotes(String name, String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextQuotesListActivity.class);
        intent.putExtra("MAIN_CATEGORY_NAME", name);
        intent.putExtra("MAIN_CATEGORY_ID", id);
        return start(TextQuotesListActivity.class, intent);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so position
     * must be a row the RecyclerView has bound; otherwise this throws NullPointerException.
     */
    private static View row(TextQuotesListActivity activity, int position, int id) {
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** What Glide was asked to load into the view. */
    private static Object glideModel(View view) throws Exception {
        // The view's Glide target tag holds the request, and its private model field is read by
        // reflection. getDeclaredField looks only at the request's own class.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private static String favourite(int id) {
        Context context = RuntimeEnvironment.getApplication();
        // Opens lb.db read-only and reads FAVOURITE for one ID as a string; the tests expect "1"
        // after a bookmark and "0" after it is removed. The ID must exist, because the cursor is
        // read straight after moveToFirst. Try-with-resources closes the cursor first, then the
        // database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("lb.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select FAVOURITE from LOVE_DETAILS where ID = " + id, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void categoryListShowsTheTypeSortedAndOpensItsQuotes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class);
        intent.putExtra("MAIN_TYPE_ID", 5);
        CategoryListActivity activity = start(CategoryListActivity.class, intent);

        assertEquals("Captions", activity.title);
        ArrayList<String> names = new ArrayList<>();
        for (Marker marker : activity.categories) {
            names.add(marker.label);
        }
        // The labels are expected in alphabetical order and are compared through the list's
        // toString form.
        assertEquals("[Couple Captions, Cute Captions, Happy Captions, Sad Captions, Selfie Captions]", names.toString());
        assertEquals(5, activity.recyclerView.getAdapter().getItemCount());
        View tile = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cat_image_id);
        // A Bitmap model means the tile image reached Glide already decoded, not as a path.
        assertTrue(glideModel(tile) instanceof Bitmap);

        // Tapping the first tile passes that category's label and its id to the quote list, with
        // the id as the string "80".
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextQuotesListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Couple Captions", next.getStringExtra("MAIN_CATEGORY_NAME"));
        assertEquals("80", next.getStringExtra("MAIN_CATEGORY_ID"));
    }

    @Test
    public void quoteListShowsTheCategoryOnImageOrGradientCards() throws Exception {
        // With image backgrounds, every Poems story keeps position 100, the category id passed in,
        // and gets a rank from 2 to 33.
        ImageUtils.plainBackgrounds = false;
        TextQuotesListActivity activity = quotes("Poems", "100");
        assertEquals(3, activity.adapter.getItemCount());
        for (Object o : MainActivity.cachedList) {
            Story story = (Story) o;
            assertEquals(100, story.position);
            assertTrue(story.rank >= 2 && story.rank <= 33);
        }
        // After a tap on the card's background, ImageUtils.lastBackgroundIndex must equal that
        // story's rank.
        row(activity, 0, R.id.background_layout).performClick();
        assertEquals(ImageUtils.lastBackgroundIndex, ((Story) MainActivity.cachedList.get(0)).rank);
        // Plain backgrounds narrow the rerolled ranks to 1 to 16. The static flag is then restored
        // to false, the value this test started with.
        ImageUtils.plainBackgrounds = true;
        activity.randomizeBackgrounds();
        ImageUtils.plainBackgrounds = false;
        for (Object o : MainActivity.cachedList) {
            assertTrue(((Story) o).rank >= 1 && ((Story) o).rank <= 16);
        }
    }

    @Test
    public void eachListNamePicksItsQuery() throws Exception {
        // Short Quotes yields 14 stories, each at most 160 characters long and each from category
        // 2, 3, 5, 8 or 14.
        TextQuotesListActivity shortQuotes = quotes("Short Quotes", null);
        assertEquals(shortQuotes.getString(R.string.menu_short), shortQuotes.toolbar.getTitle().toString());
        assertEquals(14, MainActivity.cachedList.size());
        for (Object o : MainActivity.cachedList) {
            Story story = (Story) o;
            assertTrue(story.description.length() <= 160);
            assertTrue(Arrays.asList(2, 3, 5, 8, 14).contains(story.position));
        }
        TextQuotesListActivity random = quotes("Random Quotes", null);
        assertEquals(random.getString(R.string.menu_random), random.toolbar.getTitle().toString());
        assertEquals(14, MainActivity.cachedList.size());

        // Favourites holds the single stored row with FAVOURITE "1". The bookmark test relies on
        // this count.
        TextQuotesListActivity favourites = quotes("Favourites", null);
        assertEquals(favourites.getString(R.string.bookmarked), favourites.toolbar.getTitle().toString());
        assertEquals(1, MainActivity.cachedList.size());
        assertEquals("1", ((Story) MainActivity.cachedList.get(0)).favourite);
    }

    @Test
    public void nativeAdsThatArriveAfterTheListIsShownAreHandedToTheList() throws Exception {
        // nativeAdsPercent is static, so the finally block resets it to 0 even when an assertion
        // fails.
        AdManager.nativeAdsPercent = 100;
        try {
            TextQuotesListActivity activity = quotes("Short Quotes", null);
            // A one-element array lets the anonymous observer record the call, because captured
            // locals must be effectively final.
            boolean[] changed = {false};
            activity.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    changed[0] = true;
                }
            });
            // Ads that load after the list is already shown must trigger onChanged. After that,
            // position 4 reports view type 1.
            activity.adapter.loadNativeAds();
            TestSupport.settle();
            assertTrue(changed[0]);
            assertEquals(1, activity.adapter.getItemViewType(4));
        } finally {
            AdManager.nativeAdsPercent = 0;
        }
    }

    @Test
    public void backAfterEnoughActionsShowsTheLoadedInterstitialThenCloses() throws Exception {
        TextQuotesListActivity activity = quotes("Romantic", "3");
        AdManager.loadInterstitial(activity);   // as MainActivity.loadAds does
        TestSupport.settle();
        try {
            assertTrue(AdManager.interstitialAd.isLoaded());
            // The cast narrows minimumActions to actionCount's int type. Reaching the minimum is
            // what makes back show the interstitial.
            AdManager.actionCount = (int) AdManager.minimumActions;
            // Back does not finish at once. Only after 500 ms of settled time is the counter reset
            // to 0 and the activity finishing.
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            TestSupport.settle(Duration.ofMillis(500));
            assertEquals(0, AdManager.actionCount);
            assertTrue(activity.isFinishing());
        } finally {
            // interstitialAd is static, so it is cleared even if an assertion fails.
            AdManager.interstitialAd = null;
        }
    }

    @Test
    public void categoryWithoutQuotesShowsTheEmptyState() throws Exception {
        TextQuotesListActivity activity = quotes("Nothing", "999");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_list_layout_id).getVisibility());
        assertEquals(activity.getString(R.string.empty_data_msg), ((TextView) activity.findViewById(R.id.empty_text_id)).getText().toString());
    }

    @Test
    public void bookmarkTogglesFavouriteOnThenOff() throws Exception {
        TextQuotesListActivity activity = quotes("Romantic", "3");
        Story story = (Story) MainActivity.cachedList.get(0);
        // The toast is checked before settling, so it appears on the click itself. The database
        // write is seen only after TestSupport.settle().
        row(activity, 0, R.id.bookmark_layout).performClick();
        assertEquals(activity.getString(R.string.add_to_fav_toast), ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        assertEquals("1", favourite(story.id));
        ImageView icon = (ImageView) row(activity, 0, R.id.detail_row_favourite);
        // The filled icon is identified by the resource it was created from.
        assertEquals(R.drawable.favorite1, shadowOf(icon.getDrawable()).getCreatedFromResId());

        TextQuotesListActivity favourites = quotes("Favourites", null);
        // There are now two favourites: the one already stored plus this bookmark.
        assertEquals(2, MainActivity.cachedList.size());

        // A fresh Romantic list reloads the story with FAVOURITE "1", so the same tap now removes
        // it.
        TextQuotesListActivity again = quotes("Romantic", "3");
        row(again, 0, R.id.bookmark_layout).performClick();
        assertEquals(again.getString(R.string.remove_to_fav_toast), ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        assertEquals("0", favourite(story.id));
    }

    @Test
    public void copyAndShareAsTextFromThePopup() throws Exception {
        TextQuotesListActivity activity = quotes("Poems", "100");
        Story story = (Story) MainActivity.cachedList.get(0);
        // The copy button opens a popup. Its click listener is called directly with each menu
        // item, standing in for a tap.
        row(activity, 0, R.id.copy_layout).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.copy_as_text));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Html.fromHtml strips the markup from the stored description, and the clipboard must hold
        // that plain text.
        assertEquals(Html.fromHtml(story.description).toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.share_as_text));
        // Sharing starts a chooser, and the ACTION_SEND intent it wraps is carried in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Html.fromHtml(story.description).toString(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAsImageCapturesTheCardForThePreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextQuotesListActivity activity = quotes("Poems", "100");
        // Cleared so that the non-null check at the end proves this tap stored the captured card.
        MainActivity.quoteBitmap = null;
        row(activity, 0, R.id.share_layout).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuotePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The card's share marks its origin as TEXT_QUOTE_SMALL, while the reader's share uses
        // TEXT_QUOTE.
        assertEquals("TEXT_QUOTE_SMALL", preview.getStringExtra("FROM"));
        assertNotNull(MainActivity.quoteBitmap);
    }

    /** Opens the reader the way a tap on the first Poems card does. */
    private static DetailActivity reader() throws Exception {
        TextQuotesListActivity list = quotes("Poems", "100");
        // The intent that tapping the quote container recorded is replayed into a full build
        // through start.
        row(list, 0, R.id.detail_quote_container_id).performClick();
        return start(DetailActivity.class, shadowOf(list).getNextStartedActivity());
    }

    /**
     * Feeds the container's touch listener a down at x 160, a move halfway, and an up at 160 + dx,
     * 10 ms apart at a fixed y of 200. A negative dx is a leftward swipe.
     */
    private static void swipe(DetailActivity activity, float dx) {
        View container = activity.quoteContainer;
        View.OnTouchListener listener = shadowOf(container).getOnTouchListener();
        listener.onTouch(container, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 200, 0));
        listener.onTouch(container, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160 + dx / 2, 200, 0));
        listener.onTouch(container, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 160 + dx, 200, 0));
    }

    private static String shown(int position) {
        return Html.fromHtml(((Story) MainActivity.cachedList.get(position)).description).toString();
    }

    @Test
    public void readerShowsTheQuoteAndSwipesAroundTheList() throws Exception {
        DetailActivity activity = reader();
        // Poems has three stories, so leftward swipes go 0, 1, 2 and wrap to 0, and a rightward
        // swipe from 0 wraps back to 2.
        assertEquals(shown(0), activity.quoteText.getText().toString());
        assertEquals("Poems", activity.categoryText.getText().toString());
        swipe(activity, -150);
        assertEquals(shown(1), activity.quoteText.getText().toString());
        swipe(activity, -150);
        swipe(activity, -150);
        assertEquals(0, activity.position);
        assertEquals(shown(0), activity.quoteText.getText().toString());
        swipe(activity, 150);
        assertEquals(shown(2), activity.quoteText.getText().toString());
    }

    @Test
    public void readerFavouriteAndShareAsImage() throws Exception {
        DetailActivity activity = reader();
        activity.favouriteButton.performClick();
        assertEquals(activity.getString(R.string.add_to_fav_toast), ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        // storyId is held as a string, hence the parse before the lookup.
        assertEquals("1", favourite(Integer.parseInt(activity.storyId)));
        // The reader's favourite also updates the cached Story at position 0, not just lb.db.
        assertEquals("1", ((Story) MainActivity.cachedList.get(0)).favourite);

        // Only WRITE_EXTERNAL_STORAGE is granted before the reader's share, unlike the two
        // permissions granted for the card share.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.detail_share_button).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuotePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("TEXT_QUOTE", preview.getStringExtra("FROM"));
        assertNotNull(MainActivity.quoteBitmap);
    }

    @Test
    public void readerSettingsPickFontThemeAndBackground() throws Exception {
        DetailActivity activity = reader();
        // Settling after the tap lets the settings panel show before its lists are read.
        activity.findViewById(R.id.detail_settings_button).performClick();
        TestSupport.settle();
        assertEquals(View.VISIBLE, activity.readerSettingsLayout.getVisibility());
        RecyclerView fonts = activity.findViewById(R.id.detail_font_recycler);
        assertEquals(ImageUtils.fontFiles.length, fonts.getAdapter().getItemCount());
        // There is one font row per ImageUtils.fontFiles element, and picking row 2 sets the
        // quote's typeface to the activity's fonts[2].
        fonts.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(activity.fonts[2], activity.quoteText.getTypeface());
        RecyclerView themes = activity.findViewById(R.id.detail_theme_recycler);
        assertEquals(GradientUtils.colorIds.length, themes.getAdapter().getItemCount());
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.backgroundImage.getDrawable() instanceof GradientDrawable);
        // a colour whose red is below 0x10 keeps its six digits
        assertEquals("#000000", GradientUtils.colorToHex(activity, android.R.color.black));

        activity.findViewById(R.id.detail_background_button).performClick();
        // The background button starts WallpaperActivity for a result. receiveResult plays back
        // position 5 as if it had been chosen there, and the reader then asks Glide for bg5.jpg
        // from the assets.
        ShadowActivity.IntentForResult wallpaper = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperActivity.class.getName(), wallpaper.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(wallpaper.intent, Activity.RESULT_OK, new Intent().putExtra("WALLPAPER_POSITION", 5).putExtra("ONLINE_IMAGE_URL", ""));
        assertEquals("file:///android_asset/backgrounds/bg5.jpg", String.valueOf(glideModel(activity.backgroundImage)));
    }
}
