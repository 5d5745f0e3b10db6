// Stand-in for FirebaseUI Storage (not served here): a Glide ModelLoader that loads a StorageReference's
// bytes through the Cloud Storage stand-in (local bucket folder stubs/data/storage).
package com.firebase.ui.storage.images;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.Executor;

public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {

    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {

        @Override
        public ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory factory) {
            return new FirebaseImageLoader();
        }

        @Override
        public void teardown() {
        }
    }

    @Override
    public LoadData<InputStream> buildLoadData(StorageReference reference, int height, int width, Options options) {
        return new LoadData<>(new FirebaseStorageKey(reference), new FirebaseStorageFetcher(reference));
    }

    @Override
    public boolean handles(StorageReference reference) {
        return true;
    }

    private static class FirebaseStorageKey implements Key {
        private final StorageReference ref;

        FirebaseStorageKey(StorageReference ref) {
            this.ref = ref;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest digest) {
            digest.update(ref.getPath().getBytes(CHARSET));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FirebaseStorageKey && ((FirebaseStorageKey) o).ref.equals(ref);
        }

        @Override
        public int hashCode() {
            return ref.hashCode();
        }
    }

    private static class FirebaseStorageFetcher implements DataFetcher<InputStream> {
        private final StorageReference ref;

        FirebaseStorageFetcher(StorageReference ref) {
            this.ref = ref;
        }

        @Override
        public void loadData(Priority priority, final DataCallback<? super InputStream> callback) {
            // This stub reads the whole object into memory with getBytes and runs the completion
            // listener on the thread that completes the task. FirebaseUI's fetcher instead opens a
            // stream with getStream.
            ref.getBytes(Long.MAX_VALUE).addOnCompleteListener(new Executor() {
                @Override
                public void execute(Runnable command) {
                    command.run();
                }
            }, new OnCompleteListener<byte[]>() {
                @Override
                public void onComplete(Task<byte[]> task) {
                    if (task.isSuccessful()) {
                        callback.onDataReady(new ByteArrayInputStream(task.getResult()));
                    } else {
                        callback.onLoadFailed(task.getException());
                    }
                }
            });
        }

        /**
         * Empty here, while FirebaseUI closes the opened stream in cleanup.
         */
        @Override
        public void cleanup() {
        }

        /**
         * Empty here, so a load cannot be stopped; FirebaseUI cancels a stream task still in
         * progress.
         */
        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
