/*
 * Pages in more articles from Firestore when scrolling stops at the bottom of the list, reading
 * the activity's fields and the shared cursor MainActivity.lastArticleDocument and handing results
 * to ArticlesLoadCallback.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.truelove.activities.ArticlesListActivity;
import com.galnonia.truelove.activities.MainActivity;
import com.google.firebase.firestore.Query;

/**
 * Loads the next page of articles once the list is scrolled to its end.
 */
public class ArticlesScrollListener extends RecyclerView.OnScrollListener {

    public final ArticlesListActivity activity;

    public ArticlesScrollListener(ArticlesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // canScrollVertically(1) is false only at the bottom; paging stops once fetchedOnline is
        // set or no cursor exists.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                && !activity.fetchedOnline && MainActivity.lastArticleDocument != null) {
            activity.progressBar.setVisibility(View.VISIBLE);
            // Seven documents after the cursor, highest id first; Firestore removes the
            // activity-scoped listener when the activity stops.
            activity.db.collection(activity.collectionName)
                    .orderBy("id", Query.Direction.DESCENDING)
                    .startAfter(MainActivity.lastArticleDocument)
                    .limit(7L)
                    .addSnapshotListener(activity, new ArticlesLoadCallback(activity));
        }
    }
}
