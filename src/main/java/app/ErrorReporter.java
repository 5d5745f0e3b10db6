/*
 * Uncaught-exception handler that logs each crash through AppUtils.logException, wrapped in a new
 * Exception naming the thread, then passes the original throwable on to the default handler that
 * was current when this object was built.
 */
package app;

import android.content.Context;

import app.ads.AppUtils;

public final class ErrorReporter implements Thread.UncaughtExceptionHandler {
    public final Context context;
    public final Thread.UncaughtExceptionHandler previousHandler;

    public ErrorReporter(Context context) {
        this.context = context;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        AppUtils.logException(new Exception("Uncaught exception in thread " + thread.getName(), throwable));
        // Chaining keeps the earlier handler's crash behaviour; when none existed, logging is all
        // that happens.
        if (previousHandler != null)
            previousHandler.uncaughtException(thread, throwable);
    }
}
