/*
 * Dispatcher bound to one static Handler on the main looper, shared by all instances.
 */
package app.threading;

import android.os.Handler;
import android.os.Looper;

public abstract class MainLooperDispatcher<T> extends MainThreadDispatcher<T> {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainLooperDispatcher() {
        super(mainHandler);
    }
}
