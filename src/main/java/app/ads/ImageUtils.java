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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import app.threading.MainLooperDispatcher;

import com.galnonia.truelove.R;

import e.g.b.b.i.j_2;
import e.g.b.b.i.l_2;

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

    public static int lastBackgroundIndex = 1;
    public static boolean shareInProgress = false;
    public static boolean databaseReady = false;
    public static boolean imageReady = false;
    public static String category = "quotes";

    public static void downloadDatabase(
            Context context, String dbFileName,
            final MainLooperDispatcher<Long> listener) {
        j_2 imgTask;
        BytesSuccessListener successListener;
        BytesCallback callback;

        callback = new BytesCallback() {
            @Override
            public void onData(byte[] bytes) {
                boolean error = false;

                if (bytes != null) {
                    try {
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

                        String entryPath = context.getApplicationInfo().dataDir + "/databases/";
                        String dbPath = entryPath + "lb.db";

                        try {
                            while (zin.getNextEntry() != null) {
                                FileOutputStream out = new FileOutputStream(dbPath);

                                byte[] buffer = new byte[1024];
                                int count;

                                try {
                                    while ((count = zin.read(buffer)) > 0) {
                                        out.write(buffer, 0, count);
                                    }
                                    zin.closeEntry();
                                } finally {
                                    out.close();
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.logException(e);
                            error = true;
                        } finally {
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
        imgTask = RemoteFileLoader.remoteConfig.f("db/" + dbFileName + ".zip").j(5 * 1024 * 1024);
        successListener = new BytesSuccessListener(callback);
        imgTask.h(l_2.a, successListener);
        imgTask.f(l_2.a, new NullOnFailureListener(callback));
    }

    public static void shareImageFromUrl(final Context context, String imageUri, final ProgressDialog progressDialog) {
        progressDialog.show();

        if (!imageUri.contains("unsplash") && !imageUri.contains("pixabay")) {
            imageUri = AppUtils.spacesUrl(imageUri);
        }
        e.b.a.i_2 requestBuilder = e.b.a.c_2.d(context)
                .f()
                .T(imageUri);
        // Integer.MIN_VALUE keeps the original image size
        requestBuilder.L(new e.b.a.r.k.c_2(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void b(Object resource, e.b.a.r.l.b transition) {
                        Bitmap bitmap = (Bitmap) resource;

                        Uri bmpUri = null;
                        try {

                            String folderName = context.getResources().getString(R.string.folder_name);
                            File file = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), folderName);
                            if (!file.exists()) {          //if file does not exist create.
                                file.mkdirs();
                            }

                            File imgFile = new File(file, "shared_image.jpg");

                            Intent shareIntent;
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

                            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_image)));

                            AppUtils.dismissSafely(progressDialog);
                        } catch (IOException e) {
                            AppUtils.dismissSafely(progressDialog);
                            AppUtils.logException(e);
                        }
                    }

                    @Override
                    public void h(Drawable drawable) {
                        AppUtils.dismissSafely(progressDialog);
                    }
                }, null, requestBuilder, e.b.a.t.e_2.a);
    }

    public static boolean checkOrRequestStoragePermission(final Activity activity,
                                                          int permissionRequestCode, String[] permissions) {
        try {
            //check permissions granted
            boolean hasWriteExternal = d.i.c.a.a(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean hasReadExternal = d.i.c.a.a(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (hasWriteExternal && hasReadExternal) {
                return true;
            }

            //request permissions
            d.i.b.a.c(activity, permissions, permissionRequestCode);
            return false;
        } catch (Exception e) {
            AppUtils.logException(e);
            return false;
        }
    }

    public static String copyToInternalFiles(Context context, File image) {
        final int BUFFER_SIZE = 512;
        FileInputStream inputStream;
        String localPath = null;
        try {
            File localImageFile = new File(context.getFilesDir(), image.getName());
            byte[] buffer = new byte[BUFFER_SIZE];
            inputStream = new FileInputStream(image.getAbsolutePath());
            FileOutputStream localImageOutputStream = new FileOutputStream(localImageFile, false);
            int length;
            while ((length = inputStream.read(buffer, 0, BUFFER_SIZE)) > 0) {
                localImageOutputStream.write(buffer, 0, length);
            }
            inputStream.close();
            localImageOutputStream.close();
            localPath = localImageFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            AppUtils.logException(e);
        } catch (IOException e) {
            AppUtils.logException(e);
        }
        return localPath;
    }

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

    public static int setBackground(Context context, View view, int bgIndex, boolean forGreeting) {
        if (view == null) {
            return 1;
        }

        try {
            if (forGreeting) {
                //background_gradient [from 1 to 16]
                int value = setGradientBackground(context, view, bgIndex);
                return value;
            } else {
                //bg [from 2 to 33]
                int value = setImageBackground(context, view, bgIndex);
                return value;
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return 1;
    }

    public static int setGradientBackground(Context context, View view, int bgIndex) {
        try {
            Random random = new Random();
            //if image needs changing
            if (bgIndex == -1 || bgIndex == 0 || bgIndex > 16) {
                bgIndex = 1 + random.nextInt(16);
                lastBackgroundIndex = bgIndex;
            }

            AppCompatImageView imageView = (AppCompatImageView) view;

            int drawableIndex = context.getResources().getIdentifier(
                    "background_gradient" + bgIndex, "drawable", context.getPackageName());

            e.b.a.i_2 requestBuilder = (e.b.a.i_2) e.b.a.c_2.d(context)
                    .p(drawableIndex)
                    .j(R.drawable.bg);
            requestBuilder.M(imageView);

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return bgIndex;
    }

    public static int setImageBackground(Context context, View view, int bgIndex) {
        String uri;

        try {
            Random random = new Random();
            //if image needs changing
            if (bgIndex == -1 || bgIndex == 0 || bgIndex == 1 || bgIndex > 33) {
                bgIndex = 2 + random.nextInt(32);
            }

            lastBackgroundIndex = bgIndex;

            AppCompatImageView imageView = (AppCompatImageView) view;

            uri = AppUtils.backgroundUri("bg" + bgIndex);

            e.b.a.i_2 requestBuilder = (e.b.a.i_2) e.b.a.c_2.d(context)
                    .o(uri)
                    .j(R.drawable.bg);
            requestBuilder.M(imageView);

        } catch (Exception e) {
            view.setBackgroundResource(R.drawable.bg);
            AppUtils.logException(e);
        }
        return bgIndex;
    }

    public static void shareViewAsImage(final Context context, View v) {
        try {

            AppUtils.showToast(context, context.getString(R.string.share_waiting_msg), 0);

            String folderName = context.getResources().getString(R.string.folder_name);
            File file = Environment.getExternalStorageDirectory();

            file = new File(file, folderName);
            if (!file.exists()) {          //if file does not exist create.
                file.mkdirs();
            }

            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            v.draw(c);

            File imgFile = new File(file, "shared_image.jpg");

            Intent shareIntent;
            Uri bmpUri;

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
            AppUtils.showToast(context, context.getString(R.string.error_msg),0);
        }
    }

    public static class CacheClearThread extends Thread {

        public e.b.a.c_2 requestManager;

        public CacheClearThread(e.b.a.c_2 inputRequestManager) {
            requestManager = inputRequestManager;
        }

        @Override
        public void run() {
            // clearing the disk cache is only allowed off the main thread
            if (!e.b.a.t.j_2.h()) {
                throw new IllegalArgumentException("You must call this method on a background thread");
            }
            requestManager.d.f.a().clear();
        }
    }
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
