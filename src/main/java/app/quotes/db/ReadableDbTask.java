package app.quotes.db;

/**
 * Runs a DatabaseTask against the readable SQLiteDatabase.
 */
public final class ReadableDbTask implements Runnable {
    public final DatabaseManager helper;
    public final DatabaseTask callback;

    public ReadableDbTask(DatabaseManager helper, DatabaseTask callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void run() {
        AppSqliteHelper dbHelper = helper.helper;
        callback.run(dbHelper.getReadableDatabase());
    }
}
