/*
 * RandomDetailsQuery subclass that replaces the parent's query with all LOVE_DETAILS rows of one
 * CATEGORY_ID, passing null and 0 for the parent's other settings.
 */
package app.quotes.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.threading.MainLooperDispatcher;

/**
 * Loads the quotes (LOVE_DETAILS) of one category.
 */
public class CategoryDetailsLoader extends RandomDetailsQuery {
    public final String categoryId;

    public CategoryDetailsLoader(LoveDatabase loveDatabase, String categoryId, MainLooperDispatcher callback) {
        super(loveDatabase, null, 0, callback);
        this.categoryId = categoryId;
    }

    @Override
    public Cursor query(SQLiteDatabase db) {
        // categoryId is bound as a ? argument, so quote characters in it are not read as SQL.
        return db.rawQuery("select * from LOVE_DETAILS where CATEGORY_ID = ?", new String[]{categoryId});
    }
}
