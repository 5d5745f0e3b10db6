/*
 * Maps an item chosen in an ObsaVia list dialog to a gender code and stores it through
 * ObsaViaActivity.setGender.
 */
package app.listeners;

import android.content.DialogInterface;

import com.galnonia.truelove.activities.ObsaViaActivity;

public class ObsaViaDialogClick implements DialogInterface.OnClickListener {

    public final ObsaViaActivity activity;

    public ObsaViaDialogClick(ObsaViaActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Item 0 sets code 1, item 1 sets code 2 and item 2 sets code 0; any other value, such as
        // a button index, changes nothing.
        switch (which){
            case 0:
                ObsaViaActivity.setGender(activity, 1);
                break;
            case 1:
                ObsaViaActivity.setGender(activity, 2);
                break;
            case 2:
                ObsaViaActivity.setGender(activity, 0);
                break;
        }
    }
}
