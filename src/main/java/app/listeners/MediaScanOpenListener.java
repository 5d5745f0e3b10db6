package app.listeners;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.galnonia.truelove.activities.ObsaViaActivity;

public class MediaScanOpenListener implements MediaScannerConnection.OnScanCompletedListener {

    public final ObsaViaActivity activity;

    public MediaScanOpenListener(ObsaViaActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onScanCompleted(String path, Uri uri) {
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, uri);
        activity.startActivity(i);
    }
}
