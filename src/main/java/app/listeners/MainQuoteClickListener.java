/*
 * Handles a tap on the home screen's daily quote. When the activity already holds a story with a
 * non-empty description, it opens the detail screen with that story's fields as extras. Otherwise
 * it shows the progress dialog, queues a random-story read whose result goes to StoryOpenCallback,
 * and posts MainStartRunnable after 500 ms. The analytics event is logged on both paths, even
 * after a caught exception.
 */
package app.listeners;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import app.ads.AppUtils;
import app.model.Story;
import app.quotes.db.LoveDatabase;
import app.quotes.db.RandomStoryQuery;

import com.galnonia.truelove.activities.DetailActivity;
import com.galnonia.truelove.activities.MainActivity;

import java.util.ArrayList;

public class MainQuoteClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainQuoteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateShort(activity);
        try {
            // The shared cachedList is replaced with an empty list only when it already exists; a
            // null list stays null.
            if (MainActivity.cachedList != null) {
                MainActivity.cachedList = new ArrayList<>();
            }
            Story todayQuote = activity.storyInfo;
            String description;
            if (todayQuote != null && (description = todayQuote.description) != null && !description.isEmpty()) {
                // The numeric id is turned into a String by concatenation, so the extra is sent as
                // a String.
                String storyId = "" + activity.storyInfo.id;
                String storyDescription = todayQuote.description;
                String storyRead = todayQuote.read;
                String storyFavourite = todayQuote.favourite;
                Intent intent = new Intent(activity, DetailActivity.class);
                // STORY_POS is fixed at 0 for this single story.
                intent.putExtra("STORY_POS", 0);
                intent.putExtra("STORY_DESCRIPTION", storyDescription);
                intent.putExtra("STORY_ID", storyId);
                intent.putExtra("STORY_READ", storyRead);
                intent.putExtra("STORY_FAVOURITE", storyFavourite);
                activity.startActivity(intent);
            } else {
                // No quote yet: load one in the background
                activity.progressDialog.show();
                LoveDatabase database = activity.database;
                StoryOpenCallback callback = new StoryOpenCallback(activity);
                database.helper.enqueueRead(new RandomStoryQuery(database, callback));
                new Handler().postDelayed(new MainStartRunnable(activity), 500L);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "CATEGORY_NAME", "TODAYS_QUOTE");
    }
}
