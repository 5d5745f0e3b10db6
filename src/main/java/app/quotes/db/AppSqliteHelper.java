/*
 * SQLiteOpenHelper with an empty onCreate, since the schema arrives in the copied file. On a
 * version change it hands the upgrade to the registered UpgradeListener by queuing an UpgradeTask
 * through DbExecutor. If onUpgrade is already running on the database thread, DbExecutor runs the
 * task inline.
 */
package app.quotes.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLiteOpenHelper of the bundled database; its file is copied from the assets by DatabaseCopier.
 */
public class AppSqliteHelper extends SQLiteOpenHelper {
    public final Context context;
    public final String databaseName;
    public String databasePath;
    public UpgradeListener upgradeListener;
    public Runnable copyCallback;

    public AppSqliteHelper(Context context, String name, int version, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        this.context = context;
        this.databaseName = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With no listener set, the new version is accepted without any schema work.
        if (upgradeListener != null) {
            DbExecutor.runOnDbThread(new UpgradeTask(this, db, oldVersion, newVersion));
        }
    }
}
