package app.ads;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class RemoteFileLoader {

    public static FirebaseStorage remoteConfigInstance;
    public static StorageReference remoteConfig;
    static {
        remoteConfigInstance = FirebaseStorage.getInstance();
        remoteConfig = remoteConfigInstance.getReference();
    }

    public static void downloadBytes(
            String resourceFile,
            BytesCallback listener) {
        Task imgTask;
        BytesSuccessListener successListener;

        imgTask = remoteConfig.child(resourceFile).getBytes(2 * 1024 * 1024);
        successListener = new BytesSuccessListener(listener);
        imgTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
        imgTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new NullOnFailureListener(listener));
    }
}
