/*
 * Checks that the update action's receiver opens the Play Store listing for the app's own package
 * and cancels the notification whose id it is given.
 */
package com.galnonia.truelove.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galnonia.truelove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.notify.NotificationHelper;

@RunWith(RobolectricTestRunner.class)
public class NotificationActionsTest {
    @Test
    public void updateActionOpensThePlayStoreAndCancelsItsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        NotificationHelper.createChannel(notifications);
        // Notification 7 is posted first so the receiver has a real notification to cancel. The
        // same id travels to the receiver in the notificationId extra.
        notifications.notify(7, new NotificationCompat.Builder(app, "1000").setSmallIcon(R.mipmap.not_icon).build());

        new NotificationUpdateActionReceiver().onReceive(app, new Intent(app, NotificationUpdateActionReceiver.class).putExtra("notificationId", 7));
        assertEquals("market://details?id=com.galnonia.truelove", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(0, shadowOf(notifications).size());
    }
}
