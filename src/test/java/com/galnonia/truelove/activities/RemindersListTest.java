/*
 * Robolectric tests for the reminders screen and for notification taps. They seed saved alarms in
 * the preference store, open NotificationListActivity, and drive its rows, time picker, options
 * menu and switches. They then compare the shadow AlarmManager's scheduled alarms and the stored
 * LocalAlarm list with the expected times. Shared helpers lay out the RecyclerView so rows exist,
 * read the latest dialog as the time picker, and reduce scheduled alarms to sorted "HH:mm"
 * strings. The last test posts story and image notifications and replays each content intent into
 * MainActivity to see which detail screen opens, and that it opens only once.
 */
package com.galnonia.truelove.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import com.galnonia.truelove.R;
import com.galnonia.truelove.TestSupport;
import com.galnonia.truelove.scheduling.RemindersSchedulingTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.ads.AppUtils;
import app.ads.PreferenceStore;
import app.model.LocalAlarm;
import app.model.QuoteImage;
import app.model.Story;
import app.notify.NotificationHelper;
import app.ui.adapters.NotificationListAdapter.NotificationHolder;

@RunWith(RobolectricTestRunner.class)
public class RemindersListTest {
    /**
     * Captured when the test instance is created, so tearDown can put back any default zone that a
     * test changed.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private PreferenceStore prefs;
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // freshPrefs and setClock come from the scheduling tests, so both suites start from the
        // same empty store and the same setClock(10, 20) state.
        prefs = RemindersSchedulingTest.freshPrefs();
        alarms = app.getSystemService(AlarmManager.class);
        RemindersSchedulingTest.setClock(10, 20);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private NotificationListActivity open() throws Exception {
        // setup() runs the lifecycle through resume, and the one-second settle gives work posted
        // during start-up a chance to run before rows are read.
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        TestSupport.settle(Duration.ofSeconds(1));
        return list;
    }

    private static NotificationHolder row(NotificationListActivity list, int position) {
        // The RecyclerView gets no layout pass on its own here. Without this measure and layout at
        // 1080x1920, no view holders exist and the lookup returns null.
        list.alarmList.measure(1080, 1920);
        list.alarmList.layout(0, 0, 1080, 1920);
        return (NotificationHolder) list.alarmList.findViewHolderForAdapterPosition(position);
    }

    /**
     * Collects the time label of every adapter position in order, so the list's sort order can be
     * checked. For example, alarms saved as 18:00, 09:30, 09:00 read back as 09:00 AM, 09:30 AM,
     * 06:00 PM.
     */
    private static List<String> labels(NotificationListActivity list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.alarmAdapter.getItemCount(); i++) {
            labels.add(row(list, i).timeText.getText().toString());
        }
        return labels;
    }

    private static TimePickerDialog picker() {
        // Assumes the picker is the most recent dialog; any other dialog shown after it makes this
        // cast fail.
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(int hour, int minute) throws Exception {
        // Sets the time first and then confirms with the positive button, which fires the
        // activity's time-set handling; settle lets the resulting scheduling and saving finish.
        picker().updateTime(hour, minute);
        picker().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    /** The scheduled alarms as "HH:mm", each checked to repeat daily. */
    private List<String> scheduled() {
        // Sorting makes the comparison independent of the order in which the shadow AlarmManager
        // holds its alarms.
        return shadowOf(alarms).getScheduledAlarms().stream().map(alarm -> {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            return RemindersSchedulingTest.clockOf(alarm);
        }).sorted().collect(Collectors.toList());
    }

    @Test
    public void listShowsTheSavedAlarmsSortedAndTheAddButtonSchedulesAndSavesOne() throws Exception {
        ArrayList<LocalAlarm> saved = new ArrayList<>();
        for (String time : new String[]{"18:00", "09:30", "09:00"}) {
            LocalAlarm alarm = new LocalAlarm();
            alarm.hour = Integer.parseInt(time.substring(0, 2));
            alarm.minute = Integer.parseInt(time.substring(3));
            // The label comes from the app's own formatter, the same text the rows display.
            alarm.label = AppUtils.formatTime(time);
            saved.add(alarm);
        }
        prefs.saveLocalAlarms(saved);
        NotificationListActivity list = open();
        // Alarms saved out of order come back as rows sorted by time of day.
        assertEquals(List.of("09:00 AM", "09:30 AM", "06:00 PM"), labels(list));

        // The add button's picker starts from a time derived from the clock, so the clock is moved
        // first: at 10:57 the picker is expected to open at 11:30.
        RemindersSchedulingTest.setClock(10, 57);
        list.findViewById(R.id.notification_add_alarm).performClick();
        assertEquals(11 * 60 + 30, shadowOf(picker()).getHourOfDay() * 60 + shadowOf(picker()).getMinute());
        pick(21, 15);
        // Only the new alarm is scheduled, because the three seeded alarms were written straight
        // to the store without scheduling.
        assertEquals(List.of("21:15"), scheduled());
        // Index 3 is the entry added after the three seeded ones.
        LocalAlarm added = prefs.getLocalAlarms().get(3);
        assertEquals("21:15", added.alarmTime);
        // The saved id equals the trigger time of the scheduled alarm, which ties the stored entry
        // to its alarm.
        assertEquals(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime, added.alarmId);
        assertEquals("New notification set at 09:15 PM", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void defaultRemindersAreEditedDeletedAndSwitchedWithTheirAlarms() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // MainActivity creates the default reminders in the background. This polls up to 200
        // times, 25 ms apart (about five seconds), until four are stored.
        for (int i = 0; i < 200 && prefs.getLocalAlarms().size() < 4; i++) {
            Thread.sleep(25);
            TestSupport.settle();
        }
        main.finish();
        // Of the four defaults, only the 08:00 and 20:00 ones are scheduled, so only those two
        // start switched on.
        assertEquals(List.of("08:00", "20:00"), scheduled());
        NotificationListActivity list = open();
        assertEquals(List.of("08:00 AM", "02:00 PM", "06:00 PM", "08:00 PM"), labels(list));

        row(list, 0).optionsText.performClick();
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the delete item, as a tap on that menu
        // entry would.
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.notification_option_delete));
        // Deleting row 0 (08:00) cancels its alarm and leaves 20:00. The remaining rows become
        // 02:00 PM, 06:00 PM and 08:00 PM.
        assertEquals(List.of("20:00"), scheduled());

        // After the delete, position 2 is the 08:00 PM reminder, so its picker opens at hour 20
        // and picking 21:00 replaces that alarm.
        row(list, 2).timeText.performClick();
        assertEquals(20, shadowOf(picker()).getHourOfDay());
        pick(21, 0);
        assertEquals(List.of("21:00"), scheduled());
        assertEquals("Notification set to 09:00 PM", ShadowToast.getTextOfLatestToast());

        // Switching on 02:00 PM and switching off 09:00 PM leaves 14:00 as the only scheduled
        // alarm, and the stored on flags follow the switches.
        row(list, 0).toggleSwitch.setChecked(true);
        row(list, 2).toggleSwitch.setChecked(false);
        assertEquals(List.of("14:00"), scheduled());
        assertEquals(List.of("02:00 PM:true", "06:00 PM:false", "09:00 PM:false"),
                prefs.getLocalAlarms().stream().map(alarm -> alarm.label + ":" + alarm.alarmOn).collect(Collectors.toList()));
    }

    @Test
    public void guideOffersAutoStartOrBatterySettingsAndBackWarnsWhenNoAlarmIsOn() throws Exception {
        NotificationListActivity list = open();
        // The guide's auto-start button stays hidden while no auto-start settings activity
        // resolves.
        list.reminderButton.performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, guide.findViewById(R.id.reminderAutoStartPermission).getVisibility());
        Button battery = guide.findViewById(R.id.reminderBatteryOptimizePermission);
        assertEquals(app.getString(R.string.notification_enable_button3), battery.getText().toString());
        battery.performClick();
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", shadowOf(list).getNextStartedActivity().getAction());
        // The fresh store holds no enabled reminder, so back only warns.
        list.onBackPressed();
        assertEquals("Kindly add/enable at least one daily notification", ShadowToast.getTextOfLatestToast());

        // Registering this component with the shadow package manager makes it resolve. A newly
        // opened list then shows the auto-start button, and its click starts exactly that
        // component.
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autoStart);
        list = open();
        list.reminderButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reminderAutoStartPermission).performClick();
        assertEquals(autoStart, shadowOf(list).getNextStartedActivity().getComponent());
    }

    /** MainActivity started from the notification's tap, followed until it has run handleNotificationIntent. */
    private List<Intent> tap(Notification notification) throws Exception {
        // The intent saved in the notification's PendingIntent is what a tap would deliver to
        // MainActivity.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        List<Intent> started = new ArrayList<>();
        // Runs 60 rounds of a 25 ms sleep plus a 100 ms settle, draining every activity
        // MainActivity starts, because the notification intent is handled only after background
        // work.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            TestSupport.settle(Duration.ofMillis(100));
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
        }
        // Only starts of classes whose names begin with the activities package plus ".Detail" are
        // kept, so other screens MainActivity opens are ignored.
        return started.stream().filter(next -> next.getComponent() != null
                && next.getComponent().getClassName().startsWith(MainActivity.class.getPackage().getName() + ".Detail")).collect(Collectors.toList());
    }

    @Test
    public void aNotificationTapOpensItsQuoteOncePerNotificationId() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Story story = new Story();
        story.id = 7;
        story.description = "You are my today and all of my tomorrows.";
        NotificationHelper.showStoryNotification(app, MainActivity.class, story);
        Notification text = shadowOf(notifications).getAllNotifications().get(0);
        List<Intent> opened = tap(text);
        assertEquals(1, opened.size());
        assertEquals(DetailActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertEquals(story.description, opened.get(0).getStringExtra("STORY_DESCRIPTION"));
        // A second tap on the same notification opens nothing, since its id has already been
        // handled.
        assertTrue(tap(text).isEmpty());

        QuoteImage image = new QuoteImage();
        image.setId(5);
        image.setP("quotes/love_quote_2.jpg");
        NotificationHelper.showImageNotification(app, "Tonight", "For you", false, image, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The image notification's id is read back from the NOT_ID preference.
        Notification picture = shadowOf(notifications).getNotification(prefs.getInt("NOT_ID", 0));
        assertEquals(DetailQuoteImageActivity.class.getName(), tap(picture).get(0).getComponent().getClassName());
        // Tapping the picture notification leaves the notified image first in MainActivity's
        // static quote image list.
        assertEquals("quotes/love_quote_2.jpg", ((QuoteImage) MainActivity.quoteImageList.get(0)).getP());
    }
}
