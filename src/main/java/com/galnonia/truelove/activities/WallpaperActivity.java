/*
 * Shows a three-column grid of bundled wallpapers and returns the user's pick to the calling
 * activity through finishWithResult. A tapped grid item returns its position with an empty URL.
 * The Unsplash or Pixabay buttons open OnlinePhotosListActivity under request code 889, and
 * onActivityResult forwards the URL it sends back with position 98. A progress dialog created in
 * onCreate is dismissed after a delay, on failures and after every returned result. Banner and
 * interstitial ads are driven through AdManager when the banner flag is on.
 */
package com.galnonia.truelove.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.galnonia.truelove.R;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.ImageUtils;
import app.listeners.WallpaperBackClickListener;
import app.listeners.WallpaperLoadRunnable;
import app.ui.adapters.ItemClickListener;
import app.ui.adapters.WallpaperAdapter;

import com.google.android.gms.ads.AdView;

public class WallpaperActivity extends AppCompatActivity implements View.OnClickListener{

    public static final int DEFAULT_POSITION = 0;
    /**
     * Created in onCreate before anything else runs; every later path only dismisses it through
     * AppUtils.dismissSafely.
     */
    public ProgressDialog progressDialog;

    public AdView adView;
    public FrameLayout adContainer;

    public MaterialButton unsplashButton, pixabayButton;


    /**
     * Stays null until onCreate looks it up, so it must not be touched before onCreate.
     */
    public RelativeLayout externalLayout = null;

    /**
     * Binds the adapter and the item listener to the grid, then always schedules the dialog
     * dismissal after AppUtils.defaultDelay, even when the setup threw.
     */
    public void setupRecyclerView() {
        try {
            RecyclerView recyclerView = findViewById(R.id.recycler_wallpaper_list_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            WallpaperAdapter wallpaperAdapter = new WallpaperAdapter(this);
            recyclerView.setAdapter(wallpaperAdapter);
            //Item Click Listener
            wallpaperAdapter.listener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AppUtils.vibrateShort(WallpaperActivity.this);
                    // A local pick passes an empty string as the online URL, so the result always
                    // carries both extras.
                    finishWithResult(position, "");
                }
            };
        }  catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(this.progressDialog);
        }
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // when this is called from onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.dismissSafely(progressDialog);
            }
        }, AppUtils.defaultDelay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        try {
            // A failure here shows a toast, but the second try block still builds the toolbar, the
            // buttons and the grid.
            this.progressDialog = AppUtils.createProgressDialog(this);
            if (AdManager.bannerEnabled) {
                try {
                    adContainer = findViewById(R.id.adView_wallpaper_list);
                    // The AdView is only constructed here; the posted runnable is queued on the
                    // container and does its work after onCreate returns.
                    adView = new AdView(this);
                    adContainer.post(new WallpaperLoadRunnable(this));
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        } catch (Exception e) {
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }
        try {
            //ToolBar
            Toolbar toolbar = findViewById(R.id.wallpaperListToolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_wallpaper_header));
            toolbar.setNavigationOnClickListener(new WallpaperBackClickListener(this));

            unsplashButton = findViewById(R.id.wallpaper_unsplash_button);
            pixabayButton = findViewById(R.id.wallpaper_pixabay_button);
            externalLayout = findViewById(R.id.wallpaperExternalLayout);
            unsplashButton.setOnClickListener(this);
            pixabayButton.setOnClickListener(this);

            // The buttons are wired before the grid is built, so a failure in setupRecyclerView
            // cannot leave them without listeners.
            setupRecyclerView();

            if(!ImageUtils.unsplashEnabled)
                unsplashButton.setVisibility(View.GONE);

            if(!ImageUtils.pixabayEnabled)
                pixabayButton.setVisibility(View.GONE);

            // If both sources are disabled, the layout keeps whatever visibility the XML gives it.
            if(ImageUtils.unsplashEnabled || ImageUtils.pixabayEnabled){
                externalLayout.setVisibility(View.VISIBLE);
            }

            //////////Interstitial//////////////
            AdManager.maybeShowInterstitial(this, false);
        } catch (Exception e) {
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }
    }

    /**
     * The source string goes out as the "TYPE" extra, and 889 must match the request code checked
     * in onActivityResult.
     */
    public void openOnlinePhotos(String source) {
        if(AppUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, OnlinePhotosListActivity.class);
            intent.putExtra("TYPE", source);
            startActivityForResult(intent, 889);
        } else {
            // Offline, no activity is started, so the dialog is dismissed here instead.
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG);
        }
    }

    /**
     * Counts an ad action before building the result, then closes this screen with RESULT_OK.
     */
    public final void finishWithResult(int position, String onlineImageUrl) {
        //ads
        AdManager.countAction();
        //result
        Intent returnIntent = new Intent();
        returnIntent.putExtra("WALLPAPER_POSITION", position);
        returnIntent.putExtra("ONLINE_IMAGE_URL", onlineImageUrl);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or a missing intent skips straight to the dismissal at the end.
        if (data != null && resultCode == RESULT_OK) {
            try {
                if (requestCode == 889) {
                    //Get Background Image from the OnlinePhotos list
                    String result = data.getStringExtra("ONLINE_IMAGE_URL");
                    // A null URL leaves the screen open rather than returning an empty result.
                    if(result != null)
                        finishWithResult(98, result);
                }
            } catch (Exception ex) {
                AppUtils.logException(ex);
                AppUtils.dismissSafely(progressDialog);
            }
        }
        // Runs on every return, including cancels and unknown request codes.
        AppUtils.dismissSafely(progressDialog);
    }


    @Override
    public void onBackPressed() {
        try {
            // Without banners, back closes the screen directly and no action is counted.
            if (!AdManager.bannerEnabled) {
                finish();
                return;
            }

            AdManager.countAction();
            // On this path finish is not called here; closing is left to
            // AdManager.maybeShowInterstitial with the true flag.
            AdManager.maybeShowInterstitial(this, true);
        } catch (Exception ex) {
            // Any ad failure still closes the screen.
            finish();
            AppUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(this);
        switch (v.getId()){
            case R.id.wallpaper_unsplash_button:
                openOnlinePhotos("unsplash");
                break;
            case R.id.wallpaper_pixabay_button:
                openOnlinePhotos("pixabay");
                break;
            default:
                break;
        }
    }
}
