/*
 * Static helpers for the app's images, fonts and local database. downloadDatabase fetches a zip of
 * up to 5 MB from Firebase Storage, removes the old lb.db and extracts the zip into
 * databases/lb.db, then posts 1 or 0 to a MainLooperDispatcher. The two share methods get a
 * bitmap, either from a Glide URL load or by drawing a view. They write it as shared_image.jpg and
 * offer it through a FileProvider URI in an ACTION_SEND chooser. The background setters pick a
 * valid or random index and load a gradient drawable or a remote image with Glide, recording
 * indexes in the shared static lastBackgroundIndex.
 */
package app.ads;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.threading.MainLooperDispatcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;
import com.galnonia.truelove.R;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.ZipInputStream;

public class ImageUtils {

    /**
     * Shared across calls. setImageBackground writes it on every call, and setGradientBackground
     * writes it only when it has to pick a random index.
     */
    public static int lastBackgroundIndex = 1;
    public static boolean pixabayEnabled = false;
    public static boolean plainBackgrounds = false;
    public static boolean unsplashEnabled = false;
    public static String category = "quotes";

    /**
     * Builds a callback and registers it for both outcomes of the storage download. Success passes
     * the zip bytes and failure passes null. The callback runs on the main thread and posts 1L to
     * the listener only if extraction finished without any caught exception, otherwise 0L.
     */
    public static void downloadDatabase(
            Context context, String dbFileName,
            final MainLooperDispatcher<Long> listener) {
        Task downloadTask;
        BytesSuccessListener successListener;
        BytesCallback callback;

        callback = new BytesCallback() {
            @Override
            public void onData(byte[] bytes) {
                boolean error = false;

                // A null array means the download task failed, because NullOnFailureListener
                // delivers null.
                if (bytes != null) {
                    try {
                        // The existing database is removed before extraction starts. A failure
                        // after this point therefore leaves no lb.db, or only what was written of
                        // it.
                        deleteLocalDatabase(context);

                        ByteArrayInputStream zipStream = null;
                        ZipInputStream zin = null;
                        try {
                            zipStream = new ByteArrayInputStream(bytes);
                            zin = new ZipInputStream(new BufferedInputStream(zipStream));
                        } catch (Exception e) {
                            AppUtils.logException(e);
                            throw new Error("Failed to read bytes++++");
                        }

                        // Uses the same dataDir/databases/lb.db path as deleteLocalDatabase and
                        // localDatabaseExists. mkdirs creates the folder on first install and does
                        // nothing if it already exists.
                        String entryPath = context.getApplicationInfo().dataDir + "/databases/";
                        String dbPath = entryPath + "lb.db";
                        new File(entryPath).mkdirs();

                        try {
                            // Each entry opens a new FileOutputStream on the same dbPath, which
                            // truncates the file. With several entries, only the last one's
                            // contents remain.
                            while (zin.getNextEntry() != null) {
                                FileOutputStream out = new FileOutputStream(dbPath);

                                byte[] buffer = new byte[1024];
                                int count;

                                try {
                                    // read returns −1 at the end of the current entry, which ends
                                    // the copy of that entry in chunks of up to 1024 bytes.
                                    while ((count = zin.read(buffer)) > 0) {
                                        out.write(buffer, 0, count);
                                    }
                                    zin.closeEntry();
                                } finally {
                                    // Closes the file even when a read or write throws. The
                                    // exception then reaches the catch below and sets error.
                                    out.close();
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.logException(e);
                            error = true;
                        } finally {
                            // A failure while closing the streams also counts as an error, so the
                            // listener gets 0.
                            try {
                                zipStream.close();
                                zin.close();
                            } catch (Exception e) {
                                AppUtils.logException(e);
                                error = true;
                            }
                        }
                    } catch (Exception e) {
                        error = true;
                        AppUtils.logException(e);
                    }
                } else {
                    error = true;
                }
                // 1 reports a successful extraction, 0 a failure
                listener.post(error ? 0L : 1L);
            }
        };

        // download db file.
        downloadTask = RemoteFileLoader.storageRoot.child("db/" + dbFileName + ".zip").getBytes(5 * 1024 * 1024);
        // getBytes above fails the task for files larger than 5·1024·1024 = 5,242,880 bytes. That
        // failure reaches the callback as null.
        successListener = new BytesSuccessListener(callback);
        // Both listeners are registered on the main-thread executor, so extraction and
        // listener.post run on the main thread.
        downloadTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
        downloadTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new NullOnFailureListener(callback));
    }

    /**
     * Shows the dialog, loads the image as a full-size bitmap, saves it as a quality-100 JPEG in
     * Pictures/<folder_name>/shared_image.jpg and opens a share chooser. The dialog is dismissed
     * after the chooser starts, on an IOException, and when the load fails or is cleared.
     */
    public static void shareImageFromUrl(final Context context, String imageUri, final ProgressDialog progressDialog) {
        progressDialog.show();

        // URLs that mention neither unsplash nor pixabay are rewritten through AppUtils.spacesUrl
        // before loading.
        if (!imageUri.contains("unsplash") && !imageUri.contains("pixabay")) {
            imageUri = AppUtils.spacesUrl(imageUri);
        }
        RequestBuilder requestBuilder = Glide.with(context)
                .asBitmap()
                .load(imageUri);
        // Integer.MIN_VALUE keeps the original image size
        requestBuilder.into(new CustomTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        Bitmap bitmap = (Bitmap) resource;

                        Uri bmpUri = null;
                        try {

                            String folderName = context.getResources().getString(R.string.folder_name);
                            File file = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), folderName);
                            if (!file.exists()) {          //if file does not exist create.
                                file.mkdirs();
                            }

                            // The file name is fixed, so each share overwrites the image from the
                            // previous share.
                            File imgFile = new File(file, "shared_image.jpg");

                            Intent shareIntent;
                            // try-with-resources closes the stream before the URI is built, so the
                            // whole JPEG is on disk when the chooser starts.
                            try (FileOutputStream outputStream = new FileOutputStream(imgFile)) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                                outputStream.flush();
                            }
                            String packname = context.getApplicationContext().getPackageName();
                            // The authority is the package name plus ".fileprovider". FileProvider
                            // only issues a URI for an authority the app has registered.
                            bmpUri = FileProvider.getUriForFile(
                                    context, packname + ".fileprovider", imgFile);

                            shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");

                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.folder_name));
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "");

                            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

                            // The chooser title comes from the share_image string, and the subject
                            // from folder_name.
                            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_image)));

                            AppUtils.dismissSafely(progressDialog);
                        } catch (IOException e) {
                            AppUtils.dismissSafely(progressDialog);
                            AppUtils.logException(e);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                        AppUtils.dismissSafely(progressDialog);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        AppUtils.dismissSafely(progressDialog);
                    }
                });
    }

    /**
     * Returns true only if both WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE are already
     * granted. Otherwise it requests the caller's permissions array with the given code and
     * returns false. The answer arrives later in the activity's permission callback. Any exception
     * also yields false.
     */
    public static boolean checkOrRequestStoragePermission(final Activity activity,
                                                          int permissionRequestCode, String[] permissions) {
        try {
            //check permissions granted
            boolean hasWriteExternal = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean hasReadExternal = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            // Both permissions must be granted; one alone still leads to a request.
            if (hasWriteExternal && hasReadExternal) {
                return true;
            }

            //request permissions
            ActivityCompat.requestPermissions(activity, permissions, permissionRequestCode);
            return false;
        } catch (Exception e) {
            AppUtils.logException(e);
            return false;
        }
    }

    /**
     * Copies the file into the app's internal files directory under the same name, replacing any
     * existing file, in 512-byte chunks. Returns the copy's absolute path, or null if opening,
     * reading or writing throws.
     */
    public static String copyToInternalFiles(Context context, File image) {
        final int BUFFER_SIZE = 512;
        String localPath = null;
        // The copy keeps only the source file's name. Two sources with the same name from
        // different folders map to the same internal file.
        File localImageFile = new File(context.getFilesDir(), image.getName());
        byte[] buffer = new byte[BUFFER_SIZE];
        try (FileInputStream inputStream = new FileInputStream(image.getAbsolutePath());
             FileOutputStream localImageOutputStream = new FileOutputStream(localImageFile, false)) {
            int length;
            // read returns −1 at end of file, which stops the loop.
            while ((length = inputStream.read(buffer, 0, BUFFER_SIZE)) > 0) {
                localImageOutputStream.write(buffer, 0, length);
            }
            localPath = localImageFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            AppUtils.logException(e);
        } catch (IOException e) {
            AppUtils.logException(e);
        }
        return localPath;
    }

    /**
     * Deletes lb.db only when localDatabaseExists reports it. Any exception is logged and the call
     * returns normally.
     */
    public static void deleteLocalDatabase(Context context) {
        // delete existing lb.db first if any
        try {
            String entryPath = context.getApplicationInfo().dataDir + "/databases/";
            String dbPath = entryPath + "lb.db";
            if (localDatabaseExists(context)) {
                context.deleteDatabase(dbPath);
            }
        } catch (Exception e) {
            // unlikely exception. just log it.
            AppUtils.logException(e);
        }
    }

    /**
     * Returns whether dataDir/databases/lb.db exists, or false if building the path throws.
     */
    public static boolean localDatabaseExists(Context context) {
        try {
            String entryPath = context.getApplicationInfo().dataDir + "/databases/";
            String dbPath = entryPath + "lb.db";
            File df = new File(dbPath);
            return df.exists();
        } catch (Exception e) {
            // unlikely exception. just log it.
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Returns the background index actually used, so the caller can keep showing the same one. A
     * null view, or an exception, returns 1 without loading anything. forGreeting picks the
     * gradient set (1–16); otherwise the image set (2–33) is used.
     */
    public static int setBackground(Context context, View view, int bgIndex, boolean forGreeting) {
        if (view == null) {
            return 1;
        }

        try {
            if (forGreeting) {
                //background_gradient [from 1 to 16]
                return setGradientBackground(context, view, bgIndex);
            } else {
                //bg [from 2 to 33]
                return setImageBackground(context, view, bgIndex);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return 1;
    }

    /**
     * An index of −1, 0 or above 16 is replaced by a random one, which is also stored in
     * lastBackgroundIndex. A valid index is used as given and not stored.
     */
    public static int setGradientBackground(Context context, View view, int bgIndex) {
        try {
            Random random = new Random();
            //if image needs changing
            if (bgIndex == -1 || bgIndex == 0 || bgIndex > 16) {
                // nextInt(16) yields 0–15, so the result is 1–16; for example 0 becomes 1 and 15
                // becomes 16.
                bgIndex = 1 + random.nextInt(16);
                lastBackgroundIndex = bgIndex;
            }

            // The view must be an AppCompatImageView. Otherwise the cast throws, the error is
            // logged, and bgIndex is still returned.
            AppCompatImageView imageView = (AppCompatImageView) view;

            // The drawable is found by name at runtime, e.g. index 7 looks up
            // background_gradient7. If the load fails, Glide shows R.drawable.bg.
            int drawableId = context.getResources().getIdentifier(
                    "background_gradient" + bgIndex, "drawable", context.getPackageName());

            RequestBuilder requestBuilder = Glide.with(context)
                    .load(drawableId)
                    .error(R.drawable.bg);
            requestBuilder.into(imageView);

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return bgIndex;
    }

    /**
     * Loads remote background image "bg"+index into the view and returns the index. An index of
     * −1, 0, 1 or above 33 is replaced by a random one. If anything throws, the view gets
     * R.drawable.bg as its background resource instead.
     */
    public static int setImageBackground(Context context, View view, int bgIndex) {
        Uri uri;

        try {
            Random random = new Random();
            //if image needs changing
            if (bgIndex == -1 || bgIndex == 0 || bgIndex == 1 || bgIndex > 33) {
                // nextInt(32) yields 0–31, so the result is 2–33; for example 0 becomes 2 and 31
                // becomes 33.
                bgIndex = 2 + random.nextInt(32);
            }

            // Unlike the gradient setter, this stores every index, whether given or random.
            lastBackgroundIndex = bgIndex;

            AppCompatImageView imageView = (AppCompatImageView) view;

            // The index becomes a name such as "bg12", which AppUtils.backgroundUri turns into the
            // image URI.
            uri = AppUtils.backgroundUri("bg" + bgIndex);

            RequestBuilder requestBuilder = Glide.with(context)
                    .load(uri)
                    .error(R.drawable.bg);
            requestBuilder.into(imageView);

        } catch (Exception e) {
            view.setBackgroundResource(R.drawable.bg);
            AppUtils.logException(e);
        }
        return bgIndex;
    }

    /**
     * Captures the view as it is currently drawn and shares it as a JPEG. On an IOException it
     * logs the error and shows the error toast.
     */
    public static void shareViewAsImage(final Context context, View v) {
        try {

            AppUtils.showToast(context, context.getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);

            String folderName = context.getResources().getString(R.string.folder_name);
            // This method saves under the external storage root/<folder_name>, while
            // shareImageFromUrl saves under the public Pictures folder.
            File file = Environment.getExternalStorageDirectory();

            file = new File(file, folderName);
            if (!file.exists()) {          //if file does not exist create.
                file.mkdirs();
            }

            // The view must already be laid out, because createBitmap rejects a width or height of
            // 0. ARGB_8888 uses 4 bytes per pixel, e.g. 1080×1920 takes 8,294,400 bytes.
            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            v.draw(c);

            // The same fixed file name is used, so each share replaces the last saved image.
            File imgFile = new File(file, "shared_image.jpg");

            Intent shareIntent;
            Uri bmpUri;

            // The stream is closed before the FileProvider URI is created, so the file is complete
            // when the chooser starts.
            FileOutputStream outputStream = new FileOutputStream(imgFile);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            String packname = context.getApplicationContext().getPackageName();
            bmpUri = FileProvider.getUriForFile(
                    context, packname + ".fileprovider", imgFile);

            shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.folder_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            context.startActivity(Intent.createChooser(shareIntent,
                    context.getResources().getString(R.string.share_image)));

        } catch (IOException e) {
            AppUtils.logException(e);
            AppUtils.showToast(context, context.getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Thread that clears Glide's disk cache. Start it with start(); calling run() directly on the
     * main thread throws.
     */
    public static class CacheClearThread extends Thread {

        public Glide glide;

        public CacheClearThread(Glide glide) {
            this.glide = glide;
        }

        /**
         * Glide only allows clearDiskCache on a background thread, so the check fails fast instead
         * of clearing the cache from the main thread.
         */
        @Override
        public void run() {
            // clearing the disk cache is only allowed off the main thread
            if (!Util.isOnBackgroundThread()) {
                throw new IllegalArgumentException("You must call this method on a background thread");
            }
            glide.clearDiskCache();
        }
    }
    /**
     * 26 font file names, .ttf or .otf, in alphabetical order.
     */
    public static String[] fontFiles =
            new String[]{"aleo.otf",
                    "alexbrush.ttf", "antonio.ttf",
                    "appletea.ttf", "azoft.ttf",
                    "bebas.otf", "blenda.otf",
                    "comfortaa.ttf", "crimson.ttf",
                    "cunia.ttf", "dancingscript.otf",
                    "dephion.otf", "graduate.ttf",
                    "greatvibes.ttf", "helvetican.ttf",
                    "kavon_font.ttf", "limerock.ttf",
                    "lusia.ttf", "merriweathersans.otf",
                    "oswald.ttf", "platnomor.ttf",
                    "sansation.ttf", "scada.ttf",
                    "spartanmb.otf", "trocchi.otf",
                    "yesteryear.ttf"
            };
}
