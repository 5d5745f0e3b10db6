/*
 * Turns a failed task into a null delivery to the BytesCallback, so one callback handles both
 * success and failure.
 */
package app.ads;

public final class NullOnFailureListener implements com.google.android.gms.tasks.OnFailureListener {

    public final BytesCallback callback;

    public NullOnFailureListener(BytesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception exception) {
        callback.onData(null);
    }
}
