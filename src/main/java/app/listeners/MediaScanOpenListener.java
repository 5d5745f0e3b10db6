/*
 * When a media scan completes, opens the scanned file's content URI with an ACTION_VIEW intent
 * from the stored activity, leaving the system to pick a viewer.
 */
package app.listeners;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.galnonia.truelove.activities.ObsaViaActivity;

public class MediaScanOpenListener implements MediaScannerConnection.OnScanCompletedListener {

    public final android.app.Activity activity;

    public MediaScanOpenListener(android.app.Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The path argument is unused; only the scanner's URI is passed on.
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, uri);
        activity.startActivity(i);
    }
}
