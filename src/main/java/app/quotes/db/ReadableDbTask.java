/*
 * Adapts a DatabaseTask to Runnable. helper.helper is read only when run executes, so
 * DatabaseCopier must have set it by then.
 */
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
        task.run(helper.helper.getReadableDatabase());
    }
}
