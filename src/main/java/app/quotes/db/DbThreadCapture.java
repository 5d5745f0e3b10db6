package app.quotes.db;

/**
 * Records the current thread as DbExecutor's database thread.
 */
public final class DbThreadCapture implements Runnable {
    public static final DbThreadCapture INSTANCE = new DbThreadCapture();

    @Override
    public void run() {
        // Records whichever thread runs this, so it must be run on the database thread.
        DbExecutor.dbThread = Thread.currentThread();
    }
}
