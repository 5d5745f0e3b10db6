/*
 * Dialog button handler that only cancels the dialog, so nothing typed into it is saved.
 */
package app.core.common.listeners;

import android.content.DialogInterface;

import com.galnonia.truelove.activities.ObsaViaActivity;

public class NicknameCancelListener implements DialogInterface.OnClickListener {

    public NicknameCancelListener(ObsaViaActivity owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
