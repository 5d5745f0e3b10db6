package app.ads;

public final class SuccessListener implements com.google.android.gms.tasks.OnSuccessListener {

    @Override
    public void onSuccess(Object o) {
        com.google.firebase.firestore.DocumentReference configUpdate = (com.google.firebase.firestore.DocumentReference) o;
    }
}
