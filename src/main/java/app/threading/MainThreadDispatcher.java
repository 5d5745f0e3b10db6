/*
 * Base for dispatchers that hand a value to deliver on the thread of a given Handler; subclasses
 * implement deliver.
 */
package app.threading;

import android.os.Handler;

public abstract class MainThreadDispatcher<T> {
    public final Handler handler;

    public MainThreadDispatcher(Handler handler) {
        this.handler = handler;
    }

    // Delivers the value on the handler's thread
    public void post(T param) {
        handler.post(() -> deliver(param));
    }

    public abstract void deliver(T param);
}
