/*
 * Runs three independent steps for the main screen, each in its own try block so that a failure is
 * logged without stopping the next: an update prompt, cancelling the notification that opened the
 * activity, and a promotion dialog for another app. The update and promotion data are read from
 * the values stored under NEW_VERSION_NAME and NEW_APP, and each value is reset as soon as it is
 * read, so each prompt appears once. The promotion dialog hooks BitmapLoadSuccessListener and
 * ImageLoadFailureListener to its banner download and the two new-app click listeners to its
 * buttons.
 */
package app.listeners;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.app.Dialog;

import androidx.appcompat.widget.AppCompatImageView;

import app.ads.AppUtils;
import com.google.android.material.button.MaterialButton;
import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.storage.FirebaseStorage;

import java.util.concurrent.Executor;

public class NewVersionCheckRunnable implements Runnable {
	public final MainActivity activity;

	public NewVersionCheckRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Check for app updates
		try {
			// "1.0" means no pending update, so both the default and the reset below skip the
			// version check.
			String newVersionName = activity.preferenceStore.getString("NEW_VERSION_NAME", "1.0");
			if (newVersionName != null) {
				if(!newVersionName.equals("1.0")) {
					String oldVersionName = activity.preferenceStore.getString("VERSION_NAME", "1.0");
					// Clear stored value after reading
					activity.preferenceStore.putString("NEW_VERSION_NAME", "1.0");
					// The reset comes before this comparison, so an older or equal version also
					// uses up the stored value and is not checked again.
					if (AppUtils.isNewerVersion(oldVersionName, newVersionName)) {
						activity.showUpdateDialog();
					}
				}
			}
		}catch(Exception ex) {
			AppUtils.logException(ex);
		}

		// Cancel notification if opened from notification
		try {
			Intent intent = activity.getIntent();
			// A missing extra gives id 0, so cancel(0) runs even when the activity did not come
			// from a notification.
			int notificationId = intent.getIntExtra("notificationId", 0);
			NotificationManager manager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(notificationId);
		}catch(Exception ex) {
			AppUtils.logException(ex);
		}

		// Show new app promotion dialog
		try {
			String newAppData = activity.preferenceStore.getString("NEW_APP", "");

			if(newAppData != null && !newAppData.isEmpty()) {
				// Clear stored value and parse it
				activity.preferenceStore.putString("NEW_APP", "");

				// Keep trailing empty fields so an empty rating still yields five parts
				String[] splitted = newAppData.split("@@", -1);
				// For example, "Title@@Desc@@pkg@@banners/a.png@@" gives five parts with an empty
				// rating. Fewer than five parts throw here, the catch logs the error and no dialog
				// is shown, but NEW_APP has already been cleared.
				String newTitle = splitted[0];
				String newDesc = splitted[1];
				String newPackage = splitted[2];
				String newBannerUrl = splitted[3];
				String newRating = splitted[4];

				// Convert HTML line breaks to newlines
				if (newDesc != null) {
					// Four spellings of the break tag are replaced one after another. replaceAll
					// treats each pattern as a regex, and the parentheses only group the literal
					// text.
					newDesc = newDesc.replaceAll("(<br />)", "\n");
					newDesc = newDesc.replaceAll("(<br/>)", "\n");
					newDesc = newDesc.replaceAll("(<br>)", "\n");
					newDesc = newDesc.replaceAll("(<br >)", "\n");
				} else {
					newDesc = "";
				}

				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_newapp);
				// Set Dialog Animation Here
				dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
				dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

				AppCompatImageView banner = dialog.findViewById(R.id.newapp_banner);
				TextView title = dialog.findViewById(R.id.dialog_newapp_title);
				TextView description = dialog.findViewById(R.id.dialog_newapp_desc);
				TextView rating = dialog.findViewById(R.id.newapp_rating);
				MaterialButton haveALook = dialog.findViewById(R.id.dialog_newapp_havealook);
				ImageView close = dialog.findViewById(R.id.dialog_newapp_close);

				// Download banner image (at most 1 MB)
				final long ONE_MEGABYTE = 1024 * 1024;
				// The banner value is used as a path under the Firebase Storage root. getBytes
				// fails the Task if the object is larger than 1 MB, and the failure listener then
				// shows the default banner.
				Task<byte[]> bannerTask = FirebaseStorage.getInstance().getReference().child(newBannerUrl).getBytes(ONE_MEGABYTE);
				// Both listeners touch the image view, so they are set to run on the main thread.
				Executor executor = TaskExecutors.MAIN_THREAD;
				bannerTask.addOnSuccessListener(executor, new BitmapLoadSuccessListener(activity, banner));
				bannerTask.addOnFailureListener(executor, new ImageLoadFailureListener(activity, banner));

				title.setText(newTitle);
				description.setText(newDesc);
				// An empty rating leaves the rating view with the text its layout defines.
				if(!newRating.isEmpty())
					rating.setText(newRating);

				close.setOnClickListener(new NewAppCloseClickListener(activity, dialog));
				haveALook.setOnClickListener(new NewAppInstallClickListener(activity, newPackage, dialog));

				// Back presses and taps outside do not close the dialog, so the close and install
				// buttons are the ways to leave it.
				dialog.setCancelable(false);
				dialog.show();
			}
		}catch(Exception ex) {
			AppUtils.logException(ex);
		}
	}
}
