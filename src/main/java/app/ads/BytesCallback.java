/*
 * Callback that receives a downloaded byte array, or null when the download failed.
 */
package app.ads;

public interface BytesCallback {
    void onData(byte[] data);
}
