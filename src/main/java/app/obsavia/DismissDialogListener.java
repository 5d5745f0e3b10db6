package app.obsavia;

import android.content.DialogInterface;

/**
 * Dismisses the dialog without firing its cancel listener. The owner argument is not kept.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(LoveWaveFragment owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
