/*
 * Picks up to limit random short quotes from LOVE_DETAILS, maps each row to a Story and hands the
 * list to a MainLooperDispatcher. run reads its rows only through query, so the row selection
 * lives in that one method.
 */
package app.quotes.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AppUtils;
import app.model.Story;
import app.threading.MainLooperDispatcher;

import java.util.ArrayList;

public class RandomDetailsQuery implements  DatabaseTask {
    public final MainLooperDispatcher callback;
    public final int limit;

    public RandomDetailsQuery(LoveDatabase loveDatabase, String selection, int limit, MainLooperDispatcher callback) {
        this.limit = limit;
        this.callback = callback;
    }

    /** The rows to read: random short quotes; the category and favourite loaders pick theirs. */
    public Cursor query(SQLiteDatabase db) {
        // With limit 10, this returns at most 10 rows whose DESCRIPTION is at most 160 characters
        // and whose CATEGORY_ID is one of the five listed. The order is random again on every
        // call.
        return db.rawQuery("select * from LOVE_DETAILS WHERE LENGTH(DESCRIPTION) <= 160 AND CATEGORY_ID IN (2, 3, 5, 8, 14) order by RANDOM() LIMIT " + limit, null);
    }

    @Override
    public void run(SQLiteDatabase db) {
        Cursor cursor = null;
        // Because the list is filled row by row, a failure midway still delivers the stories
        // already mapped. With no rows, or an immediate failure, the list is empty.
        final ArrayList<Story> list = new ArrayList<>();
        try {
            cursor = query(db);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    // Column indexes are looked up again for every row. The mapping needs ID,
                    // CATEGORY_ID, DESCRIPTION, READ and FAVOURITE, and CATEGORY_ID goes into the
                    // story's position.
                    int id = cursor.getColumnIndex("ID");
                    int categoryId = cursor.getColumnIndex("CATEGORY_ID");
                    int description = cursor.getColumnIndex("DESCRIPTION");
                    int read = cursor.getColumnIndex("READ");
                    int favourite = cursor.getColumnIndex("FAVOURITE");

                    Story story = new Story();
                    story.setId(cursor.getInt(id));
                    story.setPosition(cursor.getInt(categoryId));
                    story.setRead(cursor.getString(read));
                    story.setFavourite(cursor.getString(favourite));
                    story.setDescription(cursor.getString(description));

                    list.add(story);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // hand the result to the dispatcher through its handler
        callback.handler.post(() -> callback.deliver(list));
    }
}
