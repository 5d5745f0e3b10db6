/*
 * Receives the database and its old and new versions when AppSqliteHelper upgrades.
 */
package app.quotes.db;

import android.database.sqlite.SQLiteDatabase;

public interface UpgradeListener {
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
