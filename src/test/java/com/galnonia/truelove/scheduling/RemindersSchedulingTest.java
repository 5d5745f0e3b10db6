/*
 * Exercises reminders and push messages end to end: alarm and boot broadcasts scheduling work, the
 * messaging service handling each message type, and the workers posting notifications or writing
 * lb.db. setUp installs a WorkManager whose bookkeeping runs inline and whose workers run on one
 * shared background thread. It also shifts the default time zone so that the app's clock reads
 * noon. receive() hands a message straight to the service, and settleWork() waits for that thread
 * and the main looper, so assertions read settled results. tearDown restores the zone captured
 * when the class loaded.
 */
package com.galnonia.truelove.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import com.galnonia.truelove.TestSupport;
import com.galnonia.truelove.receiver.VideoDismissActionReceiver;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.ads.PreferenceStore;
import app.model.LocalAlarm;
import app.notify.NotificationHelper;
import app.quotes.db.LoveDatabase;

@RunWith(RobolectricTestRunner.class)
public class RemindersSchedulingTest {
    /**
     * Static, so it outlives each test's WorkManager. Because it is single-threaded, an empty task
     * submitted to it completes only after every worker task queued before it.
     */
    private static final ExecutorService workerThread = Executors.newSingleThreadExecutor();
    /**
     * The real default zone, captured once at class load, before any test moves it.
     */
    private static final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private PreferenceStore prefs;
    private NotificationManager notifications;
    private AlarmManager alarms;

    /** The stand-ins' server and data, and the app's preference singletons made anew for this test's app. */
    public static PreferenceStore freshPrefs() throws Exception {
        TestSupport.startServer();
        TestSupport.useStubDataCopy();
        // Clearing the singleton makes getInstance build a store for the current application.
        // NotificationHelper.prefs is pointed at the same store, so the app and the test read one
        // set of values.
        PreferenceStore.instance = null;
        return NotificationHelper.prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = freshPrefs();
        notifications = app.getSystemService(NotificationManager.class);
        alarms = app.getSystemService(AlarmManager.class);
        // On a device the manifest's InitializationProvider starts WorkManager; Robolectric installs no providers.
        // Here its bookkeeping runs in place (on a test database) and the workers on one background thread.
        SerialExecutor inPlace = new SerialExecutor(Runnable::run);
        // Main-thread posts run at once, and background bookkeeping goes through a SerialExecutor
        // that also runs in place. As a result, enqueuing work finishes within the broadcast or
        // message that caused it.
        TaskExecutor tasks = new TaskExecutor() {
            public void postToMainThread(Runnable runnable) { runnable.run(); }
            public Executor getMainThreadExecutor() { return Runnable::run; }
            public void executeOnBackgroundThread(Runnable runnable) { inPlace.execute(runnable); }
            public SerialExecutor getBackgroundExecutor() { return inPlace; }
        };
        // setExecutor decides where Worker code runs, which is the shared workerThread. The
        // configuration's own task executor also runs inline.
        Configuration config = new Configuration.Builder().setExecutor(workerThread).setTaskExecutor(Runnable::run)
                .setDefaultProcessName(app.getPackageName()).build();
        // setDelegate makes WorkManager.getInstance return this instance to the app code.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, tasks, true));
        // Noon lies inside the hours in which isWithinActiveHours is true, so messages post unless
        // a test moves the clock.
        setClock(12, 0);
    }

    @After
    public void tearDown() {
        // setClock changes a JVM-wide default, so it is put back after each test.
        TimeZone.setDefault(zone);
    }

    /** Moves the default time zone so that Calendar.getInstance(), as the app reads it, shows hour:minute now. */
    public static void setClock(int hour, int minute) {
        long day = 24 * 3600_000L;
        // getTimeInMillis() is epoch time, so its remainder by a day is the UTC time of day, and
        // offset is the shift that turns it into the target. Example: noon wanted at 15:00 UTC
        // gives floorMod(43,200,000 - 54,000,000, 86,400,000) = 75,600,000. That is over half a
        // day, so the zone becomes -10,800,000, which is UTC-3.
        long offset = Math.floorMod((hour * 60 + minute) * 60_000L - Calendar.getInstance().getTimeInMillis() % day, day);
        // Offsets over half a day are folded to the negative side, so the zone lies between UTC-12
        // and UTC+12.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
    }

    /** When the alarm goes off, as "HH:mm" on the app's clock. */
    public static String clockOf(ScheduledAlarm alarm) {
        // SimpleDateFormat uses the default zone, so after setClock this shows the trigger time on
        // the app's clock. The date is dropped.
        return new SimpleDateFormat("HH:mm").format(new Date(alarm.triggerAtTime));
    }

    /** Lets the worker thread, the database thread and the main looper finish what a broadcast or a message started. */
    private void settleWork() throws Exception {
        workerThread.submit(() -> { }).get();
        TestSupport.settle();
    }

    private void receive(String... data) throws Exception {
        // Data comes as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        RemoteMessage.Builder message = new RemoteMessage.Builder("truelove@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // setupService creates the service and calls onCreate, and onMessageReceived is then
        // called directly.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        settleWork();
    }

    private List<Notification> posted() {
        return shadowOf(notifications).getAllNotifications();
    }

    private static String text(Notification notification, String key) {
        // A missing extra comes back as the string "null" through String.valueOf.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    /**
     * A picture payload with title, message, id, image path and credit fields. Several tests reuse
     * it, some with edits.
     */
    private static final String PICTURE = "{\"not_title\":\"Tonight\",\"not_msg\":\"For you\",\"id\":\"5\","
            + "\"path\":\"quotes/love_quote_2.jpg\",\"author\":\"Ana\",\"authorURL\":\"https://a.example\"}";

    @Test
    public void alarmRunsTheWorkerWhichPostsAQuoteKeptForTheDashboard() throws Exception {
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        settleWork();

        assertEquals(1, posted().size());
        Notification quote = posted().get(0);
        // The worker stores the quote it posts, so the expected big text and STORY_ID are read
        // back from the preferences after the work has run.
        assertEquals(prefs.getString("STORY_DESCRIPTION", ""), text(quote, Notification.EXTRA_BIG_TEXT));
        Intent tap = shadowOf(quote.contentIntent).getSavedIntent();
        assertEquals("com.galnonia.truelove.activities.MainActivity", tap.getComponent().getClassName());
        assertEquals(prefs.getString("STORY_ID", ""), tap.getStringExtra("STORY_ID"));
    }

    @Test
    public void pictureMessageRunsTheWorkerWhichPostsTheSpacesImage() throws Exception {
        receive("type", "APP_NOT_IMAGE", "notification", PICTURE);
        // A second payload with id 6 and another image posts a notification of its own. After
        // posting, the stored payload is cleared.
        receive("type", "APP_NOT_IMAGE", "notification", PICTURE.replace("\"5\"", "\"6\"").replace("_2.jpg", "_3.jpg"));

        Notification picture = posted().get(0);
        assertNotNull(picture.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("quotes/love_quote_2.jpg", shadowOf(picture.contentIntent).getSavedIntent().getStringExtra("IMAGE_PATH"));
        assertEquals("quotes/love_quote_3.jpg", shadowOf(posted().get(1).contentIntent).getSavedIntent().getStringExtra("IMAGE_PATH"));
        assertEquals("", prefs.getString("KEY_REMOTE_NOT_IMAGE", null));
    }

    @Test
    public void aPicturePayloadWithoutAnIdIsDroppedSoTheNextAlarmPostsAQuote() throws Exception {
        // The payload is stored directly, as if an earlier message had deferred it. Without an id,
        // the first alarm posts nothing and clears it, and only the next alarm posts a quote.
        prefs.putString("KEY_REMOTE_NOT_IMAGE", PICTURE.replace("\"id\":\"5\",", ""));
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        settleWork();
        assertEquals("", prefs.getString("KEY_REMOTE_NOT_IMAGE", null));
        assertEquals(0, posted().size());

        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        settleWork();
        assertEquals(prefs.getString("STORY_DESCRIPTION", ""), text(posted().get(0), Notification.EXTRA_BIG_TEXT));
    }

    @Test
    public void cancellingTheDailyAlarmStopsTheOneScheduledAtItsTime() {
        // cancelDailyAlarm needs the time that scheduleDailyAlarm returned to find the same alarm.
        long alarmTime = NotificationHelper.scheduleDailyAlarm(app, 9, 0);
        NotificationHelper.cancelDailyAlarm(app, alarmTime);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void bootReschedulesTheAlarmsThatAreOnWhenNotificationsAreEnabled() throws Exception {
        ArrayList<LocalAlarm> saved = new ArrayList<>();
        for (int hour : new int[]{9, 14}) {
            LocalAlarm alarm = new LocalAlarm();
            // The ids are 900 and 1400, and only the 9:00 alarm is switched on.
            alarm.alarmId = 100 * hour;
            alarm.alarmOn = hour == 9;
            alarm.hour = hour;
            saved.add(alarm);
        }
        prefs.saveLocalAlarms(saved);
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // Boot schedules only the alarm that is on, repeating daily at 09:00, and cancelAlarm
        // finds it by its saved alarmId.
        ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals("09:00", clockOf(alarm));
        NotificationHelper.cancelAlarm(app, prefs.getLocalAlarms().get(0).alarmId);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        // commit() writes synchronously, so the next boot already sees notifications disabled and
        // schedules nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_notification_enable", false).commit();
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void messagesPostNotificationsAndStoreWhatTheyCarry() throws Exception {
        // With 1.2 installed, the 1.3 update is posted and its version is stored. The APP_NEW that
        // names this app's own package is dropped, so only three titles appear. The other app's
        // fields are stored joined by @@ in the order title, message, package, banner, rating.
        prefs.putString("VERSION_NAME", "1.2");
        receive("type", "APP_NOTIFY", "not_title", "Hello", "not_msg", "A new quote");
        receive("type", "APP_UPDATE", "appVersion", "1.3", "silent", "false", "not_title", "Update", "not_msg", "Version 1.3");
        receive("type", "APP_NEW", "silent", "false", "notification", "{\"package\":\"com.other.app\",\"not_title\":\"Try\","
                + "\"not_msg\":\"Our new app\",\"bannerUrl\":\"b.png\",\"rating\":\"4.5\"}");
        receive("type", "APP_NEW", "silent", "false", "notification", "{\"package\":\"com.galnonia.truelove\",\"not_title\":\"Self\",\"not_msg\":\"x\"}");

        // The titles are sorted so the check does not depend on the order in which the shadow
        // returns notifications.
        List<String> titles = posted().stream().map(n -> text(n, Notification.EXTRA_TITLE)).sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("Hello", "Try", "Update"), titles);
        assertEquals("1.3", prefs.getString("NEW_VERSION_NAME", ""));
        assertEquals("Try@@Our new app@@com.other.app@@b.png@@4.5", prefs.getString("NEW_APP", ""));
    }

    @Test
    public void outsideActiveHoursNothingIsPostedAndAPictureWaitsForItsAlarm() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Each row holds hour, minute, and whether the time counts as active: 06:59 no, 07:00 yes,
        // 22:58 yes, 23:00 no.
        for (int[] time : new int[][]{{6, 59, 0}, {7, 0, 1}, {22, 58, 1}, {23, 0, 0}}) {
            setClock(time[0], time[1]);
            assertEquals(time[2] == 1, service.isWithinActiveHours());
        }
        // At 03:00 a text notice and a video post nothing. The picture payload is kept exactly as
        // sent, and an alarm is set for 20:15. Firing that alarm's own saved intent then posts the
        // picture.
        setClock(3, 0);
        receive("type", "APP_NOTIFY", "not_title", "Hello", "not_msg", "A new quote");
        receive("type", "NEW_VIDEO", "silent", "false", "notification", "{\"not_title\":\"V\",\"not_msg\":\"W\",\"videoUrl\":\"https://v\"}");
        receive("type", "APP_NOT_IMAGE", "notification", PICTURE);
        assertEquals(0, posted().size());
        assertEquals(PICTURE, prefs.getString("KEY_REMOTE_NOT_IMAGE", ""));

        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals("20:15", clockOf(alarm));
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        settleWork();
        assertNotNull(posted().get(0).extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    /** lb.db as the app copies it out of its assets on first use, opened for the test to read. */
    private SQLiteDatabase localDatabase() throws Exception {
        // The LoveDatabase is built only for its copying side effect, and settling waits for the
        // copy before the file is opened.
        new LoveDatabase(app);
        TestSupport.settle();
        return SQLiteDatabase.openDatabase(app.getDatabasePath("lb.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    private static String query(SQLiteDatabase db, String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            // Returns null when the query finds no row.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void anInsertThenAnUpdateOfTheSameIdReachLbDb() throws Exception {
        String insert = "[{\"id\":\"%s\",\"catId\":\"5\",\"desc\":\"Inserted quote\"}]";
        // Id 1 posts nothing. The test then takes max(ID) + 1, an id not yet present, for the
        // insert that must post and store category 5.
        receive("type", "APP_NOT_INSERT", "dbSave", "true", "silent", "false", "notification", String.format(insert, 1));
        assertEquals(0, posted().size());

        SQLiteDatabase db = localDatabase();
        String id = query(db, "select max(ID) + 1 from LOVE_DETAILS");
        receive("type", "APP_NOT_INSERT", "dbSave", "true", "silent", "false", "notification", String.format(insert, id));
        assertEquals("Inserted quote", text(posted().get(0), Notification.EXTRA_TEXT));
        assertEquals("5", query(db, "select CATEGORY_ID from LOVE_DETAILS where ID = " + id));
        // The update rewrites DESCRIPTION for that id without posting, so the count stays at 1.
        receive("type", "APP_NOT_UPDATE", "notification", "[{\"id\":\"" + id + "\",\"desc\":\"Updated quote\"}]");
        assertEquals("Updated quote", query(db, "select DESCRIPTION from LOVE_DETAILS where ID = " + id));
        assertEquals(1, posted().size());
    }

    @Test
    public void aVideoIsPostedOncePerTopicAndItsDismissActionCancelsIt() throws Exception {
        // not_name names the topic. The same topic sent twice posts once and is recorded in
        // VIDEO_RECEIVED_TOPICS.
        String video = "{\"not_title\":\"New video\",\"not_msg\":\"Watch\",\"videoUrl\":\"https://v.example/1\",\"not_name\":\"letters\"}";
        receive("type", "NEW_VIDEO", "silent", "false", "notification", video);
        receive("type", "NEW_VIDEO", "silent", "false", "notification", video);
        assertEquals(1, posted().size());
        assertEquals("letters", prefs.getString("VIDEO_RECEIVED_TOPICS", ""));

        receive("type", "NEW_VIDEO", "silent", "false", "notification", video.replace("letters", "vows").replace("New video", "Our vows"));
        assertEquals(2, posted().size());

        // The second action is DISMISS. Replaying its saved intent into VideoDismissActionReceiver
        // cancels the first video, leaving only the second.
        Notification.Action dismiss = posted().get(0).actions[1];
        assertEquals("DISMISS", dismiss.title.toString());
        new VideoDismissActionReceiver().onReceive(app, shadowOf(dismiss.actionIntent).getSavedIntent());
        assertEquals(1, posted().size());
        assertEquals("Our vows", text(posted().get(0), Notification.EXTRA_TITLE));
    }

    @Test
    public void messagesOfUnknownTypeOrWithMissingFieldsChangeNothing() throws Exception {
        SQLiteDatabase db = localDatabase();
        // The row count is read first so that the end can show that no malformed insert added a
        // row.
        String rows = query(db, "select count(*) from LOVE_DETAILS");
        // One message per gap: unknown type, no type, APP_NOTIFY without not_msg, APP_NEW without
        // a payload, APP_NOT_UPDATE without one, and an insert whose row has no catId.
        receive("type", "APP_UNKNOWN", "not_title", "Hello", "not_msg", "A new quote");
        receive("not_title", "Hello", "not_msg", "A new quote");
        receive("type", "APP_NOTIFY", "not_title", "Hello");
        receive("type", "APP_NEW", "silent", "false");
        receive("type", "APP_NOT_UPDATE");
        receive("type", "APP_NOT_INSERT", "dbSave", "true", "notification", "[{\"id\":\"9\",\"desc\":\"No category\"}]");

        assertEquals(0, posted().size());
        // prefs.prefs is the store underneath; the NEW_APP key must not exist at all.
        assertFalse(prefs.prefs.contains("NEW_APP"));
        assertEquals(rows, query(db, "select count(*) from LOVE_DETAILS"));
    }
}
