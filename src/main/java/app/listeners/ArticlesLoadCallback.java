/*
 * Receives Firestore query results for the articles list. Each returned document is mapped to an
 * Article and appended to the shared static MainActivity.articleList, the last document is
 * remembered, and the adapter is refreshed. An empty result sets the activity's fetchedOnline flag
 * instead.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;
import app.model.Article;

import com.galnonia.truelove.activities.ArticlesListActivity;
import com.galnonia.truelove.activities.MainActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

public class ArticlesLoadCallback implements EventListener<QuerySnapshot> {

    public final ArticlesListActivity activity;

    public ArticlesLoadCallback(ArticlesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(QuerySnapshot querySnapshot, FirebaseFirestoreException exception) {
        if (querySnapshot != null) {
            try {
                if (!querySnapshot.isEmpty()) {
                    List<DocumentSnapshot> documents = querySnapshot.getDocuments();
                    // Kept in a static field so it outlives this callback; the index is size minus
                    // one, which is valid only because the empty case is excluded above.
                    MainActivity.lastArticleDocument = documents.get(querySnapshot.size() - 1);
                    for (QueryDocumentSnapshot document : querySnapshot) {
                        Article article = document.toObject(Article.class);
                        MainActivity.articleList.add(article);
                    }
                    activity.articlesAdapter.notifyDataSetChanged();
                } else {
                    activity.fetchedOnline = true;
                }
            } catch (Exception ex) {
                AppUtils.logException(ex);
            }
        }
        // Runs outside the null check, so the spinner is hidden on every outcome, including a null
        // snapshot that comes with an exception, which is not logged.
        activity.progressBar.setVisibility(View.GONE);
    }
}
