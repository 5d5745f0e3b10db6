/*
 * Entry point for the quotes database. The constructor hands a DatabaseCopier to the database
 * thread, and the other methods queue work through the shared DatabaseManager instead of using
 * SQLite on the caller's thread. loadTypes delivers its list through a MainLooperDispatcher's
 * handler, while updateField reports nothing back.
 */
package app.quotes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AppUtils;
import app.model.Badge;
import app.threading.MainLooperDispatcher;

import java.util.ArrayList;

public class LoveDatabase {
    public final DatabaseManager helper;

    public LoveDatabase(Context context) {
        DatabaseManager.DatabaseConfig config = new DatabaseManager.DatabaseConfig(context, "lb.db");
        DatabaseManager helper = new DatabaseManager();
        // helper.helper is assigned by the copier when it runs on the database thread, not here.
        DbExecutor.runOnDbThread(new DatabaseCopier(config, helper));
        this.helper = helper;
    }

    public void close() {
        try {
            if (helper != null) {
                // The method reference evaluates helper.helper now, on the calling thread. If it
                // is null, a NullPointerException is thrown here and logged by the catch, and
                // nothing is queued.
                DbExecutor.runOnDbThread(helper.helper::close);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public void loadTypes(final String typeIds, final MainLooperDispatcher<ArrayList<Badge>> callback) {
        helper.enqueueRead(new DatabaseTask() {
            @Override
            public void run(SQLiteDatabase database) {
                Cursor cursor = null;
                // The list is filled row by row and delivered even when the query throws. It then
                // holds whatever rows were read before the failure, which may be none.
                final ArrayList<Badge> list = new ArrayList<>();
                try {
                    // typeIds is placed verbatim inside IN (...), so it must be a comma-separated
                    // ID list such as "1,4,7".
                    cursor = database.rawQuery("select * from LOVE_TYPE WHERE ID IN (" + typeIds + ")", null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            int id = cursor.getColumnIndex("ID");
                            int category = cursor.getColumnIndex("CATEGORY_NAME");

                            Badge badge = new Badge();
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
        });
    }

    public void updateField(final String id, final String field, final String value) {
        helper.enqueueWrite(new DatabaseTask() {
            @Override
            public void run(SQLiteDatabase database) {
                // For example, updateField("12", "FAVOURITE", "1") runs "update LOVE_DETAILS  set
                // FAVOURITE = 1 where ID= 12". Text values must carry their own SQL quotes.
                Cursor cursor = database.rawQuery("update LOVE_DETAILS " + " set " + field + " = " + value + " where ID= " + id, null);
                // moveToFirst steps the cursor, which is what makes the UPDATE execute; the count
                // is read and discarded.
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.getCount();
                }
                cursor.close();
            }
        });
    }
}
