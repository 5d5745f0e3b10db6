package app.ads;

/**
 * Success listener that ignores the result; its onSuccess does nothing.
 */
public final class SuccessListener implements com.google.android.gms.tasks.OnSuccessListener {

    @Override
    public void onSuccess(Object o) {
    }
}
