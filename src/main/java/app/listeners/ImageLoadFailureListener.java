/*
 * Shows the bundled new_app_banner drawable when a download Task fails. It pairs with
 * BitmapLoadSuccessListener on the new-app banner download, and the exception is neither inspected
 * nor logged.
 */
package app.listeners;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Shows the default banner when the image download fails.
 */
public class ImageLoadFailureListener implements OnFailureListener {
	public final AppCompatImageView imageView;

	public ImageLoadFailureListener(MainActivity activity, AppCompatImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onFailure(Exception e) {
		imageView.setImageResource(R.drawable.new_app_banner);
	}
}
