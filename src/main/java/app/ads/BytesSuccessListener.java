package app.ads;

public final class BytesSuccessListener implements e.g.b.b.i.g_2<byte[]> {

    public final BytesCallback callback;

    public BytesSuccessListener(BytesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void b(Object result) {
        byte[] bytes = (byte[]) result;
        callback.onData(bytes);
    }
}
