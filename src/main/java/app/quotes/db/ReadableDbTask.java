package app.quotes.db;

/**
 * Runs a DatabaseTask against the readable SQLiteDatabase.
 */
public final class ReadableDbTask implements Runnable {
    public final DatabaseManager helper;
    public final DatabaseTask task;

    public ReadableDbTask(DatabaseManager helper, DatabaseTask task) {
        this.helper = helper;
        this.task = task;
    }

    @Override
    public void run() {
        AppSqliteHelper dbHelper = helper.helper;
        task.run(dbHelper.getReadableDatabase());
    }
}
