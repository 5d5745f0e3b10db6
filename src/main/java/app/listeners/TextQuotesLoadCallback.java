/*
 * Main-thread callback that stores a loaded quote list in the shared static
 * MainActivity.cachedList, then has the quotes list screen rebuild itself through setupQuoteList.
 */
package app.listeners;

import app.threading.MainLooperDispatcher;

import com.galnonia.truelove.activities.MainActivity;
import com.galnonia.truelove.activities.TextQuotesListActivity;

import java.util.ArrayList;

public class TextQuotesLoadCallback extends MainLooperDispatcher {

    public final TextQuotesListActivity activity;

    public TextQuotesLoadCallback(TextQuotesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(Object result) {
        MainActivity.cachedList = (ArrayList) result;
        activity.setupQuoteList();
    }
}
