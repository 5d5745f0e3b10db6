package app.ads;

public final class FailureLogger implements e.g.b.b.i.f_2 {
    @Override
    public void e(Exception exception) {
        String message = "FirebaseStore OnFailureListener exception: " + exception;
    }

}
