/*
 * Shows a quote image held in MainActivity.quoteBitmap and lets the user save it to the public
 * Pictures folder, open the saved copy through a media scan, share it through a chooser, or pick a
 * wallpaper option from a popup menu. onCreate reads the "FROM" extra into source, binds the four
 * action layouts to the single onClick, loads a banner and schedules helper runnables. onClick
 * then dispatches each tap by view id. The savedFile field and the imageSaved flag link the save
 * and view actions, so viewing works only after a successful save in the same activity. onDestroy
 * clears the static bitmaps that MainActivity shares with this screen.
 */
package com.galnonia.truelove.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.ImageUtils;
import app.listeners.MediaScanOpenListener;
import app.listeners.QuotePreviewBackListener;
import app.listeners.QuotePreviewDismissRunnable;
import app.listeners.QuotePreviewMenuItemListener;
import app.listeners.QuotePreviewSavedRunnable;
import app.listeners.TextQuotePreviewRunnable;
import app.listeners.ImageQuotePreviewRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QuotePreviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate and shown while saving; the error paths close it through
     * AppUtils.dismissSafely.
     */
    public ProgressDialog progressDialog;
    public FrameLayout adContainer;
    public AdView adView;

    public AppCompatImageView previewImage = null;
    public LinearLayout saveButton, shareButton, applyButton, viewButton;

    public TextView savedLabel = null;
    /**
     * Set to the timestamped JPEG by the save action and read by the view action; it stays null
     * until a save reaches the file write, so tapping View before Save shows the error toast.
     */
    public File savedFile = null;
    /**
     * Filled from the "FROM" intent extra and empty when the extra is absent; the value
     * "TEXT_QUOTE" reveals the apply button and selects the text preview runnable.
     */
    public String source = "";
    /**
     * Once true, later Save taps only show the "saved in gallery" toast instead of writing another
     * file.
     */
    public boolean imageSaved = false;

    public FirebaseAnalytics analytics;
    /**
     * The class's simple name, passed as the screen name to every analytics event logged here.
     */
    public String screenName = getClass().getSimpleName();

    /**
     * Reads the default display's metrics and returns {widthPixels, heightPixels}, with the width
     * at index 0 and the height at index 1.
     */
    public static int[] getScreenSize(QuotePreviewActivity activity) {
        int width, height;
        int[] size = new int[2];
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        size[0] = width;
        size[1] = height;

        return size;
    }

    // Shows the progress dialog, then builds the text or image preview after a short delay.
    public static void showLoadingThenPreview(QuotePreviewActivity activity, String source) {
        // The branch is chosen from the activity's own source field, while the argument is only
        // handed to the runnable; both branches wait 1000 ms on a Handler bound to the calling
        // thread's looper.
        if (activity.source.equals("TEXT_QUOTE")) {
            activity.progressDialog.show();
            new Handler().postDelayed(new TextQuotePreviewRunnable(activity, source), 1000);
        } else {
            activity.progressDialog.show();
            new Handler().postDelayed(new ImageQuotePreviewRunnable(activity, source), 1000);
        }
    }

    public void loadBannerAd() {
        try {
            // With banners disabled the method returns before touching the layout, so adContainer
            // and adView stay null.
            if (!AdManager.bannerEnabled)
                return;
            adContainer = findViewById(R.id.adViewTextQuotePreview);
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            // Clearing the container first keeps a repeated call from stacking a second AdView.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);
            // A loaded ad makes the container visible; a failure sets INVISIBLE, which hides the
            // banner but keeps its layout space.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    adContainer.setVisibility(View.INVISIBLE);
                }


            });
        } catch (Exception e) {
            // Any failure here is only logged, so onCreate carries on binding the screen.
            AppUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap vibrates and counts toward the ad action counter before the id is examined,
        // even for ids the switch does not handle.
        AppUtils.vibrateShort(this);
        AdManager.countAction();
        switch (v.getId()) {

            case R.id.textQuotePreviewSave:
                try {
                    if (imageSaved)
                        AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.saved_in_gallery_text1), Toast.LENGTH_LONG);
                    else
                    if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                        String folder_main = getResources().getString(R.string.folder_name);
                        // The target is a folder named by the folder_name string resource under
                        // the shared Pictures directory.
                        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder_main);
                        if (!storageDir.exists()) {
                            storageDir.mkdirs();
                        }
                        // With no bitmap, nothing is written and no message is shown, but the
                        // download event below is still logged.
                        if (MainActivity.quoteBitmap != null)
                            try {
                                progressDialog.show();
                                // The quoted '.jpg' is emitted literally, so the name is the date,
                                // an underscore, the time to the second and then .jpg; two saves
                                // in the same second would share a name, and imageSaved stops a
                                // second save here.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss'.jpg'");
                                String fileName = dateFormat.format(new Date());
                                savedFile = new File(storageDir, fileName);
                                try (FileOutputStream out = new FileOutputStream(savedFile)) {
                                    // JPEG at quality 100; try-with-resources closes the stream
                                    // even when compress or flush throws.
                                    MainActivity.quoteBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                }
                                // The counter and the flag change only after the write finished
                                // without an exception; a failure goes to the catch, which closes
                                // the progress dialog.
                                AdManager.downloadCount++;
                                imageSaved = true;
                                // This success path does not dismiss the dialog itself;
                                // QuotePreviewSavedRunnable runs 1000 ms later with this activity.
                                new Handler().postDelayed(new QuotePreviewSavedRunnable(this), 1000);
                            } catch (Exception e) {
                                AppUtils.logException(e);
                                AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                                AppUtils.dismissSafely(progressDialog);
                            }

                    } else {
                        // Both read and write storage permission are required; if either is
                        // missing, the request uses code 301 and this break skips the download
                        // analytics event.
                        ImageUtils.checkOrRequestStoragePermission(this, 301,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                        break;
                    }

                } catch (Exception e) {
                    // This outer catch covers failures in the permission checks or the directory
                    // setup.
                    AppUtils.logException(e);
                    AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    AppUtils.dismissSafely(progressDialog);
                }

                AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "PREVIEW_SCREEN", "DOWNLOAD");

                break;

            case R.id.textQuotePreviewView:
                // Copies the field so that the null check and the scan use the same reference.
                File file = savedFile;
                try {
                    if (file != null) {
                        // A null MIME type lets the scanner infer the type from the .jpg
                        // extension; MediaScanOpenListener receives the scan-completed callback.
                        MediaScannerConnection.scanFile(getApplicationContext(),
                                new String[]{file.getAbsolutePath()},
                                null, new MediaScanOpenListener(this));
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    AppUtils.logException(e);
                }

                AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "PREVIEW_SCREEN", "VIEW_PHOTO");

                break;

            case R.id.textQuotePreviewShare:
                try {
                    // The toast appears before the file is written; only an IOException from that
                    // write is caught here.
                    AppUtils.showToast(this, getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
                    displaySharePhotoDialog();
                } catch (IOException e) {
                    AppUtils.logException(e);
                    AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                }

                AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "PREVIEW_SCREEN", "SHARE_IMAGE");

                break;
            case R.id.textQuotePreviewApply:

                try {
                    // The wrapper applies the CustomPopupMenu style to the popup.
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.CustomPopupMenu);
                    PopupMenu popup = new PopupMenu(wrapper, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_options_wallpaper, popup.getMenu());
                    // Item choices are handled by QuotePreviewMenuItemListener, which receives
                    // this activity.
                    popup.setOnMenuItemClickListener(new QuotePreviewMenuItemListener(this));
                    // shows the popup; it needs an anchor view
                    popup.show();
                } catch (Exception e) {
                    AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                    AppUtils.logException(e);
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textquotepreview);
        // Setup is split into two try blocks, so a failure creating the dialog, the analytics
        // instance or the banner still lets the views and listeners be bound.
        try {
            progressDialog = AppUtils.createProgressDialog(this);
            analytics = FirebaseAnalytics.getInstance(this);
            // Without the extra, source stays empty and none of the TEXT_QUOTE behaviour applies.
            if (getIntent().hasExtra("FROM"))
                source = getIntent().getStringExtra("FROM");
            else
                source = "";
            loadBannerAd();
        } catch (Exception e) {
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }
        try {
            Toolbar toolbar = findViewById(R.id.textQuotePreviewToolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new QuotePreviewBackListener(this));

            previewImage = findViewById(R.id.textQuotePreviewImage);

            saveButton = findViewById(R.id.textQuotePreviewSave);
            shareButton = findViewById(R.id.textQuotePreviewShare);
            applyButton = findViewById(R.id.textQuotePreviewApply);
            viewButton = findViewById(R.id.textQuotePreviewView);

            savedLabel = findViewById(R.id.textQuotePreviewpicsavedText);
            // MainActivity must set the bitmap before starting this screen; otherwise only an
            // error toast appears and the image view stays empty.
            if (MainActivity.quoteBitmap != null) {
                previewImage.setImageBitmap(MainActivity.quoteBitmap);
            } else
                AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);

            // Only TEXT_QUOTE makes the apply button visible; other sources leave the visibility
            // set by the layout.
            if (source.equals("TEXT_QUOTE"))
                applyButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            applyButton.setOnClickListener(this);
            viewButton.setOnClickListener(this);

            AdManager.maybeShowInterstitial(this, false);

            // QuotePreviewDismissRunnable runs after AppUtils.defaultDelay on a handler for the
            // thread running onCreate.
            new Handler().postDelayed(new QuotePreviewDismissRunnable(this), AppUtils.defaultDelay);

            // The event's value is the source string, which is empty when no extra came in.
            AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "PREVIEW_SCREEN", source);
        } catch (Exception e) {
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // With banners disabled, back finishes at once; otherwise the action is counted and
            // AdManager.maybeShowInterstitial receives the activity with true, and this method
            // does not call finish itself.
            if (!AdManager.bannerEnabled)
                finish();
            else {
                AdManager.countAction();
                AdManager.maybeShowInterstitial(this, true);
            }
        } catch (Exception e) {
            // Any exception still finishes the activity, so the back press is not left without
            // effect.
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release the shared preview bitmaps
        try {
            // After this, a new preview shows the error toast unless MainActivity sets quoteBitmap
            // again.
            if (MainActivity.quoteBitmap != null)
                MainActivity.quoteBitmap = null;
            if (MainActivity.shareBitmap != null)
                MainActivity.shareBitmap = null;
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Writes the bitmap to folder_name/shared_image.jpg under the external storage root,
     * overwriting the previous share, then opens a send chooser; with no bitmap it does nothing.
     */
    private void displaySharePhotoDialog() throws IOException {

        if (MainActivity.quoteBitmap != null) {
            String folder_main = getResources().getString(R.string.folder_name);
            File root = Environment.getExternalStorageDirectory();
            File storageDir = new File(root, folder_main);
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            File tempFile = new File(storageDir, "shared_image.jpg");
            try (FileOutputStream out = new FileOutputStream(tempFile)) {
                MainActivity.quoteBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            Uri bmpUri;
            // The authority must match a FileProvider declared in the manifest as this package
            // name plus ".fileprovider", or getUriForFile throws IllegalArgumentException.
            String authority = getApplicationContext().getPackageName() + ".fileprovider";
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                bmpUri = FileProvider.getUriForFile(this,
                        authority, tempFile);
            } else {
                bmpUri = Uri.fromFile(tempFile);
            }
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.folder_name));
            // The text extra is an empty string, and the subject reuses the folder name.
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_image)));

        }
    }


}
