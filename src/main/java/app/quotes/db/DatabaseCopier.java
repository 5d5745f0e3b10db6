/*
 * Run from LoveDatabase's constructor on the database thread, it puts a new helper on the shared
 * DatabaseManager before doing anything else, then copies the zipped asset into place only when
 * the database file is absent and finally opens it. DatabaseManager.helper is what every later
 * read, write and close goes through, so nothing else can reach the database until this run has
 * set it.
 */
package app.quotes.db;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * Creates the AppSqliteHelper and, when no database file exists yet, copies it out of the zipped asset.
 */
public final class DatabaseCopier implements Runnable {
    public final DatabaseManager.DatabaseConfig config;
    public final DatabaseManager helper;

    public DatabaseCopier(DatabaseManager.DatabaseConfig config, DatabaseManager helper) {
        this.config = config;
        this.helper = helper;
    }

    @Override
    public void run() {
        AppSqliteHelper dbHelper = new AppSqliteHelper(config.context, "lb.db", 1, null, null);
        // This is set before any copying, so ReadableDbTask, WritableDbTask and LoveDatabase.close
        // reach this helper even when the copy fails and returns early.
        helper.helper = dbHelper;
        dbHelper.upgradeListener = null;
        dbHelper.copyCallback = null;
        // The path ends in a slash because the database name is appended straight after it, giving
        // dataDir/databases/<name>. The existence check and the output file use the same
        // concatenation.
        dbHelper.databasePath = dbHelper.context.getApplicationInfo().dataDir + "/databases/";
        if (!new File(dbHelper.databasePath + dbHelper.databaseName).exists()) {
            // open and close the database once before the bundled file is written over it
            dbHelper.getReadableDatabase();
            dbHelper.close();
            InputStream assetStream;
            ZipInputStream zipStream;
            try {
                assetStream = dbHelper.context.getAssets().open("fonts/test.zip");
                zipStream = new ZipInputStream(new BufferedInputStream(assetStream));
            } catch (IOException e) {
                // An Error, not an Exception, so neither the catch blocks below nor the early
                // return handle it, and a missing asset stops this run outright.
                throw new Error("Failed open DB fonts/test.zip");
            }
            String outFileName = dbHelper.databasePath + dbHelper.databaseName;
            OutputStream output;
            try {
                // Opening this stream truncates whatever file the open-and-close above left at
                // that path.
                output = new FileOutputStream(outFileName);
            } catch (FileNotFoundException e) {
                throw new Error("Database not found in assets " + outFileName);
            }
            try {
                byte[] buffer = new byte[1024];
                while (zipStream.getNextEntry() != null) {
                    // Each entry gets a newly opened stream on the same path, which starts the
                    // file over. The file therefore ends up holding the bytes of the last entry
                    // read.
                    FileOutputStream entryOutput = new FileOutputStream(outFileName);
                    try {
                        while (true) {
                            int read = zipStream.read(buffer);
                            // read returns -1 at the end of the current entry, and the loop also
                            // stops on 0.
                            if (read <= 0) {
                                break;
                            }
                            entryOutput.write(buffer, 0, read);
                        }
                        zipStream.closeEntry();
                    } finally {
                        entryOutput.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // drop the partial copy rather than open it as the database
                new File(outFileName).delete();
                return;
            } finally {
                // This runs after a successful copy and after the early return alike, so the
                // streams are closed either way. Flush, output close and the asset closes each
                // have their own catch.
                try {
                    output.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    assetStream.close();
                    zipStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Runnable copyCallback = dbHelper.copyCallback;
            if (copyCallback != null) {
                copyCallback.run();
            }
        }
        // This opens the database on this thread both after a fresh copy and when the file already
        // existed.
        dbHelper.getReadableDatabase();
    }
}
