package app.ads;

/**
 * Holds the default FirebaseStorage instance, created once when the class first loads.
 */
public class StorageHolder {
    public static com.google.firebase.storage.FirebaseStorage storage;
    static {
        storage = com.google.firebase.storage.FirebaseStorage.getInstance();
        storage.getReference();
    }
}
