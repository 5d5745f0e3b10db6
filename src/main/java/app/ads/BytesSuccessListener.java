/*
 * Adapts a Task's byte-array success result to a BytesCallback by passing the bytes straight to
 * onData.
 */
package app.ads;

public final class BytesSuccessListener implements com.google.android.gms.tasks.OnSuccessListener<byte[]> {

    public final BytesCallback callback;

    public BytesSuccessListener(BytesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(byte[] result) {
        callback.onData(result);
    }
}
