package app.listeners;

import android.view.View;

import app.ads.AppUtils;
import app.model.Article;

import com.galnonia.truelove.activities.ArticlesListActivity;
import com.galnonia.truelove.activities.MainActivity;

import java.util.List;

public class ArticlesLoadCallback implements e.g.d.u.j_2 {

    public final ArticlesListActivity activity;

    public ArticlesLoadCallback(ArticlesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object result, e.g.d.u.n_2 exception) {
        e.g.d.u.w querySnapshot = (e.g.d.u.w) result;
        if (querySnapshot != null) {
            try {
                int docSize = querySnapshot.size();
                if (!querySnapshot.e_4.b.isEmpty()) {
                    List<e.g.d.u.i_2> documents = querySnapshot.e();
                    MainActivity.firebaseRemoteConfig = documents.get(querySnapshot.size() - 1);
                    for (e.g.d.u.f_2 document : querySnapshot.d()) {
                        Article article = document.b.d(Article.class);
                        MainActivity.popularItems.add(article);
                    }
                    activity.articlesAdapter.a_4.b();
                } else {
                    activity.fetchedOnline = true;
                }
            } catch (Exception ex) {
                AppUtils.logException(ex);
            }
        }
        activity.progressBar.setVisibility(View.GONE);
    }
}
