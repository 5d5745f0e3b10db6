/*
 * Receives a story list from MainLooperDispatcher and opens the detail screen for its first story,
 * with position 0 and the story fields as extras. A null or empty list opens nothing.
 */
package app.listeners;

import android.content.Intent;

import com.galnonia.truelove.activities.DetailActivity;
import com.galnonia.truelove.activities.MainActivity;

import app.model.Story;
import app.threading.MainLooperDispatcher;

import java.util.ArrayList;

public class StoryOpenCallback extends MainLooperDispatcher {
    private final MainActivity activity;

    public StoryOpenCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(Object data) {
        ArrayList stories = (ArrayList) data;
        int currentItem = 0;
        if (stories != null && stories.size() > 0) {
            // Only the first entry is used, even when the list holds more stories.
            Story story = (Story) stories.get(0);
            Intent i = new Intent(activity, DetailActivity.class);
            i.putExtra("STORY_POS", currentItem);
            // Each field is joined to an empty string so every extra is a String; a null field
            // arrives as the text "null", and a boolean true as "true".
            i.putExtra("STORY_DESCRIPTION", "" + story.description);
            i.putExtra("STORY_ID", "" + story.id);
            i.putExtra("STORY_READ", "" + story.read);
            i.putExtra("STORY_FAVOURITE", "" + story.favourite);
            activity.startActivity(i);
        }
    }
}
