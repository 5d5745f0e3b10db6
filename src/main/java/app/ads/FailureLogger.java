package app.ads;

public final class FailureLogger implements com.google.android.gms.tasks.OnFailureListener {
    @Override
    public void onFailure(Exception exception) {
        String message = "FirebaseStore OnFailureListener exception: " + exception;
        AppUtils.logException(exception);
    }

}
