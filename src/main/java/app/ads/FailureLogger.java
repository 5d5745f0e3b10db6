/*
 * Task failure listener that only passes the exception to AppUtils.logException.
 */
package app.ads;

public final class FailureLogger implements com.google.android.gms.tasks.OnFailureListener {
    @Override
    public void onFailure(Exception exception) {
        AppUtils.logException(exception);
    }

}
