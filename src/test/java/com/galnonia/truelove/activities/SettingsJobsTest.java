/*
 * Robolectric tests for the settings screen and the credits and about screens. Each settings test
 * opens SettingsActivity and finds its SettingsFragment in the settings container. It then clicks
 * or toggles preferences by their key resources and checks the next started intent, summaries,
 * titles, stored values, scheduled alarms, toasts or night mode. A freshly reset PreferenceStore
 * singleton is shared by the helpers and the fragment, so reminders added through addReminder are
 * what the summary and the notification switch act on. Tear-down destroys the opened activity and
 * restores the default night mode, so no test inherits another's state.
 */
package com.galnonia.truelove.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;

import com.galnonia.truelove.R;
import com.galnonia.truelove.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;

import app.ads.AppUtils;
import app.ads.AdManager;
import app.ads.PreferenceStore;
import app.model.LocalAlarm;
import app.notify.NotificationHelper;
import app.obsavia.SettingsFragment;

/** Issue #13: SettingsActivity with its SettingsFragment, CreditsActivity and AboutActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private Application app;
    private PreferenceStore store;
    private SettingsActivity activity;
    private SettingsFragment fragment;
    private ActivityController<SettingsActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes getInstance build a new store bound to this test's
        // application instead of reusing one from an earlier test.
        PreferenceStore.instance = null;
        store = PreferenceStore.getInstance(app);
        // The follow preference builds its link from this static page name, which the first test
        // checks.
        AdManager.instagramPage = "lifequotes.book";
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Drives the activity through pause, stop and destroy, so its fragment and listeners
            // end with the test.
            controller.pause().stop().destroy();
        }
        // Restores the process-wide night mode, which nightModeIsAppliedAndTheScreenRecreated
        // changes.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** SettingsActivity as MainActivity's Settings menu item starts it. */
    private void openSettings() throws Exception {
        // Built with an explicit intent; settle runs posted work before the fragment is looked up
        // in the container.
        controller = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup();
        TestSupport.settle();
        activity = controller.get();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private <T extends Preference> T pref(int keyId) {
        // findPreference returns null when the key is absent, so a wrong key shows up as a
        // NullPointerException in the caller; the cast to T is unchecked.
        return fragment.findPreference(app.getString(keyId));
    }

    private Intent tap(int keyId) {
        // Returns the next intent the click started, or null when it started nothing, which
        // several tests assert.
        pref(keyId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void clickToolbarBack(Activity activity, int toolbarId) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        // The toolbar's up button is an ImageButton child, so every ImageButton is clicked; the
        // activity must then be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    /** A reminder as NotificationListActivity adds it: scheduled, then saved with the alarm's id. */
    private void addReminder(int hour, int minute, String label) {
        LocalAlarm alarm = new LocalAlarm();
        // The id returned by scheduling is stored so the same alarm can be cancelled later.
        alarm.alarmId = NotificationHelper.scheduleDailyAlarm(app, hour, minute);
        alarm.alarmOn = true;
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.label = label;
        store.addLocalAlarm(app, alarm);
    }

    private static void assertSendsFeedbackEmail(Intent chooser) {
        // The started intent is a chooser, and the actual email intent travels in its
        // EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"galnonia.apps@gmail.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body carries app version 1.2 and a device model line.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.2"));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Device Model: "));
        // A mailto: selector limits the chooser to email handlers.
        assertEquals("mailto:", email.getSelector().getDataString());
    }

    @Test
    public void preferencesOpenWhatTheirHandlersOpenAndBackReturns() throws Exception {
        openSettings();
        assertSendsFeedbackEmail(tap(R.string.key_send_feedback));
        assertEquals(CreditsActivity.class.getName(), tap(R.string.key_credit_quality).getComponent().getClassName());
        assertEquals("https://galnonia.github.io/privacy-policy", tap(R.string.key_privacy_policy).getDataString());
        // The speech settings preference uses the platform TTS settings action.
        assertEquals("com.android.settings.TTS_SETTINGS", tap(R.string.key_tts_settings).getAction());
        Intent instagram = tap(R.string.key_follow_on_insta);
        // The intent targets the app's package and carries as its data the page name set in setUp.
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("https://www.instagram.com/lifequotes.book", instagram.getDataString());
        clickToolbarBack(activity, R.id.settings_toolbar);
    }

    @Test
    public void remindersSummaryListsTheEnabledTimesAndATapOpensTheList() throws Exception {
        // Reminders are added out of order, 20:00 first, and the 12:00 PM one is switched off
        // below.
        addReminder(20, 0, "08:00 PM");
        addReminder(8, 30, "08:30 AM");
        addReminder(12, 0, "12:00 PM");
        ArrayList<LocalAlarm> alarms = store.getLocalAlarms();
        alarms.get(2).alarmOn = false;
        store.saveLocalAlarms(alarms);
        openSettings();
        // The summary lists only enabled reminders, ordered by time of day, so 08:30 AM comes
        // before 08:00 PM and 12:00 PM is left out.
        assertEquals("08:30 AM, 08:00 PM", pref(R.string.key_reminder_datetime).getSummary().toString());
        // The switch reads checked because at least one reminder is on.
        assertTrue(this.<SwitchPreference>pref(R.string.key_notification_enable).isChecked());
        assertEquals(NotificationListActivity.class.getName(),
                tap(R.string.key_reminder_datetime).getComponent().getClassName());
    }

    @Test
    public void withNoRemindersTheSwitchIsOffAndTurningItOnOpensTheList() throws Exception {
        openSettings();
        SwitchPreference notifications = pref(R.string.key_notification_enable);
        assertFalse(notifications.isChecked());
        assertEquals("Tap to add reminders", pref(R.string.key_reminder_datetime).getSummary().toString());
        // With no reminders, switching on opens the list so that one can be added.
        notifications.setChecked(true);
        assertEquals(NotificationListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchOffCancelsEveryAlarmAndOnReschedulesThem() throws Exception {
        addReminder(8, 0, "08:00 AM");
        addReminder(21, 15, "09:15 PM");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Each addReminder really schedules an alarm, so two exist before Settings opens.
        assertEquals(2, alarms.getScheduledAlarms().size());
        openSettings();
        SwitchPreference notifications = pref(R.string.key_notification_enable);

        // Switching off cancels every alarm and marks every stored reminder off, and the summary
        // falls back to the empty-list text.
        notifications.setChecked(false);
        assertEquals(0, alarms.getScheduledAlarms().size());
        for (LocalAlarm alarm : store.getLocalAlarms()) {
            assertFalse(alarm.alarmOn);
        }
        assertEquals("Tap to add reminders", pref(R.string.key_reminder_datetime).getSummary().toString());

        // Switching on schedules each stored reminder again and marks it on.
        notifications.setChecked(true);
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (LocalAlarm alarm : store.getLocalAlarms()) {
            assertTrue(alarm.alarmOn);
        }
        // With reminders present, switching on opens no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the new ids cancel the new alarms
        notifications.setChecked(false);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void seekBarsStoreWhatTheArticleReaderReads() throws Exception {
        openSettings();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SeekBarPreference font = pref(R.string.key_font_size);
        // opening Settings leaves the reader's font size as it was (15)
        assertEquals("Font size - 15", font.getTitle().toString());
        // The stored font size is passed through AppUtils.snapToStep before it is compared with
        // 15.
        assertEquals(15f, AppUtils.snapToStep(prefs.getInt(app.getString(R.string.key_font_size), 0)), 0f);

        // callChangeListener runs the preference's change listener as a slider move would; the
        // listener stores the raw value and retitles the preference.
        font.callChangeListener(20);
        assertEquals(20, prefs.getInt(app.getString(R.string.key_font_size), 0));
        assertEquals("Font size - 33", font.getTitle().toString());
        SeekBarPreference rate = pref(R.string.key_Speech_Rate);
        // Speech rate and pitch titles show the stored value divided by 100: 150 shows 1.5 and 50
        // shows 0.5, with 1.0 before any change.
        assertEquals("Speech rate - 1.0", rate.getTitle().toString());
        rate.callChangeListener(150);
        assertEquals(150, prefs.getInt(app.getString(R.string.key_Speech_Rate), 0));
        assertEquals("Speech rate - 1.5", rate.getTitle().toString());
        SeekBarPreference pitch = pref(R.string.key_Pitch_Rate);
        pitch.callChangeListener(50);
        assertEquals(50, prefs.getInt(app.getString(R.string.key_Pitch_Rate), 0));
        assertEquals("Pitch - 0.5", pitch.getTitle().toString());
    }

    @Test
    public void nightModeIsAppliedAndTheScreenRecreated() throws Exception {
        // AppCompat recreates every live activity: forget those other tests left behind
        ReflectionHelpers.<Collection<?>>getStaticField(AppCompatDelegate.class, "sActivityDelegates").clear();
        openSettings();
        this.<SwitchPreference>pref(R.string.key_Night_Mode).setChecked(true);
        TestSupport.settle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Applying the mode recreates the screen, so the instance opened here ends up destroyed.
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void showAuthorNameRestartsTheAppAfterThreeSeconds() throws Exception {
        openSettings();
        this.<SwitchPreference>pref(R.string.key_show_authorname).setChecked(true);
        // No restart has started after the first 400 ms; 200 ms more brings it.
        TestSupport.settle(Duration.ofMillis(400));
        assertNull(shadowOf(activity).getNextStartedActivity());
        TestSupport.settle(Duration.ofMillis(200));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), restart.getComponent().getClassName());
        // The restart carries FLAG_ACTIVITY_CLEAR_TASK, so the old task's activities are cleared
        // when IntroActivity starts.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void updateCheckOpensThePlayStoreOnlyForANewerStoredVersion() throws Exception {
        openSettings();
        // The stored version is compared with the app's own 1.2. Here 1.1 is not newer, so nothing
        // starts and a toast says so.
        store.putString("NEW_VERSION", "1.1");
        assertNull(tap(R.string.key_update_to_latest));
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());

        // Here 1.3 is newer, so the store page opens and a toast announces it.
        store.putString("NEW_VERSION", "1.3");
        assertEquals("market://details?id=com.galnonia.truelove", tap(R.string.key_update_to_latest).getDataString());
        assertEquals("A new version is available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWithNoEmailAppShowsTheErrorToastAndSpeechSettingsWithNoneStayOpen() throws Exception {
        openSettings();
        // With activity checking on, Robolectric throws ActivityNotFoundException for intents that
        // no activity resolves, so nothing is recorded as started.
        shadowOf(app).checkActivities(true);
        assertNull(tap(R.string.key_send_feedback));
        // The feedback handler catches that failure and shows the error message toast.
        assertEquals(app.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        assertNull(tap(R.string.key_tts_settings));
        // The speech settings tap starts nothing either, and the screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void creditsShowTheHtmlWithWorkingLinksAndBackReturns() throws Exception {
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class, new Intent(app, CreditsActivity.class)).setup().get();
        TextView text = credits.findViewById(R.id.librariesCredits);
        // The credits HTML renders as text that begins with the libraries heading.
        assertTrue(text.getText().toString().startsWith("Libraries\nGlide"));
        // LinkMovementMethod is what makes the URL spans respond to clicks.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        // There are twelve URL spans; clicking the first starts a view intent for its URL.
        assertEquals(12, links.length);
        links[0].onClick(text);
        assertEquals("https://github.com/bumptech/glide", shadowOf(credits).getNextStartedActivity().getDataString());
        clickToolbarBack(credits, R.id.credits_toolbar);
    }

    @Test
    public void aboutShowsTheVersionAndShareRateAndEmailDoWhatTheirListenersDo() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
        // The version text shows the app version, 1.2.
        assertEquals("version: 1.2", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals(app.getString(R.string.about_support), ((TextView) about.findViewById(R.id.about_support)).getText().toString());

        about.findViewById(R.id.shareImageViewId).performClick();
        // The share button starts a chooser whose wrapped intent's text ends with the app's store
        // page link.
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.galnonia.truelove"));
        about.findViewById(R.id.rateTextViewId).performClick();
        assertEquals("market://details?id=com.galnonia.truelove", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.emailImageViewId).performClick();
        // The email button starts the same feedback email chooser as the Settings preference.
        assertSendsFeedbackEmail(shadowOf(about).getNextStartedActivity());
        clickToolbarBack(about, R.id.about_toolbar);
    }
}
