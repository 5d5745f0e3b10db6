/*
 * Shows a non-cancelable guide dialog with an animated switch image, instruction text and
 * permission buttons, worded by whether the device has an auto-start settings intent. It reads
 * hasAutoStartIntent, which NotificationLoadRunnable sets, and passes the dialog to
 * PermissionButtonListener for the auto-start button, NotificationBatteryDialogClick for the
 * battery button and NotificationBatteryDismissClick for the close icon. If building the dialog
 * throws, the error is logged and no dialog appears.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.NotificationListActivity;

import app.ads.AppUtils;

public class ReminderGuideClickListener implements View.OnClickListener {

    private final NotificationListActivity activity;

    public ReminderGuideClickListener(NotificationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateTick(activity.hostActivity);
        try {
            Dialog dialog = new Dialog(activity);
            // requestWindowFeature has to come before setContentView, or Android throws when the
            // feature is requested.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_no_reminder);
            // Back presses and outside taps do not close this dialog, so it closes only through
            // its buttons' listeners.
            dialog.setCancelable(false);
            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
            TextView instructionsText1 = dialog.findViewById(R.id.no_reminder_instructions_text1);
            TextView instructionsText2 = dialog.findViewById(R.id.no_reminder_instructions_text2);
            ImageView closeButton = dialog.findViewById(R.id.dialogReminderClose);
            AppCompatImageView switchImage = dialog.findViewById(R.id.no_reminder_switch_image);
            Button autoStartButton = dialog.findViewById(R.id.reminderAutoStartPermission);
            Button batteryButton = dialog.findViewById(R.id.reminderBatteryOptimizePermission);
            // The background is set first so that getBackground returns this animation drawable; a
            // resource of another type would make the cast throw, and the catch below logs it.
            switchImage.setBackgroundResource(R.drawable.switch_anim_list);
            ((AnimationDrawable) switchImage.getBackground()).start();
            // With an auto-start intent, the first tip and the auto-start button are made visible,
            // and the app name is formatted into both tip strings.
            if (activity.hasAutoStartIntent) {
                instructionsText1.setVisibility(View.VISIBLE);
                autoStartButton.setVisibility(View.VISIBLE);
                instructionsText1.setText(activity.getResources()
                        .getString(R.string.notification_enable_tip1, activity.getResources().getString(R.string.app_name)));
                instructionsText2.setText(activity.getResources()
                        .getString(R.string.notification_enable_tip2, activity.getResources().getString(R.string.app_name)));
            } else {
                // Without one, only the second text gets a different tip and the battery button
                // gets new wording; the first text and auto-start button keep their layout
                // visibility.
                instructionsText2.setText(activity.getResources()
                        .getString(R.string.notification_enable_tip3, activity.getResources().getString(R.string.app_name)));
                batteryButton.setText(activity.getResources().getString(R.string.notification_enable_button3));
            }
            // Listeners are attached in both branches, and the auto-start one only matters when
            // that button can be seen.
            autoStartButton.setOnClickListener(new PermissionButtonListener(activity, dialog));
            batteryButton.setOnClickListener(new NotificationBatteryDialogClick(activity, dialog));
            closeButton.setOnClickListener(new NotificationBatteryDismissClick(activity, dialog));
            dialog.show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // This sits outside the try, so REMINDER_GUIDE_TAP is logged even when the dialog fails to
        // build.
        AppUtils.logAnalyticsEvent(activity.analytics, activity.tag, "EVENT", "NOTIFICATION_LIST", "REMINDER_GUIDE_TAP");
    }
}
