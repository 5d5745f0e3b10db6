// Stand-in for Cloud Storage for Firebase (not served here): a path in the local bucket folder stubs/data/storage.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        StringBuilder sb = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                sb.append('/').append(segment);
            }
        }
        return new StorageReference(sb.toString());
    }

    public String getPath() {
        return path.isEmpty() ? "/" : path;
    }

    /**
     * The returned task is already complete, and a missing object or one over maxDownloadSizeBytes
     * fails it with a plain FileNotFoundException or IndexOutOfBoundsException, where Firebase
     * fails with a StorageException.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        try {
            File file = new File(System.getProperty("truelove.stubs.dir", "stubs/data"), "storage" + path);
            if (!file.isFile()) {
                throw new FileNotFoundException("Object does not exist at location: " + this);
            }
            if (file.length() > maxDownloadSizeBytes) {
                throw new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded.");
            }
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && ((StorageReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "gs://local" + getPath();
    }
}
