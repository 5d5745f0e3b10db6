/*
 * Database task that reads the LOVE_TYPE rows matching one TYPE_ID into Marker objects, with label
 * from CATEGORY_NAME and count from ID. It then posts the list to the callback's handler, which
 * calls deliver.
 */
package app.quotes.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AppUtils;
import app.model.Marker;
import app.threading.MainLooperDispatcher;

import java.util.ArrayList;

/**
 * Loads the categories (LOVE_TYPE) of one TYPE_ID: label = CATEGORY_NAME, count = ID.
 */
public class CategoryListLoader implements DatabaseTask {

    public final MainLooperDispatcher callback;
    public final String type;

    public CategoryListLoader(LoveDatabase loveDatabase, String type, MainLooperDispatcher callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run(SQLiteDatabase db) {
        Cursor cursor = null;
        final ArrayList<Marker> list = new ArrayList<>();
        try {
            cursor = db.rawQuery("select * from LOVE_TYPE where TYPE_ID = ?", new String[]{type});
            // moveToFirst is false when no rows match, so an empty list is delivered.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Indexes are looked up again for each row. getColumnIndex gives -1 for a
                    // missing column, and the following read then throws into the catch.
                    int id = cursor.getColumnIndex("ID");
                    int category = cursor.getColumnIndex("CATEGORY_NAME");

                    Marker marker = new Marker();
                    marker.count = cursor.getInt(id);
                    marker.label = cursor.getString(category);

                    list.add(marker);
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
