package app.quotes.db;

/**
 * Runs a DatabaseTask against the writable SQLiteDatabase.
 */
public final class WritableDbTask implements Runnable {
    public final DatabaseManager helper;
    public final DatabaseTask callback;

    public WritableDbTask(DatabaseManager helper, DatabaseTask callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void run() {
        AppSqliteHelper dbHelper = helper.helper;
        callback.run(dbHelper.getWritableDatabase());
    }
}
