package app.obsavia;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.CreditsActivity;
import com.galnonia.truelove.activities.NotificationListActivity;

import d.s.f_2;
import d.s.i_2;
import d.s.j_2;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.PreferenceStore;
import app.model.LocalAlarm;
import app.notify.NotificationHelper;

import java.util.ArrayList;
import java.util.Collections;

public class SettingsFragment extends f_2 implements SharedPreferences.OnSharedPreferenceChangeListener {
    public Preference reminderPref=null;
    public SwitchPreference notificationSwitch=null;
    public PreferenceStore reminderStore=null;
    public SharedPreferences prefs =null;

    public boolean notificationsEnabled=true;
    public FirebaseAnalytics analytics;
    public Dialog progressDialog=null;

    public String tag=this.getClass().getSimpleName();

    // Orders reminders by hour, then by minute within the same hour
    public static void sortReminders(ArrayList<LocalAlarm> alarmsList){
        int i, j;
        for (i = 0; i < alarmsList.size(); i++) {
            for (j = i + 1; j <= alarmsList.size() - 1; j++)
                if (alarmsList.get(i).hour > alarmsList.get(j).hour) {
                    Collections.swap(alarmsList, i, j);
                }
        }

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
    public void L0(Bundle savedInstanceState, String rootKey) {
        j_2 preferenceManager = Y;

        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }

        Context context = n();

        preferenceManager.e = true;
        i_2 inflater = new i_2(context, preferenceManager);
        XmlResourceParser parser = context.getResources().getXml(R.xml.pref_main);
        Preference rootPreferences;
        try {
            rootPreferences = (Preference)inflater.c(parser, (Preference)null);
        } finally {
            parser.close();
        }

        PreferenceScreen preferenceScreen = (PreferenceScreen)rootPreferences;
        ((Preference)preferenceScreen).L(preferenceManager);

        SharedPreferences.Editor editor = preferenceManager.d;
        if (editor != null) {
            editor.apply();
        }

        preferenceManager.e = false;

        Preference targetPreference = preferenceScreen;
        if (rootKey != null) {
            targetPreference = preferenceScreen.v0(rootKey);
            if (!(targetPreference instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
            }
        }

        j_2 preferenceManager2 = Y;
        PreferenceScreen screen = (PreferenceScreen)targetPreference;
        PreferenceGroup oldScreen = preferenceManager2.g;
        boolean screenChanged = (screen != oldScreen);
        if (screenChanged) {
            if (oldScreen != null) {
                oldScreen.V();
            }

            preferenceManager2.g = screen;
        }

        if (screenChanged && screen != null) {
            a0 = true;
            if (b0 && !d0.hasMessages(1)) {
                d0.obtainMessage(1).sendToTarget();
            }
        }

        try {
            if (O == null) {
                q0(null);
            }
            analytics = FirebaseAnalytics.getInstance(j());
            reminderStore=PreferenceStore.getInstance(j());
            reminderStore.prefs.getString("KEY_NOTIFICATION_DATE_TIME","08:00");

            prefs = Y.c();
            notificationsEnabled=prefs.getBoolean(G(R.string.key_notification_enable),true);
            reminderPref=e(G(R.string.key_reminder_datetime));
            notificationSwitch=((SwitchPreference)e(G(R.string.key_notification_enable)));

            Preference feedbackPreference = e(G(R.string.key_send_feedback));
            feedbackPreference.i = new Preference.e_2() {
                @Override
                public boolean a(Preference preference) {

                    AppUtils.onTap(j());
                    AppUtils.sendFeedback(j());
                    AppUtils.logEvent(analytics,tag,"EVENT","SETTINGS","SEND_FEEDBACK");
                    return true;
                }};

            Preference reminderPreference = e(G(R.string.key_reminder_datetime));
            reminderPreference.i = new Preference.e_2() {
                @Override
                public boolean a(Preference preference) {

                  boolean wasEnabled=notificationsEnabled;
                    AppUtils.onTap(j());
                  I0(new Intent(j(), NotificationListActivity.class));
                if(!notificationsEnabled){
                    notificationSwitch.v0(true);
                    reminderStore.saveBoolean(G(R.string.key_notification_enable),true);
                }

                    return true;
                }};

            Preference creditsPreference = e(G(R.string.key_credit_quality));
            creditsPreference.i = new Preference.e_2() {
                @Override
                public boolean a(Preference preference) {

                  AppUtils.onTap(j());

                  Intent creditsIntent=new Intent(j(), CreditsActivity.class);
                  I0(creditsIntent);
                  AppUtils.logEvent(analytics,tag,"EVENT","SETTINGS","CREDITS");
                  return true;
                }};

            Preference privacyPolicyPreference = e(G(R.string.key_privacy_policy));
            privacyPolicyPreference.i = new Preference.e_2() {
                @Override
                public boolean a(Preference preference) {

                  AppUtils.onTap(j());

                  AppUtils.openUrl(j(),C().getString(R.string.privacy_policy_url));
                  AppUtils.logEvent(analytics,tag,"EVENT","SETTINGS","PRIVACY_POLICY");
                  return true;
                }};

            SeekBarPreference fontPreference=(SeekBarPreference)e(G(R.string.key_font_size));

            fontPreference.v0(5);
            fontPreference.h = new Preference.d_2() {
                @Override
                public boolean a(Preference preference, Object newValue) {
                        int size = (Integer)newValue;

                        fontPreference.w0(size, true);

                        fontPreference.s0("Font size - " + AppUtils.fontSizeLabel(size));

                    AppUtils.logEvent(analytics,tag,"EVENT","SETTINGS","FONT_ADJUST");

                    return false;
                }
            };

            fontPreference.s0("Font size - " + AppUtils.fontSizeLabel(prefs.getInt(G(R.string.key_font_size), 0)));

//       Speech Rate

            int speechRate=prefs.getInt(G(R.string.key_Speech_Rate),100);
            int pitchRate=prefs.getInt(G(R.string.key_Pitch_Rate),100);

            SeekBarPreference speechRatePreference=(SeekBarPreference)e(G(R.string.key_Speech_Rate));

            speechRatePreference.v0(10);
            speechRatePreference.h = new Preference.d_2() {
                @Override
                public boolean a(Preference preference, Object newValue) {
                    int rate = (Integer)newValue;

                    speechRatePreference.w0(rate, true);

                    speechRatePreference.s0("Speech rate - " + AppUtils.rateLabel(rate));

                    AppUtils.logEvent(analytics,tag,"EVENT","SETTINGS","SPEECH_ADJUST");

                    return false;
                }
            };

            speechRatePreference.s0("Speech rate - " + AppUtils.rateLabel(speechRate));


//            Pitch

            SeekBarPreference pitchRatePreference=(SeekBarPreference)e(G(R.string.key_Pitch_Rate));

            pitchRatePreference.v0(10);
            pitchRatePreference.h = new Preference.d_2() {
                @Override
                public boolean a(Preference preference, Object newValue) {
                    int rate = (Integer)newValue;
                    pitchRatePreference.w0(rate, true);
                    pitchRatePreference.s0("Pitch - " + AppUtils.rateLabel(rate));

                    AppUtils.logEvent(analytics,tag,"EVENT","SETTINGS","PITCH_ADJUST");

                    return false;
                }
            };

            pitchRatePreference.s0("Pitch - " + AppUtils.rateLabel(pitchRate));

//            tts settings

            Preference ttsSettingsPreference = e(G(R.string.key_tts_settings));
            ttsSettingsPreference.i = new Preference.e_2() {
                @Override
                public boolean a(Preference preference) {

                  AppUtils.onTap(j());

                  Intent intent = new Intent();
                  intent.setAction("com.android.settings.TTS_SETTINGS");
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  I0(intent);
                  AppUtils.logEvent(analytics,tag,"EVENT","SETTINGS","TTS_SETTINGS");

                  return true;
                }};

            Preference updatePreference = e(G(R.string.key_update_to_latest));
            updatePreference.i = new Preference.e_2() {
                @Override
                public boolean a(Preference preference) {

                  AppUtils.onTap(j());

                  try{
                      String savedVersion=reminderStore.prefs.getString("NEW_VERSION","1.0");

                      // version of this build
                      float fVersion=Float.parseFloat("1.2");
                      float sVersion=Float.parseFloat(savedVersion);
                      if (fVersion<sVersion ){
                          AppUtils.openStorePage(j(),"com.galnonia.truelove");
                          AppUtils.showToast(j(),C().getString(R.string.new_update_available_toast),Toast.LENGTH_LONG);
                      }else {
                          AppUtils.showToast(j(),C().getString(R.string.latest_version_toast),Toast.LENGTH_LONG);
                      }

                  } catch (Exception e) {
                      AppUtils.logException(e);
                  }

                  AppUtils.logEvent(analytics,tag,"EVENT","SETTINGS","UPDATE");
                  return true;
                }};

            Preference instaFollowPreference = e(G(R.string.key_follow_on_insta));
            instaFollowPreference.i = new Preference.e_2() {
                @Override
                public boolean a(Preference preference) {
                    AppUtils.onTap(j());

                    Context context=j();
                    try {
                        String url=AdManager.CAPTURED_QUOTES_DIRECTORY_NAME;
                        Uri uri = Uri.parse("https://www.instagram.com/"+url);
                        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                        likeIng.setPackage("com.instagram.android");

                        try {
                            context.startActivity(likeIng);
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    uri));
                        }
                    } catch (Exception e) {
                        AppUtils.showToast(context, context.getString(R.string.error_msg),Toast.LENGTH_LONG);
                    }

                    AppUtils.logEvent(analytics,tag,"EVENT","SETTINGS","INSTAGRAM");

                    return true;
                }};

        }
        catch (Exception e){
            AppUtils.logException(e);
        }
    }

    @Override
    public void V() {
        super.V();
    }

    @Override
    public void d0() {
        super.d0();
        Y.g.y().
                unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void i0() {
        super.i0();
        Y.g.y().
                registerOnSharedPreferenceChangeListener(this);

        try {
        ArrayList<LocalAlarm> reminders=reminderStore.getReminders();

            sortReminders(reminders);

        String all="";
        int counter=0;
        for(LocalAlarm r:reminders){
            if(r!=null && !r.label.isEmpty() && r.alarmOn) {
               all+=((!all.trim().isEmpty() && all.trim().length()>0) ? ", ":"")+r.label;
               counter++;
            }
        }

        all=all.isEmpty()?"Tap to add reminders":all;
        reminderPref.r0(all);

        notificationsEnabled=prefs.getBoolean(G(R.string.key_notification_enable),true);

        notificationSwitch.v0((counter>0) && notificationsEnabled);

    } catch (Exception e) {
        AppUtils.logException(e);
    }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key){
        if (G(R.string.key_notification_enable).equals(key)) {

            boolean notificationEnabled = sharedPreferences.getBoolean(key,false);
            if (reminderPref==null) return;

            if(notificationEnabled){
                notificationsEnabled=true;

                if(!reminderPref.s){
                    reminderPref.s=true;
                    reminderPref.I(reminderPref.t0());
                    reminderPref.E();
                }

                try {
                    Context context = j();

                    ArrayList<LocalAlarm> reminders = reminderStore.getReminders();
                    if (reminders!=null) {
                        if(reminders.size()==0){
                            I0(new Intent(context, NotificationListActivity.class));
                        }else {
                            String all="";
                            for (LocalAlarm r : reminders) {
                                reminderStore.removeReminder(context,r);
                                NotificationHelper.cancelAlarm(context, r.alarmId);
                                int notificationIdAddContext = NotificationHelper.scheduleAlarm(context,r.hour, r.minute);
                                r.alarmId = notificationIdAddContext;
                                r.alarmOn = true;
                                reminderStore.addReminder(context, r);

                                all+=((!all.trim().isEmpty() && all.trim().length()>0) ? ", ":"")+r.label;
                            }
                            reminderPref.r0(all);
                        }
                    }
                }  catch (Exception e) {
                    AppUtils.logException(e);
                }
            }else{
                notificationsEnabled=false;
                try {
                    Context context = j();
                    ArrayList<LocalAlarm> reminders = reminderStore.getReminders();
                    for (LocalAlarm r : reminders) {
                        reminderStore.removeReminder(context,r);
                        NotificationHelper.cancelAlarm(context, r.alarmId);
                        r.alarmOn = false;
                        reminderStore.addReminder(context, r);
                    }
                    reminderPref.r0("Tap to add reminders");
                }  catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        }
        else if (G(R.string.key_Night_Mode).equals(key)) {
            boolean isChecked = sharedPreferences.getBoolean(key,false);
            AppUtils.logEvent(analytics,tag,"EVENT","SETTINGS",isChecked ? "NIGHT_MODE":"DAY_MODE");
            applyNightMode(isChecked);
        }else if (G(R.string.key_show_authorname).equals(key)) {

            sharedPreferences.getBoolean(key,false);
            progressDialog=AppUtils.toggleProgressDialog(j(),progressDialog,true,"Please wait while we reload the app...");

            // restart the app after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    {
                        AppUtils.toggleProgressDialog(j(),progressDialog,false,"");
                        try {
                            PackageManager pm = n().getPackageManager();
                            Intent appRestart = pm.getLaunchIntentForPackage(n().getPackageName());

                            appRestart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            appRestart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            I0(appRestart);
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

            // 2 = night mode on, 1 = night mode off
            if (isChecked) {
                AppUtils.showToast(j(),"Night Mode Activated",Toast.LENGTH_SHORT);
                d.b.c.n_2.y(2);
            } else {
                d.b.c.n_2.y(1);
            }
            j().recreate();
            if (j() != null && j().getParent() != null) {
                j().getParent().recreate();
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
