// Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity (Android-Image-Cropper 2.8): without a source it
// first lets the user pick an image (ACTION_GET_CONTENT image/*); it then crops the centre of the image (a square,
// or aspectRatioX:aspectRatioY when fixAspectRatio) without showing a crop UI, writes it to outputUri or a temp file
// in the cache dir, and returns CropImage.ActivityResult in CROP_IMAGE_EXTRA_RESULT (RESULT_OK, or 204 on error).
// Manifest: <activity android:name="com.theartofdev.edmodo.cropper.CropImageActivity"
//                     android:theme="@style/Base.Theme.AppCompat"/>
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends AppCompatActivity {
    private static final int MAX_SIDE = 2048;
    private Uri mCropImageUri;
    private CropImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        if (bundle != null) {
            mCropImageUri = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE);
            mOptions = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        }
        if (mOptions == null)
            mOptions = new CropImageOptions();
        if (savedInstanceState != null)
            return;
        // With no source, only ACTION_GET_CONTENT is offered, whereas the library's chooser also
        // lists camera capture apps.
        if (mCropImageUri == null || mCropImageUri.equals(Uri.EMPTY)) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(pick, mOptions.activityTitle), CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
        } else {
            crop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE)
            return;
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mCropImageUri = data.getData();
        crop();
    }

    private void crop() {
        Uri outputUri = null;
        Exception error = null;
        Rect wholeRect = null, cropRect = null;
        int sampleSize = 1;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(mCropImageUri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
                throw new RuntimeException("Failed to load sampled bitmap: " + mCropImageUri);
            wholeRect = new Rect(0, 0, bounds.outWidth, bounds.outHeight);
            cropRect = centreRect(bounds.outWidth, bounds.outHeight);
            while (Math.max(cropRect.width(), cropRect.height()) / sampleSize > MAX_SIDE)
                sampleSize *= 2;
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sampleSize;
            Bitmap full;
            try (InputStream in = open(mCropImageUri)) {
                full = BitmapFactory.decodeStream(in, null, decode);
            }
            if (full == null)
                throw new RuntimeException("Failed to decode image: " + mCropImageUri);
            // The centre rectangle is cut from the bitmap as decoded, and EXIF orientation is
            // never read, whereas the library rotates the image by its EXIF orientation before
            // cropping.
            Rect r = centreRect(full.getWidth(), full.getHeight());
            Bitmap cropped = Bitmap.createBitmap(full, r.left, r.top, r.width(), r.height());

            outputUri = mOptions.outputUri;
            if (outputUri == null || outputUri.equals(Uri.EMPTY)) {
                String ext = mOptions.outputCompressFormat == Bitmap.CompressFormat.JPEG ? ".jpg"
                        : mOptions.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
                outputUri = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
            }
            try (OutputStream out = "file".equals(outputUri.getScheme())
                    ? new FileOutputStream(outputUri.getPath()) : getContentResolver().openOutputStream(outputUri)) {
                cropped.compress(mOptions.outputCompressFormat, mOptions.outputCompressQuality, out);
            }
        } catch (Exception e) {
            error = e;
            outputUri = null;
        }
        float[] points = cropRect == null ? null : new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        // Rotation is always reported as 0 here, even for images the library would have rotated,
        // and the crop points are the corners of the centre rectangle rather than a user-chosen
        // area.
        CropImage.ActivityResult result = new CropImage.ActivityResult(mCropImageUri, outputUri, error, points,
                cropRect, 0, wholeRect, sampleSize);
        Intent intent = new Intent();
        intent.putExtras(getIntent());
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result);
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, intent);
        finish();
    }

    private InputStream open(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
    }

    // The largest centred rectangle of the wanted aspect ratio (1:1 unless fixAspectRatio).
    private Rect centreRect(int width, int height) {
        float ratio = mOptions.fixAspectRatio ? (float) mOptions.aspectRatioX / mOptions.aspectRatioY : 1f;
        int w = width, h = Math.round(width / ratio);
        if (h > height) {
            h = height;
            w = Math.round(height * ratio);
        }
        int left = (width - w) / 2, top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
