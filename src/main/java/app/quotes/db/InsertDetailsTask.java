/*
 * Inserts each Story that has a description as a new LOVE_DETAILS row, marked unread and not
 * favourite with empty notes. It then posts the number of successful inserts to the dispatcher.
 */
package app.quotes.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.model.Story;
import app.threading.MainLooperDispatcher;

import java.util.ArrayList;

public class InsertDetailsTask implements DatabaseTask {

    public final MainLooperDispatcher callback;
    public final ArrayList<Story> records;

    public InsertDetailsTask(LoveDatabase loveDatabase, ArrayList<Story> records, MainLooperDispatcher<Long> callback) {
        this.records = records;
        this.callback = callback;
    }

    @Override
    public void run(SQLiteDatabase db) {
        // For three stories, one of them with a null description, at most 2 is posted. Stories
        // without a description are neither inserted nor counted.
        long inserted = 0;
        int size = records.size();
        for (int i = 0; i < size; i++) {
            Story story = records.get(i);
            if (story.getDescription() != null) {
                ContentValues cv = new ContentValues();
                cv.putNull("ID"); // Let the database assign the Id

                cv.put("DESCRIPTION", story.getDescription());
                // The story's position is stored as its category, so position 5 gives CATEGORY_ID
                // 5.
                cv.put("CATEGORY_ID", story.getPosition());
                cv.put("FAVOURITE","0");

                cv.put("READ","0");
                cv.put("NOTES","");
                // On fail returns -1

                if (db.insert("LOVE_DETAILS", null, cv) > 0) {
                    inserted++;
                }
            }
        }
        callback.post(inserted);
    }
}
