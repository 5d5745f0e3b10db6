package app.listeners;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.galnonia.truelove.activities.MainActivity;
import com.galnonia.truelove.activities.QuotePreviewActivity;

/**
 * Sets the previewed picture as the home screen ("home") or lock screen ("lock") wallpaper,
 * cut to the screen's shape first.
 */
public class ImageQuotePreviewRunnable extends TextQuotePreviewRunnable {

    public ImageQuotePreviewRunnable(QuotePreviewActivity activity, String source) {
        super(activity, source);
    }

    @Override
    public Bitmap wallpaperBitmap() {
        int[] size = QuotePreviewActivity.getScreenSize(activity);
        return ThumbnailUtils.extractThumbnail(MainActivity.quoteBitmap, size[0], size[1]);
    }
}
