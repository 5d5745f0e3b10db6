/*
 * Builds the app's settings screen from a preference XML resource and wires each entry to an
 * action: opening reminder, credits and text-to-speech screens, sending feedback, checking for
 * updates, following on Instagram, and adjusting font size, speech rate and pitch. Reminders are
 * read from PreferenceStore, sorted by time and summarised on the reminder entry whenever the
 * fragment resumes. The fragment listens for shared-preference changes only between onResume and
 * onPause. A change to the notification switch reschedules or cancels every stored reminder alarm
 * through NotificationHelper. A change to night mode recreates the activity, and a change to the
 * author-name option relaunches the app.
 */
package app.obsavia;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.CreditsActivity;
import com.galnonia.truelove.activities.NotificationListActivity;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.PreferenceStore;
import app.model.LocalAlarm;
import app.notify.NotificationHelper;

import java.util.ArrayList;
import java.util.Collections;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    public Preference reminderPref=null;
    public SwitchPreference notificationSwitch=null;
    /**
     * Store holding the reminder list and the app's own preference values; set in
     * onCreatePreferences and used by the click handlers, onResume and the change listener.
     */
    public PreferenceStore reminderStore=null;
    public SharedPreferences prefs =null;

    /**
     * Cached copy of the notification-enable flag, refreshed in onResume and by the change
     * listener; the reminder click handler reads it to decide whether to switch notifications back
     * on.
     */
    public boolean notificationsEnabled=true;
    public FirebaseAnalytics analytics;
    public Dialog progressDialog=null;

    /**
     * Simple class name, passed as the source tag on every analytics event logged here.
     */
    public String tag=this.getClass().getSimpleName();

    // Orders reminders by hour, then by minute within the same hour
    public static void sortReminders(ArrayList<LocalAlarm> alarmsList){
        int i, j;
        // First pass is an exchange sort on hour alone: each later element with a smaller hour is
        // swapped into position i, so hours 9, 7, 9 become 7, 9, 9 after this loop.
        for (i = 0; i < alarmsList.size(); i++) {
            for (j = i + 1; j <= alarmsList.size() - 1; j++)
                if (alarmsList.get(i).hour > alarmsList.get(j).hour) {
                    Collections.swap(alarmsList, i, j);
                }
        }

        // Second pass compares only pairs with equal hours; since the first pass grouped equal
        // hours together, swapping on a larger minute sorts each group, e.g. 9:30, 9:05 becomes
        // 9:05, 9:30.
        for (i = 0; i < alarmsList.size(); i++) {
            for (j = i + 1; j <= alarmsList.size() - (1); j++)

                if (alarmsList.get(i).hour == alarmsList.get(j).hour) {
                    LocalAlarm alarm1=alarmsList.get(i);
                    LocalAlarm alarm2=alarmsList.get(j);
                    if(alarm1.minute >alarm2.minute){
                        Collections.swap(alarmsList, alarmsList.indexOf(alarm1),alarmsList.indexOf(alarm2));
                    }
                }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.pref_main, rootKey);

        // All setup runs inside one try, so if any preference key is missing from the XML,
        // findPreference returns null, the first dereference throws, and every entry after it is
        // left without a listener; the exception is only logged.
        try {
            analytics = FirebaseAnalytics.getInstance(getActivity());
            reminderStore=PreferenceStore.getInstance(getActivity());
            reminderStore.prefs.getString("KEY_NOTIFICATION_DATE_TIME","08:00");

            prefs = getPreferenceManager().getSharedPreferences();
            notificationsEnabled=prefs.getBoolean(getString(R.string.key_notification_enable),true);
            reminderPref=findPreference(getString(R.string.key_reminder_datetime));
            notificationSwitch=((SwitchPreference)findPreference(getString(R.string.key_notification_enable)));

            Preference feedbackPreference = findPreference(getString(R.string.key_send_feedback));
            feedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    AppUtils.vibrateShort(getActivity());
                    AppUtils.sendFeedbackEmail(getActivity());
                    AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","SETTINGS","SEND_FEEDBACK");
                    return true;
                }});

            // Tapping the reminder entry opens the reminder list; if notifications were off, it
            // also checks the switch and saves the flag, so the listener's enable branch
            // reschedules the stored reminders.
            Preference reminderPreference = findPreference(getString(R.string.key_reminder_datetime));
            reminderPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    AppUtils.vibrateShort(getActivity());
                  startActivity(new Intent(getActivity(), NotificationListActivity.class));
                if(!notificationsEnabled){
                    notificationSwitch.setChecked(true);
                    reminderStore.saveBoolean(getString(R.string.key_notification_enable),true);
                }

                    return true;
                }});

            Preference creditsPreference = findPreference(getString(R.string.key_credit_quality));
            creditsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                  AppUtils.vibrateShort(getActivity());

                  Intent creditsIntent=new Intent(getActivity(), CreditsActivity.class);
                  startActivity(creditsIntent);
                  AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","SETTINGS","CREDITS");
                  return true;
                }});

            Preference privacyPolicyPreference = findPreference(getString(R.string.key_privacy_policy));
            privacyPolicyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                  AppUtils.vibrateShort(getActivity());

                  AppUtils.openUrl(getActivity(),getResources().getString(R.string.privacy_policy_url));
                  AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","SETTINGS","PRIVACY_POLICY");
                  return true;
                }});

            SeekBarPreference fontPreference=(SeekBarPreference)findPreference(getString(R.string.key_font_size));

            // Each of the three seek bars gets the same handling: the listener returns false, so
            // the library does not apply the new value itself; the listener stores it through
            // setValue and rewrites the title, so the title always shows the current number.
            fontPreference.setMin(5);
            fontPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                        int size = (Integer)newValue;

                        fontPreference.setValue(size);

                        fontPreference.setTitle("Font size - " + (int) AppUtils.snapToStep(size));

                    AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","SETTINGS","FONT_ADJUST");

                    return false;
                }
            });

            // Sets the initial title from the stored value before any change event, falling back
            // to 0 when nothing is stored yet.
            fontPreference.setTitle("Font size - " + (int) AppUtils.snapToStep(prefs.getInt(getString(R.string.key_font_size), 0)));

//       Speech Rate

            int speechRate=prefs.getInt(getString(R.string.key_Speech_Rate),100);
            int pitchRate=prefs.getInt(getString(R.string.key_Pitch_Rate),100);

            SeekBarPreference speechRatePreference=(SeekBarPreference)findPreference(getString(R.string.key_Speech_Rate));

            speechRatePreference.setMin(10);
            speechRatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    int rate = (Integer)newValue;

                    speechRatePreference.setValue(rate);

                    speechRatePreference.setTitle("Speech rate - " + AppUtils.formatRating(rate));

                    AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","SETTINGS","SPEECH_ADJUST");

                    return false;
                }
            });

            speechRatePreference.setTitle("Speech rate - " + AppUtils.formatRating(speechRate));


//            Pitch

            SeekBarPreference pitchRatePreference=(SeekBarPreference)findPreference(getString(R.string.key_Pitch_Rate));

            pitchRatePreference.setMin(10);
            pitchRatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    int rate = (Integer)newValue;
                    pitchRatePreference.setValue(rate);
                    pitchRatePreference.setTitle("Pitch - " + AppUtils.formatRating(rate));

                    AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","SETTINGS","PITCH_ADJUST");

                    return false;
                }
            });

            pitchRatePreference.setTitle("Pitch - " + AppUtils.formatRating(pitchRate));

//            tts settings

            Preference ttsSettingsPreference = findPreference(getString(R.string.key_tts_settings));
            ttsSettingsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                  AppUtils.vibrateShort(getActivity());

                  Intent intent = new Intent();
                  // Opens the system text-to-speech settings screen; on devices without that
                  // screen the ActivityNotFoundException is logged and the tap still counts as
                  // handled.
                  intent.setAction("com.android.settings.TTS_SETTINGS");
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  try {
                      startActivity(intent);
                  } catch (ActivityNotFoundException e) {
                      AppUtils.logException(e);
                  }
                  AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","SETTINGS","TTS_SETTINGS");

                  return true;
                }});

            Preference updatePreference = findPreference(getString(R.string.key_update_to_latest));
            updatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                  AppUtils.vibrateShort(getActivity());

                  try{
                      // Compares this build's version name with the version saved under
                      // NEW_VERSION, defaulting to "1.0"; when isNewerVersion reports true the
                      // Play Store listing opens with an update toast, otherwise a "latest
                      // version" toast shows. Any failure, such as a package lookup error, is only
                      // logged.
                      String savedVersion=reminderStore.prefs.getString("NEW_VERSION","1.0");

                      // version of this build
                      String buildVersion=getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                      if (AppUtils.isNewerVersion(buildVersion, savedVersion)){
                          AppUtils.openPlayStore(getActivity(),"com.galnonia.truelove");
                          AppUtils.showToast(getActivity(),getResources().getString(R.string.new_update_available_toast),Toast.LENGTH_LONG);
                      }else {
                          AppUtils.showToast(getActivity(),getResources().getString(R.string.latest_version_toast),Toast.LENGTH_LONG);
                      }

                  } catch (Exception e) {
                      AppUtils.logException(e);
                  }

                  AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","SETTINGS","UPDATE");
                  return true;
                }});

            Preference instaFollowPreference = findPreference(getString(R.string.key_follow_on_insta));
            instaFollowPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppUtils.vibrateShort(getActivity());

                    Context context=getActivity();
                    try {
                        String url=AdManager.instagramPage;
                        Uri uri = Uri.parse("https://www.instagram.com/"+url);
                        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                        // Targets the Instagram app first; if it is not installed, the same URI is
                        // opened with any app that can view it. Any other failure shows the
                        // generic error toast.
                        instagramIntent.setPackage("com.instagram.android");

                        try {
                            context.startActivity(instagramIntent);
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    uri));
                        }
                    } catch (Exception e) {
                        AppUtils.showToast(context, context.getString(R.string.error_msg),Toast.LENGTH_LONG);
                    }

                    AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","SETTINGS","INSTAGRAM");

                    return true;
                }});

        }
        catch (Exception e){
            AppUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so preference changes made
        // while the fragment is paused do not run the reschedule or restart logic.
        getPreferenceScreen().getSharedPreferences().
                unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().
                registerOnSharedPreferenceChangeListener(this);

        // Rebuilds the reminder summary on every resume so changes made in the reminder list
        // screen show up on return.
        try {
        ArrayList<LocalAlarm> reminders=reminderStore.getLocalAlarms();

            sortReminders(reminders);

        String all="";
        int counter=0;
        // Only non-null reminders with a non-empty label that are switched on are listed and
        // counted; e.g. "Morning" on, "Noon" off and "Night" on give "Morning, Night" with counter
        // 2.
        for(LocalAlarm r:reminders){
            if(r!=null && !r.label.isEmpty() && r.alarmOn) {
               all+=((!all.trim().isEmpty() && all.trim().length()>0) ? ", ":"")+r.label;
               counter++;
            }
        }

        // With no active labelled reminder, the summary falls back to a prompt to add one.
        all=all.isEmpty()?"Tap to add reminders":all;
        reminderPref.setSummary(all);

        notificationsEnabled=prefs.getBoolean(getString(R.string.key_notification_enable),true);

        // The switch is shown on only when there is at least one active reminder and the stored
        // flag is true. Because the listener is already registered above, turning the switch off
        // here stores false and can reach the disable branch of onSharedPreferenceChanged.
        notificationSwitch.setChecked((counter>0) && notificationsEnabled);

    } catch (Exception e) {
        AppUtils.logException(e);
    }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key){
        if (getString(R.string.key_notification_enable).equals(key)) {

            // Defaults to false here, unlike the true default used when the fragment reads the
            // same key elsewhere.
            boolean notificationEnabled = sharedPreferences.getBoolean(key,false);
            // reminderPref stays null if onCreatePreferences failed before finding it, so the
            // handler stops rather than touching a missing preference.
            if (reminderPref==null) return;

            if(notificationEnabled){
                notificationsEnabled=true;

                if(!reminderPref.isEnabled()){
                    reminderPref.setEnabled(true);
                }

                try {
                    Context context = getActivity();

                    ArrayList<LocalAlarm> reminders = reminderStore.getLocalAlarms();
                    if (reminders!=null) {
                        // Turning notifications on with no stored reminders sends the user to the
                        // reminder list to create one, since there is nothing to schedule.
                        if(reminders.size()==0){
                            startActivity(new Intent(context, NotificationListActivity.class));
                        }else {
                            String all="";
                            // Each reminder is removed from the store, its old alarm cancelled, a
                            // new daily alarm scheduled at its hour and minute, and the copy with
                            // the new alarm id and alarmOn set is stored again. The summary here
                            // lists every reminder, including ones with empty labels, unlike the
                            // filtered summary built in onResume.
                            for (LocalAlarm r : reminders) {
                                reminderStore.removeLocalAlarm(context,r);
                                NotificationHelper.cancelAlarm(context, r.alarmId);
                                long newAlarmId = NotificationHelper.scheduleDailyAlarm(context,r.hour, r.minute);
                                r.alarmId = newAlarmId;
                                r.alarmOn = true;
                                reminderStore.addLocalAlarm(context, r);

                                all+=((!all.trim().isEmpty() && all.trim().length()>0) ? ", ":"")+r.label;
                            }
                            reminderPref.setSummary(all);
                        }
                    }
                }  catch (Exception e) {
                    AppUtils.logException(e);
                }
            }else{
                // Turning notifications off cancels each reminder's alarm and stores it again with
                // alarmOn false, so the reminders are kept and can be rescheduled later; a null
                // list throws inside the try and is only logged.
                notificationsEnabled=false;
                try {
                    Context context = getActivity();
                    ArrayList<LocalAlarm> reminders = reminderStore.getLocalAlarms();
                    for (LocalAlarm r : reminders) {
                        reminderStore.removeLocalAlarm(context,r);
                        NotificationHelper.cancelAlarm(context, r.alarmId);
                        r.alarmOn = false;
                        reminderStore.addLocalAlarm(context, r);
                    }
                    reminderPref.setSummary("Tap to add reminders");
                }  catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        }
        else if (getString(R.string.key_Night_Mode).equals(key)) {
            boolean isChecked = sharedPreferences.getBoolean(key,false);
            AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","SETTINGS",isChecked ? "NIGHT_MODE":"DAY_MODE");
            // Logs which mode was chosen, then applies it; applying recreates the activity.
            applyNightMode(isChecked);
        }else if (getString(R.string.key_show_authorname).equals(key)) {

            sharedPreferences.getBoolean(key,false);
            // Changing the author-name option shows a loading dialog, then relaunches the app
            // after 3000 ms.
            progressDialog=AppUtils.showLoadingDialog(getActivity(),progressDialog,true,"Please wait while we reload the app...");

            // restart the app after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    {
                        AppUtils.showLoadingDialog(getActivity(),progressDialog,false,"");
                        try {
                            PackageManager pm = getContext().getPackageManager();
                            Intent appRestart = pm.getLaunchIntentForPackage(getContext().getPackageName());

                            // CLEAR_TASK with the launch intent clears the existing task, so the
                            // app restarts from its launcher activity instead of stacking a new
                            // copy on top.
                            appRestart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            appRestart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            startActivity(appRestart);
                        }catch (Exception e){
                            AppUtils.logException(e);
                        }
                    }
                }
            }, 3000L);
        }
    }

    public void applyNightMode(boolean isChecked){
        try {

            // The toast is shown only when enabling; disabling switches silently.
            if (isChecked) {
                AppUtils.showToast(getActivity(),"Night Mode Activated",Toast.LENGTH_SHORT);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            // setDefaultNightMode changes the app-wide default, and recreating the activity, and
            // its parent when one exists, makes the new theme take effect at once. A detached
            // fragment makes getActivity() null, and the resulting exception is only logged.
            getActivity().recreate();
            if (getActivity() != null && getActivity().getParent() != null) {
                getActivity().getParent().recreate();
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
