package app.ads;

public final class NullOnFailureListener implements e.g.b.b.i.f_2 {

    public final BytesCallback callback;

    public NullOnFailureListener(BytesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void e(Exception exception) {
        callback.onData(null);
    }
}
