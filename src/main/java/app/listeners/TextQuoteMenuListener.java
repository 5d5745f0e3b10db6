/*
 * Popup menu handler for one row of the text quotes list: copy puts the quote on the clipboard as
 * plain text, and share opens a system chooser with it. Both find the quote at the position fixed
 * at construction in MainActivity.cachedList, show an error toast when it is missing or an
 * exception occurs, and log their analytics event whether or not the action worked. Each branch
 * returns false.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;
import com.galnonia.truelove.activities.TextQuotesListActivity;

import app.ads.AppUtils;
import app.model.Story;

import java.util.ArrayList;

public class TextQuoteMenuListener implements PopupMenu.OnMenuItemClickListener {

    private final TextQuotesListActivity activity;
    private final int position;

    public TextQuoteMenuListener(TextQuotesListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every menu click ticks here, and the copy and share branches tick again, so those two
        // actions give two ticks.
        AppUtils.vibrateTick(activity);
        int itemId = item.getItemId();
        if (itemId == R.id.copy_as_text) {
            AppUtils.vibrateTick(activity);
            try {
                ArrayList list = MainActivity.cachedList;
                // An index beyond the list throws IndexOutOfBoundsException into the catch below,
                // while a null entry takes the else branch; both show the error toast.
                if (list != null && list.get(position) != null) {
                    // Html.fromHtml parses the description's markup and toString keeps only the
                    // text, so "<b>Hi</b>" is copied as "Hi".
                    String text = Html.fromHtml(((Story) MainActivity.cachedList.get(position)).description).toString();
                    ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
                    AppUtils.showToast(activity, activity.getString(R.string.copy_clipbaord_toast), Toast.LENGTH_SHORT);
                } else {
                    AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                AppUtils.logException(e);
                // Only the copy failure path also dismisses the activity's progress dialog.
                AppUtils.dismissSafely(activity.progressDialog);
            }
            // This runs after the try, so COPY_TEXT is logged even when copying failed.
            AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "LIST_TEXT_QUOTES", "COPY_TEXT");
            return false;
        } else if (itemId == R.id.share_as_text) {
            AppUtils.vibrateTick(activity);
            try {
                ArrayList list = MainActivity.cachedList;
                if (list != null && list.get(position) != null) {
                    // The waiting toast shows before the chooser opens, since starting the chooser
                    // can take a moment.
                    AppUtils.showToast(activity, activity.getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
                    String text = Html.fromHtml(((Story) MainActivity.cachedList.get(position)).description).toString();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    // createChooser makes the user pick a target app each time, titled with the
                    // share_via string.
                    activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share_via)));
                } else {
                    AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                AppUtils.logException(e);
            }
            AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "LIST_TEXT_QUOTES", "SHARE_TEXT");
            return false;
        } else {
            // Any other menu id is ignored.
            return false;
        }
    }
}
