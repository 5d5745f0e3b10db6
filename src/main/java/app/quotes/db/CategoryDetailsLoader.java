package app.quotes.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AppUtils;
import app.model.Story;
import app.threading.MainLooperDispatcher;

import java.util.ArrayList;

/**
 * Loads the quotes (LOVE_DETAILS) of one category.
 */
public class CategoryDetailsLoader implements DatabaseTask {
    public final MainLooperDispatcher callback;
    public final String categoryId;

    public CategoryDetailsLoader(LoveDatabase loveDatabase, String categoryId, MainLooperDispatcher callback) {
        this.categoryId = categoryId;
        this.callback = callback;
    }

    @Override
    public void run(SQLiteDatabase db) {
        Cursor cursor = null;
        final ArrayList<Story> list = new ArrayList<>();
        try {
            cursor = db.rawQuery("select * from LOVE_DETAILS where CATEGORY_ID = ?", new String[]{categoryId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int s_id = cursor.getColumnIndex("ID");
                    int s_categoryId = cursor.getColumnIndex("CATEGORY_ID");
                    int s_des = cursor.getColumnIndex("DESCRIPTION");
                    int read = cursor.getColumnIndex("READ");
                    int favourite = cursor.getColumnIndex("FAVOURITE");

                    Story story = new Story();
                    story.setId(cursor.getInt(s_id));
                    story.setPosition(cursor.getInt(s_categoryId));
                    story.setRead(cursor.getString(read));
                    story.setFavourite(cursor.getString(favourite));
                    story.setDescription(cursor.getString(s_des));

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
