/*
 * Dialog button handler that requests one runtime permission under the given request code; Android
 * delivers the outcome to the activity behind the context.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.galnonia.truelove.activities.DetailActivity;

public class PermissionRequestListener implements DialogInterface.OnClickListener {

    private final Context context;
    private final String permission;
    private final int requestCode;

    /**
     * The context must be an Activity, because onClick casts it to one and any other Context would
     * throw ClassCastException.
     */
    public PermissionRequestListener(DetailActivity activity, Context context, String permission, int requestCode) {
        this.context = context;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }
}
