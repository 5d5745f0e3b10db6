/*
 * Click handler for a dialog button that cancels the dialog; the owner fragment argument is not
 * kept.
 */
package app.obsavia;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(LoveWaveFragment owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
