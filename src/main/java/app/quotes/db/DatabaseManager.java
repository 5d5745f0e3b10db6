package app.quotes.db;

import android.content.Context;

/**
 * Holds the AppSqliteHelper and queues read and write tasks on the database thread.
 */
public class DatabaseManager {
    public AppSqliteHelper helper;

    public static class DatabaseConfig {
        public final Context context;
        public final String name;

        public DatabaseConfig(Context context, String name) {
            this.context = context;
            this.name = name;
        }
    }

    public void enqueueRead(DatabaseTask task) {
        DbExecutor.runOnDbThread(new ReadableDbTask(this, task));
    }

    public void enqueueWrite(DatabaseTask task) {
        DbExecutor.runOnDbThread(new WritableDbTask(this, task));
    }
}
