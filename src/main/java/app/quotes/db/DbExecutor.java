package app.quotes.db;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single database thread: every database task runs on it, in order.
 */
public final class DbExecutor {
    public static volatile Thread dbThread;
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    static {
        executor.execute(DbThreadCapture.INSTANCE);
    }

    public static void runOnDbThread(Runnable runnable) {
        if (Thread.currentThread() == dbThread) {
            runnable.run();
        } else {
            executor.execute(runnable);
        }
    }
}
