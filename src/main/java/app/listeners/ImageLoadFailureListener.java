package app.listeners;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;
import e.g.b.b.i.f_2;

/**
 * Shows the default banner when the image download fails.
 */
public class ImageLoadFailureListener implements f_2 {
	public final AppCompatImageView imageView;

	public ImageLoadFailureListener(MainActivity activity, AppCompatImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void e(Exception e) {
		imageView.setImageResource(R.drawable.new_app_banner);
	}
}
