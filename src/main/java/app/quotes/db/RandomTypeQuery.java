/*
 * Fetches up to limit random LOVE_TYPE rows for one TYPE_ID, turns each into a Badge and delivers
 * the list through the dispatcher's handler.
 */
package app.quotes.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AppUtils;
import app.model.Badge;
import app.threading.MainLooperDispatcher;

import java.util.ArrayList;

public class RandomTypeQuery implements DatabaseTask {

    public final MainLooperDispatcher callback;
    public final  String  type;
    public final int limit;

    public RandomTypeQuery(LoveDatabase loveDatabase, String type, int limit, MainLooperDispatcher callback) {
        this.type = type;
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public void run(SQLiteDatabase db) {
        Cursor cursor = null;
        final ArrayList<Badge> list = new ArrayList<>();
        try {
            // type and limit are pasted into the SQL, so type "3" with limit 5 gives "... where
            // TYPE_ID = 3 order by RANDOM() LIMIT 5". type must therefore be a literal that SQL
            // accepts.
            cursor = db.rawQuery("select * from LOVE_TYPE where TYPE_ID = "+type+" order by RANDOM() LIMIT "+limit, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getColumnIndex("ID");
                    int category = cursor.getColumnIndex("CATEGORY_NAME");

                    Badge badge = new Badge();
                    // ID becomes the badge level and CATEGORY_NAME its tag. If reading fails, the
                    // badges built so far are still delivered.
                    badge.setLevel(cursor.getInt(id));
                    badge.setTag(cursor.getString(category));

                    list.add(badge);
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
