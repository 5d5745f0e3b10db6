/*
 * Runs the online photos search when the keyboard's Done action is pressed in the search field.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galnonia.truelove.activities.OnlinePhotosListActivity;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private final OnlinePhotosListActivity activity;

    public SearchEditorActionListener(OnlinePhotosListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.performSearch();
            // Returning true consumes Done; any other action returns false and gets the default
            // editor handling.
            return true;
        }
        return false;
    }
}
