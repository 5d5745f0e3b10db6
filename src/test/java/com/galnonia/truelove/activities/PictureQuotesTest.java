/*
 * Tests the picture-quote list, the detail pager and the quote preview under Robolectric against
 * the test server started before each test. Many checks read static fields on MainActivity
 * (quoteImageList, cachedQuoteImagesJson, quoteBitmap), so setUp clears them and the
 * PreferenceStore singleton every time. openList builds the list for a category extra, openDetail
 * taps its first row and builds the detail activity from the started intent, and openPreview seeds
 * quoteBitmap before building the preview with a FROM extra. Image downloads finish
 * asynchronously, so tests poll with TestSupport.waitUntil instead of relying on one settle. The
 * wallpaper test swaps in RecordingWallpaperManager, which records each bitmap by screen flag.
 */
package com.galnonia.truelove.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.galnonia.truelove.R;
import com.galnonia.truelove.TestSupport;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.AdManager;
import app.ads.ImageUtils;
import app.ads.PreferenceStore;
import app.model.QuoteImage;
import app.ui.adapters.QuoteDetailAdapter.QuoteDetailHolder;

/** Picture quotes: the list, the detail pager and the preview that saves, shares and sets the wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class PictureQuotesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        PreferenceStore.instance = null;
        // An empty session cache makes the list read the database again instead of reusing a
        // previous test's data.
        MainActivity.cachedQuoteImagesJson = "";
        MainActivity.quoteBitmap = null;
        // what MainActivity does with remote config PIC_ARRAY_NEW
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.fetchAndActivate();
        ImageUtils.category = config.getString("PIC_ARRAY_NEW");
        // Storage is granted by default; the permission test denies it again for itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * "Favourites" is expected to list saved favourites; the other categories used here load
     * quotes from the database.
     */
    private static PictureQuotesListActivity openList(String category) throws Exception {
        PictureQuotesListActivity list = Robolectric.buildActivity(PictureQuotesListActivity.class,
                new Intent().putExtra("MAIN_CATEGORY_NAME", category)).setup().get();
        TestSupport.settle();
        return list;
    }

    private static QuoteDetailHolder row(PictureQuotesListActivity list) {
        // Position 0 must be laid out after settling, or the holder is null.
        return (QuoteDetailHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
    }

    /**
     * Sorted so that lists are compared by ids alone, whatever order they arrive in; every element
     * must be a QuoteImage.
     */
    private static List<Integer> ids(List<?> quotes) {
        List<Integer> ids = new ArrayList<>();
        for (Object quote : quotes) {
            ids.add(((QuoteImage) quote).getId());
        }
        ids.sort(null);
        return ids;
    }

    /**
     * True once a BitmapDrawable is set, false for any other drawable or none, which is how tests
     * see a finished download.
     */
    private static boolean hasBitmap(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable;
    }

    /**
     * FROM "PICTURE_QUOTE" is the preview mode that, per the preview test, hides the apply button.
     */
    private static void expectPreview(Intent intent) {
        assertEquals(QuotePreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("PICTURE_QUOTE", intent.getStringExtra("FROM"));
    }

    @Test
    public void listShowsOnePathOfTheDatabaseCachesItAndSharesARow() throws Exception {
        PictureQuotesListActivity list = openList("Picture Quotes");
        assertEquals("Picture Quotes", list.getSupportActionBar().getTitle().toString());

        List<Integer> shown = ids(MainActivity.quoteImageList);
        // Either of two id sets is accepted, 1 to 6 or 101 to 105, and the message shows the ids
        // actually loaded.
        assertTrue(shown.toString(), shown.equals(List.of(1, 2, 3, 4, 5, 6)) || shown.equals(List.of(101, 102, 103, 104, 105)));
        assertEquals(MainActivity.quoteImageList, list.adapter.items);
        // The JSON cached in preferences must equal the in-memory session copy.
        String cached = list.prefs.prefs.getString("KEY_QUOTE_IMAGES_DATA", null);
        assertEquals(cached, MainActivity.cachedQuoteImagesJson);
        TestSupport.waitUntil(() -> hasBitmap(row(list).backgroundImage));

        row(list).shareLayout.performClick();
        // Sharing first waits for quoteBitmap to be filled, then starts the preview.
        TestSupport.waitUntil(() -> MainActivity.quoteBitmap != null);
        expectPreview(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aPictureThatFailsToDownloadClosesTheProgressDialog() throws Exception {
        PictureQuotesListActivity list = openList("Picture Quotes");
        QuoteImage missing = new QuoteImage();
        missing.setP("quotes/no_such_picture.jpg");
        // A path the server lacks: the progress dialog shows at once and must close once the
        // download fails.
        list.downloadQuoteImage(missing);
        assertTrue(list.progressDialog.isShowing());
        TestSupport.waitUntil(() -> !list.progressDialog.isShowing());
    }

    @Test
    public void nativeAdsArrivingForAShortListAreShownWithoutRunningPastItsEnd() throws Exception {
        // 100% turns native ads on for this list; the finally block puts it back to 0 so later
        // tests load no ads.
        AdManager.nativeAdsPercent = 100;
        try {
            PictureQuotesListActivity list = openList("Picture Quotes");
            boolean[] changed = {false};
            list.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    changed[0] = true;
                }
            });
            list.adapter.loadNativeAds();   // a second ad: with the first, at 4 and at 14, past the list's end
            TestSupport.settle();
            assertTrue(changed[0]);
            // Slot 4 holds the first ad, and the adapter reported a change for the second.
            assertTrue(list.adapter.items.get(4) instanceof UnifiedNativeAd);
        } finally {
            AdManager.nativeAdsPercent = 0;
        }
    }

    @Test
    public void theSessionCopyAndAFailedReadShowTheCachedList() throws Exception {
        // The first open fills the session copy before the database file is broken.
        List<Integer> first = ids(openList("Random Quotes").quotes);
        assertFalse(first.isEmpty());
        Path database = new File(TestSupport.useStubDataCopy(), "database.json").toPath();
        String json = Files.readString(database);
        Files.writeString(database, "{ broken");
        try {
            // With the database unreadable, the second open is served from the session copy; once
            // that is cleared, the third falls back to the JSON cached in preferences.
            assertEquals(first, ids(openList("Random Quotes").quotes));
            MainActivity.cachedQuoteImagesJson = "";
            assertEquals(first, ids(openList("Random Quotes").quotes));
        } finally {
            // The database text is restored even when an assertion fails, so later tests read
            // valid data.
            Files.writeString(database, json);
        }
    }

    @Test
    public void aBookmarkAddsAFavouriteThatTheFavouritesListShowsAndRemoves() throws Exception {
        PictureQuotesListActivity list = openList("Picture Quotes");
        QuoteImage quote = (QuoteImage) MainActivity.quoteImageList.get(0);
        // The bookmark stores the first quote as the only favourite, the favourites list shows it,
        // and a second tap there removes it.
        row(list).bookmarkLayout.performClick();
        assertEquals(List.of(quote.getId()), ids(list.prefs.getFavourites()));

        PictureQuotesListActivity favourites = openList("Favourites");
        assertEquals(List.of(quote.getId()), ids(favourites.adapter.items));
        row(favourites).bookmarkLayout.performClick();
        assertTrue(list.prefs.getFavourites().isEmpty());

        // A fresh favourites list with nothing saved shows its empty layout.
        assertEquals(View.VISIBLE, openList("Favourites").emptyLayout.getVisibility());
    }

    @Test
    public void withoutNetworkTheListShowsThePanelAndTryAgainLoads() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the list shows its no-internet panel and builds no adapter.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        PictureQuotesListActivity list = openList("Picture Quotes");
        assertEquals(View.VISIBLE, list.noInternetLayout.getVisibility());
        assertNull(list.adapter);

        list.tryAgainButton.performClick();
        // Trying again while still offline only shows a toast; after the network is back, the same
        // button loads the list.
        assertEquals(list.getString(R.string.no_quotes_data_network_msg), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setDefaultNetworkActive(true);
        list.tryAgainButton.performClick();
        TestSupport.settle();
        assertEquals(MainActivity.quoteImageList, list.adapter.items);
    }

    private static DetailQuoteImageActivity openDetail() throws Exception {
        PictureQuotesListActivity list = openList("Picture Quotes");
        // Tapping a row starts the detail activity, which is then built from that started intent.
        row(list).containerLayout.performClick();
        DetailQuoteImageActivity detail = Robolectric.buildActivity(DetailQuoteImageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TestSupport.settle();
        return detail;
    }

    @Test
    public void detailShowsTheTappedQuoteWithCreditFavouriteRefreshAndShare() throws Exception {
        DetailQuoteImageActivity detail = openDetail();
        QuoteImage quote = (QuoteImage) MainActivity.quoteImageList.get(0);
        assertEquals(0, detail.viewPager.getCurrentItem());
        // Each page is tagged "View" plus its index, so page 0 is found by the tag "View0".
        ImageView image = detail.viewPager.findViewWithTag("View0").findViewById(R.id.detail_quote_main_background_id);
        TestSupport.waitUntil(() -> hasBitmap(image));

        detail.popupMenuButton.performClick();
        // The info item of the popup opens a credits dialog; tapping the author opens the quote's
        // author link.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.rightmenu_info, 0);
        TextView author = ShadowDialog.getLatestDialog().findViewById(R.id.credits_txt_author);
        assertEquals(quote.getA(), author.getText().toString());
        author.performClick();
        assertEquals(Uri.parse(quote.getAu()), shadowOf(detail).getNextStartedActivity().getData());

        detail.favouriteButton.performClick();
        assertTrue(detail.prefs.isFavourite(quote));

        detail.refreshButton.performClick();
        // Refresh shows the progress dialog until a new bitmap is in place.
        assertTrue(detail.progressDialog.isShowing());
        TestSupport.waitUntil(() -> !detail.progressDialog.isShowing() && hasBitmap(image));

        detail.shareButton.performClick();
        TestSupport.waitUntil(() -> MainActivity.quoteBitmap != null);
        expectPreview(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void previousAndNextWrapRound() throws Exception {
        DetailQuoteImageActivity detail = openDetail();
        int last = MainActivity.quoteImageList.size() - 1;
        // Previous from page 0 wraps to the last page, and next from the last page wraps back to
        // 0.
        detail.previousButton.performClick();
        assertEquals(last, detail.viewPager.getCurrentItem());
        detail.nextButton.performClick();
        assertEquals(0, detail.viewPager.getCurrentItem());
    }

    private static QuotePreviewActivity openPreview(String from) throws Exception {
        // The preview reads its image from the static quoteBitmap, here a plain red 30x40 bitmap
        // so the saved file's width can be checked.
        MainActivity.quoteBitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        MainActivity.quoteBitmap.eraseColor(Color.RED);
        QuotePreviewActivity preview = Robolectric.buildActivity(QuotePreviewActivity.class,
                new Intent().putExtra("FROM", from)).setup().get();
        TestSupport.settle();
        return preview;
    }

    @Test
    public void previewSavesAJpegThenViewsItAndSharesThroughTheFileProvider() throws Exception {
        QuotePreviewActivity preview = openPreview("PICTURE_QUOTE");
        assertEquals(View.GONE, preview.applyButton.getVisibility());

        preview.saveButton.performClick();
        // Saving is given a second of settled time, then a JPEG of width 30 is expected under
        // Pictures/TrueLove.
        TestSupport.settle(Duration.ofSeconds(1));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TrueLove"),
                preview.savedFile.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(preview.savedFile.getPath());
        assertEquals(30, saved.getWidth());
        assertEquals(View.VISIBLE, preview.viewButton.getVisibility());
        preview.viewButton.performClick();
        // Viewing the saved file is expected to pass its path to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(preview.savedFile.getAbsolutePath()));

        preview.shareButton.performClick();
        // Sharing starts a chooser whose EXTRA_INTENT is the ACTION_SEND carrying the FileProvider
        // uri.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.galnonia.truelove.fileprovider/shared_images/shared_image.jpg", shared.toString());
        File sharedFile = new File(Environment.getExternalStorageDirectory(), "TrueLove/shared_image.jpg");
        assertEquals(30, BitmapFactory.decodeFile(sharedFile.getPath()).getWidth());
    }

    @Test
    public void saveWithoutStoragePermissionAsksForIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QuotePreviewActivity preview = openPreview("PICTURE_QUOTE");
        preview.saveButton.performClick();
        // Saving without storage access asks for write and read, in that order, and writes no
        // file.
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                List.of(shadowOf(preview).getLastRequestedPermission().requestedPermissions));
        assertNull(preview.savedFile);
    }

    /** Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class, so WallpaperManager can't load on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Keyed by the which flag, so each screen can be told apart; static, so the test clears it
         * before each attempt.
         */
        static final Map<Integer, Bitmap> wallpapers = new HashMap<>();

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            wallpapers.put(which, bitmap);
            return wallpapers.size();
        }
    }

    @Test
    @Config(shadows = RecordingWallpaperManager.class)
    public void textQuotePreviewsSetTheHomeOrLockScreenWallpaper() throws Exception {
        // TEXT_QUOTE_SMALL hides the apply button, while TEXT_QUOTE shows it.
        assertEquals(View.GONE, openPreview("TEXT_QUOTE_SMALL").applyButton.getVisibility());
        QuotePreviewActivity preview = openPreview("TEXT_QUOTE");
        assertEquals(View.VISIBLE, preview.applyButton.getVisibility());
        int[][] itemAndScreen = {{R.id.download_menu_home_screen, WallpaperManager.FLAG_SYSTEM},
                {R.id.download_menu_lock_screen, WallpaperManager.FLAG_LOCK}};
        for (int[] pair : itemAndScreen) {
            RecordingWallpaperManager.wallpapers.clear();
            preview.applyButton.performClick();
            ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // The popup row is found by menu item id rather than by a fixed position.
            for (int position = 0; position < menu.getCount(); position++) {
                if (((MenuItem) menu.getItemAtPosition(position)).getItemId() == pair[0]) {
                    menu.performItemClick(null, position, 0);
                }
            }
            TestSupport.settle(Duration.ofSeconds(1));
            // Exactly one wallpaper must be set, for the chosen screen, and with the same bitmap
            // the preview showed.
            assertEquals(Map.of(pair[1], MainActivity.quoteBitmap), RecordingWallpaperManager.wallpapers);
        }
    }
}
