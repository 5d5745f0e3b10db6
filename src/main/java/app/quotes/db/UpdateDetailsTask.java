/*
 * Rewrites only the DESCRIPTION of existing LOVE_DETAILS rows, matched by story ID, and posts how
 * many stories changed a row.
 */
package app.quotes.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.model.Story;
import app.threading.MainLooperDispatcher;

import java.util.ArrayList;

/**
 * Write task that updates DESCRIPTION values from provided Story entries.
 */
public class UpdateDetailsTask implements DatabaseTask {
    public final MainLooperDispatcher callback;
    public final ArrayList<Story> records;

    public UpdateDetailsTask(LoveDatabase loveDatabase, ArrayList<Story> records, MainLooperDispatcher<Long> callback) {
        this.records = records;
        this.callback = callback;
    }

    @Override
    public void run(SQLiteDatabase db) {
        int updated = 0;
        int size = records.size();
        for (int i = 0; i < size; i++) {
            Story story = records.get(i);
            if (story != null && story.getDescription() != null) {
                ContentValues values = new ContentValues();
                values.put("DESCRIPTION", story.getDescription());
                // The where clause is "ID=" plus the id, for example "ID=42". A story whose ID
                // matches no row adds nothing to the count.
                if (db.update("LOVE_DETAILS", values, "ID=" + story.getId(), null) > 0) {
                    updated++;
                }
            }
        }
        // Null stories and null descriptions were skipped and are not counted. The int count is
        // widened to long for the dispatcher.
        callback.post((long) updated);
    }
}
