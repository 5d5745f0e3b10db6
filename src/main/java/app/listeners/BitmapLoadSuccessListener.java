package app.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.truelove.activities.MainActivity;
import e.g.b.b.i.g_2;

/**
 * Shows the downloaded banner image.
 */
public class BitmapLoadSuccessListener implements g_2<byte[]> {
	public final AppCompatImageView imageView;

	public BitmapLoadSuccessListener(MainActivity activity, AppCompatImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void b(Object o) {
		byte[] bytes = (byte[])o;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		imageView.setImageBitmap(bitmap);
	}
}
