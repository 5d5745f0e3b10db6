package app.quotes.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Forwards a database upgrade to the helper's UpgradeListener.
 */
public final class UpgradeTask implements Runnable {
    public final AppSqliteHelper dbHelper;
    public final SQLiteDatabase database;
    public final int oldVersion;
    public final int newVersionHolder;

    public UpgradeTask(AppSqliteHelper dbHelper, SQLiteDatabase database, int oldVersion, int newVersionHolder) {
        this.dbHelper = dbHelper;
        this.database = database;
        this.oldVersion = oldVersion;
        this.newVersionHolder = newVersionHolder;
    }

    @Override
    public void run() {
        UpgradeListener listener = dbHelper.upgradeListener;
        listener.onUpgrade(database, oldVersion, newVersionHolder);
    }
}
