package com.galnonia.truelove.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnonia.truelove.R;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ObsaViaBgBackClick;
import app.listeners.ObsaViaBgLoadTask;
import app.ui.adapters.ItemClickListener;
import app.ui.adapters.WallpaperBackgroundAdapter;
import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.PreferenceStore;

/**
 * Shows the current background behind a 3-column grid of wallpapers. A tap returns the tapped
 * position as the "WALLPAPER_POSITION" extra with RESULT_OK.
 */
public class ObsaViaChooseBGActivity extends AppCompatActivity {

    public FrameLayout adContainer;
    public AdView adView;
    public ProgressDialog progressDialog;

    public final void loadBackground(){
        try {
            PreferenceStore prefs = PreferenceStore.getInstance(getApplicationContext());
            // An unset index defaults to entry 1 of R.array.background_images. A non-empty
            // KEY_LOVE_USER_BG takes priority over the local index.
            int localIndex = prefs.prefs.getInt("KEY_LOVE_LOCAL_BG", 1);
            String userFileName = prefs.prefs.getString("KEY_LOVE_USER_BG", "");

            Resources localResources = this.getResources();
            // The typed array is recycled only after the resource id has been read from it.
            TypedArray imageResources = localResources.obtainTypedArray(R.array.background_images);

            // Set the wallpaper image
            AppCompatImageView wallpaperContainer = findViewById(R.id.wallpaperMainBgId);

            // Check if the user uploaded custom bg or use a local bg
            if(userFileName.isEmpty()) {
                // Use a local resource as a background
                Glide.with(ObsaViaChooseBGActivity.this).load(imageResources.getResourceId(localIndex, -1)).thumbnail(0.5f).into(wallpaperContainer);

            }
            else{
                // Load the user uploaded custom background
                Glide.with(ObsaViaChooseBGActivity.this).load(userFileName).thumbnail(0.5f).error(R.drawable.lovebg1).diskCacheStrategy(DiskCacheStrategy.ALL).into(wallpaperContainer);
            }
            imageResources.recycle();
        }
        catch (Exception e){
            // Log the error message
            AppUtils.logException(e);
        }
    }

    /**
     * Show the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lovecounterchoosebg);

        // The inner try keeps an ad failure from reaching the outer toast, and the toolbar setup
        // below runs either way.
        try {
            this.progressDialog = AppUtils.createProgressDialog(ObsaViaChooseBGActivity.this);

            //Ads related preferences
            try {
                if (AdManager.bannerEnabled) {


                    //Admob
                    adContainer = findViewById(R.id.adView_lovecounterbg_list);
                    adView = new AdView(this);
                    adContainer.post(new ObsaViaBgLoadTask(this));
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
        catch (Exception e){
            // Show an error toast message
            AppUtils.showToast(ObsaViaChooseBGActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);

            // Log the error message
            AppUtils.logException(e);
        }

        try{
            // Get and set the toolbar for the activity
            // Set properties on the toolbar for the header view
            Toolbar toolbar = findViewById(R.id.wallpaper_toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            getDelegate().setSupportActionBar(toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_wallpaper_header));

            // Set the listener event for when the user clicks on the navigate back button
            toolbar.setNavigationOnClickListener(new ObsaViaBgBackClick(this));

            //Load views
            loadBackground();
            // loadWallpapers also schedules the progress dialog dismissal, so it must run even
            // when the background fails. loadBackground catches its own errors.
            loadWallpapers();


            AdManager.maybeShowInterstitial(this,false);
        }
        catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            // Show an error toast message
            AppUtils.showToast(ObsaViaChooseBGActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);

            // Log the error message
            AppUtils.logException(e);
        }

    }

    /**
     * Displays the selectable wallpaper backgrounds in a grid.
     */
    public void loadWallpapers(){
        try {
            RecyclerView recyclerView = findViewById(R.id.recycler_wallpaper_list_view);
            recyclerView.setHasFixedSize(true);
            // 3 columns. Positions count row by row, left to right.
            recyclerView.setLayoutManager(new GridLayoutManager(ObsaViaChooseBGActivity.this, 3));
            final WallpaperBackgroundAdapter adapter = new WallpaperBackgroundAdapter(ObsaViaChooseBGActivity.this);
            recyclerView.setAdapter(adapter);

            // Return the selected wallpaper position when an item is clicked
            adapter.listener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Increment the action counter for ads
                    AdManager.countAction();
                    AppUtils.vibrateShort(ObsaViaChooseBGActivity.this);

                    // Pass the selected position index to the parent activity
                    Intent positionIntent = new Intent();
                    // The position is the adapter index, so it only lines up with the caller's
                    // list if both use the same order.
                    positionIntent.putExtra("WALLPAPER_POSITION", position);
                    setResult(RESULT_OK, positionIntent);
                    finish();
                }
            };

            // The progress dialog is dismissed 500 ms after the grid is set up, whether or not an
            // item has been tapped.
            Handler selectionHandler = new Handler();
            selectionHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.dismissSafely(progressDialog);
                }
            }, 500);
        }
        catch (Exception e){
            AppUtils.dismissSafely(progressDialog);

            // Log the error message
            AppUtils.logException(e);
        }
    }

    /**
     * Action taken when users presses the back button.
     */
    @Override
    public void onBackPressed() {

        try {
            // Redirect back to the parent activity
            if (!AdManager.bannerEnabled) {
                finish();
            } else {
                AdManager.countAction();
                AdManager.maybeShowInterstitial(ObsaViaChooseBGActivity.this,true);
            }
        }
        catch (Exception e){
            finish();

            // Log the error message
            AppUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is only non-null when banners were enabled in onCreate.
        if (adView != null) adView.destroy();
    }
}
