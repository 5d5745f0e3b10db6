/*
 * Holds the root reference of the default Firebase Storage bucket, created once when the class
 * loads. It downloads a file under that root into memory and reports to a BytesCallback on the
 * main thread: the bytes on success, null on any failure.
 */
package app.ads;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class RemoteFileLoader {

    public static FirebaseStorage storage;
    public static StorageReference storageRoot;
    static {
        storage = FirebaseStorage.getInstance();
        storageRoot = storage.getReference();
    }

    public static void downloadBytes(
            String resourceFile,
            BytesCallback listener) {
        Task downloadTask;
        BytesSuccessListener successListener;

        // Files larger than 2·1024·1024 = 2,097,152 bytes fail the task and reach the callback as
        // null.
        downloadTask = storageRoot.child(resourceFile).getBytes(2 * 1024 * 1024);
        successListener = new BytesSuccessListener(listener);
        downloadTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
        downloadTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new NullOnFailureListener(listener));
    }
}
