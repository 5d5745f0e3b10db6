package app.ads;

public class StorageHolder {
    public static com.google.firebase.storage.FirebaseStorage remoteConfig;
    static {
        remoteConfig = com.google.firebase.storage.FirebaseStorage.getInstance();
        remoteConfig.getReference();
    }
}
