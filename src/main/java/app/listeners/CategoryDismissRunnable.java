/*
 * Runnable that dismisses the category list screen's progress dialog when run.
 */
package app.listeners;

import com.galnonia.truelove.activities.CategoryListActivity;

public class CategoryDismissRunnable implements Runnable {

    public final CategoryListActivity activity;

    public CategoryDismissRunnable(CategoryListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.progressDialog.dismiss();
    }
}
