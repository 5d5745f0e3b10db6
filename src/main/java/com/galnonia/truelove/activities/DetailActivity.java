/*
 * Shows one text quote full screen and lets the reader change it. onCreate reads the quote from
 * the intent extras, binds the views, then draws it with showQuote and fills the pickers with
 * setupReaderSettings; navigateQuote walks the static MainActivity.cachedList. Sharing captures
 * the quote into the static MainActivity.quoteBitmap for QuotePreviewActivity after a storage
 * permission check, and picking a background round-trips through WallpaperActivity and
 * onActivityResult. Most handlers catch every exception and log it, so a failure leaves the screen
 * as it was instead of crashing.
 */
package com.galnonia.truelove.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.GradientUtils;
import app.ads.ImageUtils;
import app.ads.PreferenceStore;
import app.listeners.DetailSwipeListener;
import app.listeners.DetailLoadRunnable;
import app.listeners.DetailVisibilityRunnable;
import app.listeners.DismissRunnable;
import app.listeners.DragTouchListener;
import app.listeners.PermissionRequestListener;
import app.model.Story;
import app.quotes.db.LoveDatabase;
import app.ui.adapters.FontAdapter;
import app.ui.adapters.ItemClickListener;
import app.ui.adapters.ReaderThemeAdapter;

/**
 * Full-screen reader of one text quote: swipe for the next/previous quote of MainActivity.cachedList.
 */
public class DetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Fallback index for the STORY_POS extra and for WALLPAPER_POSITION in the wallpaper result.
     */
    public static final int DEFAULT_POSITION = 0;
    /**
     * Request codes that tell onActivityResult and onRequestPermissionsResult which request is
     * being answered.
     */
    public static final int WALLPAPER_REQUEST_CODE = 999;
    public static final int SHARE_PERMISSION_REQUEST_CODE = 201;
    /**
     * Static, so the chosen font outlives this activity and is reapplied by the next reader in the
     * same process; -1 means none was chosen and the layout's typeface stays.
     */
    public static int fontIndex = -1;

    /**
     * Created in onCreate, dismissed on its error paths and handed to the rating dialog after a
     * favourite is added.
     */
    public ProgressDialog progressDialog;
    public PreferenceStore prefs = null;
    public LoveDatabase database = null;
    public FirebaseAnalytics analytics;
    /**
     * The simple class name, used as the screen label of every analytics event sent from here.
     */
    public String screenName = getClass().getSimpleName();

    // Ads
    public FrameLayout adContainer;
    /**
     * Created only when AdManager.bannerEnabled; otherwise null, which is why onPause, onResume
     * and onDestroy check it.
     */
    public AdView bannerAd;

    // Views
    public RelativeLayout quoteContainer;
    public AppCompatImageView backgroundImage, favouriteButton;
    public TextView quoteText, authorText, categoryText;
    public LinearLayout bottomButtonsLayout, readerSettingsLayout;
    /**
     * Built by setupReaderSettings; the adapters' click positions index straight into these
     * arrays.
     */
    public Typeface[] fonts;
    public String[] themeColors;

    // Current quote
    public int position;
    /**
     * Background index: the STORY_BG_ID extra (-1 when absent), later the value
     * ImageUtils.setBackground returns.
     */
    public int bgId;
    /**
     * getStringExtra returns null for a missing extra, replacing these defaults; a null
     * storyFavourite shows and toggles like "0".
     */
    public String storyId = "", storyDescription = "", storyAuthor, storyRead = "", storyFavourite = "0";
    public String categoryName, from;

    /**
     * Two separate try blocks: a failure while reading the extras still lets the views get bound
     * and shown. Each block shows an error toast and dismisses the progress dialog when it fails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        try {
            progressDialog = AppUtils.createProgressDialog(this);
            AppUtils.isNetworkAvailable(this);

            try {
                // A banner failure is caught here so the rest of the setup still runs.
                if (AdManager.bannerEnabled) {
                    adContainer = findViewById(R.id.adView_detail);
                    bannerAd = new AdView(this);
                    // Loading is posted to the container's message queue, so it runs after
                    // onCreate has returned.
                    adContainer.post(new DetailLoadRunnable(this));
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            prefs = PreferenceStore.getInstance(getApplicationContext());
            // Each reader opens its own LoveDatabase and closes it in onDestroy.
            database = new LoveDatabase(getApplicationContext());
            analytics = FirebaseAnalytics.getInstance(this);

            Intent intent = getIntent();
            position = intent.getIntExtra("STORY_POS", DEFAULT_POSITION);
            storyId = intent.getStringExtra("STORY_ID");
            storyDescription = intent.getStringExtra("STORY_DESCRIPTION");
            storyAuthor = intent.getStringExtra("STORY_AUTHOR");
            storyRead = intent.getStringExtra("STORY_READ");
            storyFavourite = intent.getStringExtra("STORY_FAVOURITE");
            bgId = intent.getIntExtra("STORY_BG_ID", -1);
            // hasExtra tests the key, so a present STORY_CATEGORY_NAME wins even when its value is
            // null; MAIN_CATEGORY_NAME is read only when that key is absent.
            categoryName = intent.hasExtra("STORY_CATEGORY_NAME") ? intent.getStringExtra("STORY_CATEGORY_NAME") : intent.getStringExtra("MAIN_CATEGORY_NAME");
            from = intent.getStringExtra("FROM");
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }

        try {
            quoteContainer = findViewById(R.id.detail_quote_container);
            backgroundImage = findViewById(R.id.detail_quote_background);
            quoteText = findViewById(R.id.detail_quote_text);
            authorText = findViewById(R.id.detail_quote_author);
            categoryText = findViewById(R.id.detail_quote_category);
            favouriteButton = findViewById(R.id.detail_favourite_button);
            bottomButtonsLayout = findViewById(R.id.detail_bottom_buttons_layout);
            readerSettingsLayout = findViewById(R.id.detail_reader_settings_layout);

            findViewById(R.id.detail_back_button).setOnClickListener(this);
            findViewById(R.id.detail_share_button).setOnClickListener(this);
            findViewById(R.id.detail_background_button).setOnClickListener(this);
            findViewById(R.id.detail_settings_button).setOnClickListener(this);
            favouriteButton.setOnClickListener(this);
            quoteText.setOnClickListener(this);

            // swipe for the next / previous quote, drag the text around
            quoteContainer.setOnTouchListener(new DetailSwipeListener(this, this));
            // The drag listener moves the text inside the container; navigateQuote resets that
            // offset for each new quote.
            quoteText.setOnTouchListener(new DragTouchListener(this));

            if (categoryName != null) {
                categoryText.setText(categoryName);
            }
            // The returned index is ignored here, so bgId keeps the extra's value until the first
            // swipe.
            ImageUtils.setBackground(this, backgroundImage, bgId, ImageUtils.plainBackgrounds);
            showQuote();
            setupReaderSettings();

            // new Handler() binds to the main looper here, so DismissRunnable runs on the UI
            // thread after AppUtils.defaultDelay.
            new Handler().postDelayed(new DismissRunnable(this), AppUtils.defaultDelay);
            AdManager.maybeShowInterstitial(this, false);
            // Labelled by FROM when present, else by the category; String.valueOf turns a missing
            // category into the text "null".
            AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "OPEN_DETAIL_VIEW", from != null ? from : String.valueOf(categoryName));
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Shows the current quote and its favourite state
     */
    public void showQuote() {
        try {
            if (storyDescription != null) {
                // Html.fromHtml renders the markup kept in the description; a null description
                // leaves the previous text on screen.
                quoteText.setText(Html.fromHtml(storyDescription));
            }
            // A null or empty author hides the view entirely, taking its space too.
            if (storyAuthor != null && !storyAuthor.isEmpty()) {
                authorText.setText(storyAuthor);
                authorText.setVisibility(View.VISIBLE);
            } else {
                authorText.setVisibility(View.GONE);
            }
            // Any value but "1", null included, shows the favorite0 icon.
            favouriteButton.setImageResource("1".equals(storyFavourite) ? R.drawable.favorite1 : R.drawable.favorite0);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Moves to the previous ("RIGHT" swipe) or next ("LEFT" swipe) quote of the list, wrapping around
     */
    public void navigateQuote(String direction) {
        try {
            // With no list or a single quote there is nothing to move to.
            if (MainActivity.cachedList == null || MainActivity.cachedList.size() <= 1) {
                return;
            }
            int size = MainActivity.cachedList.size();
            // "RIGHT" steps back and any other value forward, both wrapping: with 5 quotes, RIGHT
            // from 0 gives (0 - 1 + 5) % 5 = 4, and forward from 4 gives (4 + 1) % 5 = 0. Adding
            // size before % keeps the result from going negative.
            position = direction.equals("RIGHT") ? (position - 1 + size) % size : (position + 1) % size;
            // The list elements must be Story; any other type throws ClassCastException, which is
            // caught and logged.
            Story story = (Story) MainActivity.cachedList.get(position);
            if (story != null) {
                storyId = String.valueOf(story.id);
                storyDescription = story.description;
                storyRead = story.read;
                storyFavourite = story.favourite;
                // No author is taken from the Story, so showQuote hides the author view after a
                // swipe.
                storyAuthor = null;
                quoteText.setTranslationX(0);
                quoteText.setTranslationY(0);
                // The background follows the quote's rank, and bgId keeps the index actually
                // shown.
                bgId = ImageUtils.setBackground(this, backgroundImage, story.rank, ImageUtils.plainBackgrounds);
                showQuote();
                // Every successful swipe counts as an ad action and may show an interstitial.
                AdManager.countAction();
                AdManager.maybeShowInterstitial(this, false);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Fills the font and theme pickers of the reader settings
     */
    public void setupReaderSettings() {
        try {
            RecyclerView themeRecycler = findViewById(R.id.detail_theme_recycler);
            themeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // One hex colour per GradientUtils.colorIds entry, so a picker position maps to the
            // same index in both arrays.
            themeColors = new String[GradientUtils.colorIds.length];
            for (int i = 0; i < themeColors.length; i++) {
                themeColors[i] = GradientUtils.colorToHex(this, GradientUtils.colorIds[i]);
            }
            ReaderThemeAdapter themeAdapter = new ReaderThemeAdapter(this, themeColors, -1);
            themeAdapter.listener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AppUtils.vibrateTick(DetailActivity.this);
                    // A theme replaces the background drawable with a gradient but leaves bgId
                    // unchanged.
                    backgroundImage.setImageDrawable(GradientUtils.createGradient(themeColors[position]));
                }
            };
            themeRecycler.setAdapter(themeAdapter);

            fonts = new Typeface[ImageUtils.fontFiles.length];
            for (int i = 0; i < fonts.length; i++) {
                // Fonts load from assets/fonts in ImageUtils.fontFiles order, so fontIndex and the
                // picker positions share one numbering.
                fonts[i] = Typeface.createFromAsset(getAssets(), "fonts/" + ImageUtils.fontFiles[i]);
            }
            // The range check skips the -1 of no choice and any index past the loaded fonts.
            if (fontIndex >= 0 && fontIndex < fonts.length) {
                quoteText.setTypeface(fonts[fontIndex]);
            }

            RecyclerView fontRecycler = findViewById(R.id.detail_font_recycler);
            fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            FontAdapter fontAdapter = new FontAdapter(this, fonts, fontIndex);
            fontAdapter.fontListener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AppUtils.vibrateTick(DetailActivity.this);
                    // Stored statically so the next reader opens with this font.
                    fontIndex = position;
                    quoteText.setTypeface(fonts[position]);
                }
            };
            fontRecycler.setAdapter(fontAdapter);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Toggles LOVE_DETAILS.FAVOURITE of the current quote
     */
    public void toggleFavourite() {
        try {
            // Anything but "1" becomes "1", so a null state is treated as not favourite.
            String updatedFav = "1".equals(storyFavourite) ? "0" : "1";
            // The database is written before the in-memory state changes, so if updateField
            // throws, storyFavourite keeps its old value.
            database.updateField(storyId, "FAVOURITE", updatedFav);
            storyFavourite = updatedFav;
            // The cached Story is patched only when position still holds this id, so a later swipe
            // back to it reads the new state.
            if (MainActivity.cachedList != null && position < MainActivity.cachedList.size()) {
                Story story = (Story) MainActivity.cachedList.get(position);
                if (story != null && String.valueOf(story.id).equals(storyId)) {
                    story.favourite = updatedFav;
                }
            }

            String msg = updatedFav.equals("1") ? getString(R.string.add_to_fav_toast) : getString(R.string.remove_to_fav_toast);
            AppUtils.showToast(this, msg, Toast.LENGTH_SHORT);
            showQuote();
            // The rating prompt is offered only when a quote is added, not when it is removed.
            if (updatedFav.equals("1")) {
                AppUtils.showRatingDialogDelayed(this, prefs, progressDialog, analytics);
            }
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    /**
     * Captures the quote into MainActivity.quoteBitmap and opens the preview screen
     */
    public void shareAsImage() {
        try {
            // Without the permission this returns at once; onRequestPermissionsResult calls
            // shareAsImage again once it is granted.
            if (!hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, SHARE_PERMISSION_REQUEST_CODE)) {
                return;
            }
            // Counted only after the permission check passes.
            AdManager.downloadCount++;
            readerSettingsLayout.setVisibility(View.GONE);

            // The container's drawing cache is built and copied into the static
            // MainActivity.quoteBitmap, which the preview's wallpaper runnable reads.
            quoteContainer.setDrawingCacheEnabled(true);
            quoteContainer.buildDrawingCache(true);
            MainActivity.quoteBitmap = Bitmap.createBitmap(quoteContainer.getDrawingCache());
            quoteContainer.setDrawingCacheEnabled(false);

            Intent previewIntent = new Intent(this, QuotePreviewActivity.class);
            previewIntent.putExtra("FROM", "TEXT_QUOTE");
            startActivity(previewIntent);
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    /**
     * Returns true when the permission is granted, else asks for it (with a rationale dialog when needed)
     */
    public boolean hasStoragePermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // When Android asks for a rationale, the dialog's OK hands the request to
        // PermissionRequestListener; Cancel only closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.permission_grant_info_msg))
                    .setPositiveButton(android.R.string.ok, new PermissionRequestListener(this, this, permission, requestCode))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        // false on both paths; the answer, if a request is made, arrives later in
        // onRequestPermissionsResult.
        return false;
    }

    @Override
    public void onClick(View view) {
        try {
            AppUtils.vibrateShort(this);
            int id = view.getId();
            // Back and quote-text taps leave operation empty, so only the four action buttons are
            // counted for ads and logged to analytics.
            String operation = "";
            if (id == R.id.detail_back_button) {
                onBackPressed();
            } else if (id == R.id.detail_favourite_button) {
                toggleFavourite();
                operation = "FAVOURITE";
            } else if (id == R.id.detail_share_button) {
                shareAsImage();
                operation = "SHARE";
            } else if (id == R.id.detail_background_button) {
                startActivityForResult(new Intent(this, WallpaperActivity.class), WALLPAPER_REQUEST_CODE);
                operation = "BACKGROUND";
            } else if (id == R.id.detail_settings_button) {
                readerSettingsLayout.setVisibility(readerSettingsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                operation = "READER_SETTINGS";
            } else if (id == R.id.detail_quote_text) {
                // tap the quote to hide / show the buttons
                if (bottomButtonsLayout.getVisibility() == View.VISIBLE) {
                    // INVISIBLE keeps the space of the buttons and the ad while GONE drops the
                    // settings panel; showing them again is left to DetailVisibilityRunnable.
                    bottomButtonsLayout.setVisibility(View.INVISIBLE);
                    readerSettingsLayout.setVisibility(View.GONE);
                    if (adContainer != null) {
                        adContainer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    new DetailVisibilityRunnable(this).run();
                }
            }
            if (!operation.isEmpty()) {
                AdManager.countAction();
                AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "DETAIL_TEXT_QUOTE", operation);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a confirmed result carrying data from the wallpaper screen changes anything.
            if (requestCode == WALLPAPER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
                int wallpaperPosition = data.getIntExtra("WALLPAPER_POSITION", DEFAULT_POSITION);
                String onlineImageUrl = data.getStringExtra("ONLINE_IMAGE_URL");
                // A non-empty ONLINE_IMAGE_URL wins and is disk-cached in full; otherwise the
                // bundled image is named from the position, e.g. 3 gives "bg3"; both fall back to
                // R.drawable.bg.
                if (onlineImageUrl != null && !onlineImageUrl.isEmpty()) {
                    Glide.with(this)
                            .load(onlineImageUrl)
                            .error(R.drawable.bg)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(backgroundImage);
                } else {
                    Glide.with(this)
                            .load(AppUtils.backgroundUri("bg" + wallpaperPosition))
                            .error(R.drawable.bg)
                            .into(backgroundImage);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SHARE_PERMISSION_REQUEST_CODE) {
            // An empty grantResults, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareAsImage();
            } else {
                AppUtils.showToast(this, getResources().getString(R.string.permission_grant_info_msg), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The first back press only closes an open settings panel.
            if (readerSettingsLayout != null && readerSettingsLayout.getVisibility() == View.VISIBLE) {
                readerSettingsLayout.setVisibility(View.GONE);
            } else if (!AdManager.bannerEnabled) {
                finish();
            } else {
                AdManager.countAction();
                AdManager.maybeShowInterstitial(this, true);
            }
        } catch (Exception e) {
            // On any failure the activity still finishes, so the user can leave.
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public void onPause() {
        // Pausing the banner with the activity stops its extra processing while the screen is
        // paused; onResume restarts it.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
