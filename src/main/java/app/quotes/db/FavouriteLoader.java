/*
 * RandomDetailsQuery subclass whose query returns every LOVE_DETAILS row whose FAVOURITE column
 * equals the text '1'. No argument is bound because the filter is fixed.
 */
package app.quotes.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.threading.MainLooperDispatcher;

/**
 * Loads the bookmarked quotes (FAVOURITE = '1').
 */
public class FavouriteLoader extends RandomDetailsQuery {

    public FavouriteLoader(LoveDatabase loveDatabase, MainLooperDispatcher callback) {
        super(loveDatabase, null, 0, callback);
    }

    @Override
    public Cursor query(SQLiteDatabase db) {
        return db.rawQuery("select * from LOVE_DETAILS where FAVOURITE = '1'", null);
    }
}
