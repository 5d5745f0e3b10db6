/*
 * WebView client that closes ArticleSourceActivity's loadingDialog once a page finishes loading
 * and otherwise keeps WebViewClient's default behaviour.
 */
package app.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnonia.truelove.activities.ArticleSourceActivity;

public class SourceWebViewClient extends WebViewClient {

    private final ArticleSourceActivity activity;

    public SourceWebViewClient(ArticleSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after every finished page load, not only the first.
        activity.loadingDialog.dismiss();
    }
}
