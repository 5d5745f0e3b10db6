package app.quotes.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A unit of database work run on the database thread.
 */
public interface DatabaseTask {
    void run(SQLiteDatabase db);
}
