/*
 * Puts the shared MainActivity.quoteBitmap on the device as wallpaper. run reads the bitmap
 * through wallpaperBitmap, which ImageQuotePreviewRunnable overrides to crop a picture to the
 * screen size, reports failures by toast and dismisses the activity's progress dialog on every
 * path.
 */
package app.listeners;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import app.ads.AppUtils;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;
import com.galnonia.truelove.activities.QuotePreviewActivity;

/**
 * Sets the previewed text quote as the home screen ("home") or lock screen ("lock") wallpaper.
 */
public class TextQuotePreviewRunnable implements Runnable {

    public final QuotePreviewActivity activity;
    public final String source;

    public TextQuotePreviewRunnable(QuotePreviewActivity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    // The captured text quote already has the screen's shape.
    public Bitmap wallpaperBitmap() {
        return MainActivity.quoteBitmap;
    }

    @Override
    public void run() {
        try {
            if (MainActivity.quoteBitmap != null) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity.getApplicationContext());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Only "lock" targets the lock screen; any other source value sets the home
                    // screen.
                    int which = source.equals("lock") ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM;
                    // The null crop hint uses the whole bitmap, and true lets the wallpaper be
                    // backed up.
                    wallpaperManager.setBitmap(wallpaperBitmap(), null, true, which);
                } else {
                    // Before Android N there is no target flag, so source is ignored and the home
                    // screen is set.
                    wallpaperManager.setBitmap(wallpaperBitmap());
                }
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            AppUtils.showToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }
        AppUtils.dismissSafely(activity.progressDialog);
    }
}
