/*
 * Decodes the bytes from a successful download Task into a Bitmap and shows it in the given image
 * view; NewVersionCheckRunnable attaches it to the new-app banner download on the main thread.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.truelove.activities.MainActivity;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Shows the downloaded banner image.
 */
public class BitmapLoadSuccessListener implements OnSuccessListener<byte[]> {
	public final AppCompatImageView imageView;

	public BitmapLoadSuccessListener(MainActivity activity, AppCompatImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onSuccess(byte[] bytes) {
		// If the bytes are not a decodable image, decodeByteArray returns null and the view is
		// left with no image.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		imageView.setImageBitmap(bitmap);
	}
}
