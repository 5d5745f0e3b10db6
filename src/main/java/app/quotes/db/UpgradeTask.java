/*
 * Holds the arguments of a schema upgrade so that the helper's upgradeListener can be called later
 * as a Runnable.
 */
package app.quotes.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Forwards a database upgrade to the helper's UpgradeListener.
 */
public final class UpgradeTask implements Runnable {
    public final AppSqliteHelper dbHelper;
    public final SQLiteDatabase database;
    public final int oldVersion;
    public final int newVersion;

    public UpgradeTask(AppSqliteHelper dbHelper, SQLiteDatabase database, int oldVersion, int newVersion) {
        this.dbHelper = dbHelper;
        this.database = database;
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }

    @Override
    public void run() {
        // upgradeListener is read here at run time, not at construction, and must be non-null by
        // then.
        dbHelper.upgradeListener.onUpgrade(database, oldVersion, newVersion);
    }
}
