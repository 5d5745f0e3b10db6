package com.galnonia.truelove.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import app.listeners.NotificationLoadTask;
import app.listeners.NotificationBackClick;
import app.listeners.NotificationAddAlarmClick;
import app.listeners.ReminderGuideClickListener;
import app.listeners.NotificationLoadRunnable;
import app.ui.adapters.Selectable;
import app.ui.adapters.NotificationListAdapter;
import app.ui.adapters.ItemEventListener;
import app.model.LocalAlarm;
import app.notify.NotificationHelper;
import app.ads.AdManager;
import app.ads.PreferenceStore;
import app.ads.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Provides the UI interface for creating and editing notifications.
 */
public class NotificationListActivity extends AppCompatActivity{

    public FrameLayout adContainer;
    public AdView adView;
    public MaterialButton reminderButton = null;
    public RecyclerView alarmList = null;
    public NotificationListAdapter alarmAdapter = null;
    public ArrayList<LocalAlarm> alarms = null;
    public LocalAlarm selectedAlarm = null;
    public PreferenceStore prefs = null;
    public boolean isAlarmUpdating = false;
    public boolean isDialogShowing = false;
    public Intent launchIntent = null;
    public boolean hasAutoStartIntent = false;
    public Activity hostActivity = null;
    public ProgressDialog progressDialog;
    public FirebaseAnalytics analytics;

    // Screen name used for analytics events
    public String tag = this.getClass().getSimpleName();

    /**
     * Sorts the provided array of alarms in ascending order.
     * @param alarmArray the alarms to sort by hour and then by minute.
     */
    public static void sortAlarms(ArrayList<LocalAlarm> alarmArray){
        // Sorts in place in two exchange passes. The first orders by hour only. The second
        // reorders entries within each run of equal hours by minute. Example: 9:30, 8:15, 9:05
        // becomes 8:15, 9:30, 9:05 after the first pass, then 8:15, 9:05, 9:30. Any exception,
        // such as a null list or element, is logged and the list is left as far as it got.
        try{
            for (int i = 0; i < alarmArray.size(); i++) {
                for (int j = i+1; j <= alarmArray.size()-1; j++) {
                    if(alarmArray.get(i).hour > alarmArray.get(j).hour){
                        Collections.swap(alarmArray, i, j);
                    }
                }
            }

            for (int i = 0; i < alarmArray.size(); i++) {
                for (int j = i+1; j <= alarmArray.size()-1; j++) {
                    if(alarmArray.get(i).hour == alarmArray.get(j).hour){
                        LocalAlarm firstAlarm = alarmArray.get(i);
                        LocalAlarm secondAlarm = alarmArray.get(j);
                        try{
                            if(firstAlarm.minute > secondAlarm.minute){
                                Collections.swap(
                                        alarmArray,
                                        alarmArray.indexOf(firstAlarm),
                                        alarmArray.indexOf(secondAlarm)
                                );
                            }
                        }
                        catch (Exception e){
                            // Log the error message
                            AppUtils.logException(e);
                        }
                    }
                }
            }
        }
        catch (Exception e){
            // Log the error message
            AppUtils.logException(e);
        }
    }
    /**
     * Display alarms in a list.
     */
    public void setupAlarmList(){
        try{
            // Throws on a null list, so the catch below shows the error toast instead of building
            // an adapter.
            alarms.size();
            // Sorting before the adapter is built makes rows appear in time order. Positions
            // reported by the adapter then index this sorted list.
            sortAlarms(alarms);
            alarmAdapter = new NotificationListAdapter(hostActivity, alarms);
            alarmList.setAdapter(alarmAdapter);

            // Attach an adapter event handler
            alarmAdapter.listener = new ItemEventListener() {
                @Override
                public void onItemEvent(View view, int position, Object data) {

                    LocalAlarm selectedData = alarms.get(position);
                    if(selectedData!=null){
                        // selectedAlarm must be set before either branch below, because the
                        // options menu, the edit picker and removeSelectedAlarm all read it.
                        selectedAlarm = (LocalAlarm)data;
                        View v = alarmList.findViewHolderForAdapterPosition(position).itemView;

                        if(view.getId()==R.id.notification_item_Options){
                            TextView text = v.findViewById(R.id.notification_item_Options);
                            showAlarmMoreOptions(text);
                            AppUtils.logAnalyticsEvent(analytics, tag, "EVENT", "NOTIFICATION_LIST", "MORE_OPTIONS");
                        }
                        else{
                            openEditPicker(NotificationListActivity.this);
                            AppUtils.logAnalyticsEvent(analytics, tag, "EVENT", "NOTIFICATION_LIST", "EDIT_ALARM_ROW");
                        }

                        // Every row interaction counts toward the ad action counter, whichever
                        // branch ran.
                        AdManager.countAction();
                    }
                    else{
                        AppUtils.showToast(hostActivity, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    }
                }
            };

            // Handle checkbox selection events
            alarmAdapter.toggleListener = new Selectable() {
                @Override
                public void onItemSelected(View view, int position, Object data, boolean isSelected) {
                    try{
                        LocalAlarm toggledAlarm = (LocalAlarm) data;
                        if(isSelected){
                            // Schedule the daily notification alarm again
                            toggledAlarm.alarmId = NotificationHelper.scheduleDailyAlarm(hostActivity, toggledAlarm.hour, toggledAlarm.minute);
                        }
                        else{
                            // Cancel the daily notification alarm
                            NotificationHelper.cancelAlarm(hostActivity, toggledAlarm.alarmId);
                        }
                        // Set only after scheduling or cancelling returns. If either throws, the
                        // flag and the saved list stay as they were.
                        toggledAlarm.alarmOn = isSelected;
                        // Saves the whole list, so the toggled alarm's new id and flag persist
                        // together.
                        prefs.saveLocalAlarms(alarms);
                    }
                    catch (Exception e){
                        // Log the error message
                        AppUtils.logException(e);
                    }
                }
            };

        }
        catch (Exception e){
            AppUtils.showToast(hostActivity, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.dismissSafely(progressDialog);

            // Log the error message
            AppUtils.logException(e);
        }
    }
    /**
     * Action taken when the user presses the back button.
     */
    @Override
    public void onBackPressed() {
        try {

            // With ads enabled, nothing in this branch calls finish or super.onBackPressed.
            if (!AdManager.bannerEnabled) {
                finish();
            } else {
                AdManager.countAction();
                AdManager.maybeShowInterstitial(NotificationListActivity.this,true);
                // Check for at least one generated notification time
                ArrayList<LocalAlarm> activeAlarms = prefs.getLocalAlarms();
                int count = 0;
                for (LocalAlarm alarm : activeAlarms) {
                    if (alarm != null && alarm.alarmOn) {
                        count += 1;
                    }
                }
                if(count==0){
                    AppUtils.showToast(NotificationListActivity.this, "Kindly add/enable at least one daily notification", Toast.LENGTH_LONG);
                }
                //Log the settings event count
                AppUtils.logAnalyticsEvent(analytics, tag, "EVENT", "SETTINGS", "NOT_FREQUENCY:"+count);
            }
        }
        catch (Exception e){
            // Any failure falls back to a plain finish, so back still leaves the screen.
            finish();

            // Log the error message
            AppUtils.logException(e);
        }
    }

    /**
     * Displays the notification activity.
     */
    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        setContentView(R.layout.activity_notification_list);

        // Cache the activity context
        hostActivity = NotificationListActivity.this;

        //Create progress dialog
        progressDialog = AppUtils.createProgressDialog(NotificationListActivity.this);

        //Ads related preferences
        try {
            // adView is only created when banners are enabled. onDestroy relies on it staying null
            // otherwise. Loading is posted to adContainer so it runs after the container is
            // attached.
            if (AdManager.bannerEnabled) {

                //Admob
                adContainer = findViewById(R.id.adView_notification_list);
                adView = new AdView(this);
                adContainer.post(new NotificationLoadTask(this));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }


        // Load the stored local notification items
        alarms = new ArrayList<LocalAlarm>();
        prefs = PreferenceStore.getInstance(hostActivity);
        analytics = FirebaseAnalytics.getInstance(hostActivity);
        // Replaces the empty list above with the stored alarms. Every later add, remove and sort
        // works on this instance.
        alarms = prefs.getLocalAlarms();

        try {
            // Set custom properties for the header toolbar
            Toolbar toolbar = findViewById(R.id.notificationlist_toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_notification_list_header));
            getDelegate().setSupportActionBar(toolbar);

            // Set the listener event when the user clicks on the navigate back button
            toolbar.setNavigationOnClickListener(new NotificationBackClick(NotificationListActivity.this));

            // Notification instructions
            reminderButton = findViewById(R.id.notification_list_reminder_text);

            // Initialize the notification list view
            alarmList = findViewById(R.id.recycler_notification_list_view);
            alarmList.setHasFixedSize(true);
            alarmList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            alarmList.setLayoutManager(layoutManager);




            // Initialize the add alarm floating action button
            FloatingActionButton addReminder = findViewById(R.id.notification_add_alarm);
            addReminder.setOnClickListener(new NotificationAddAlarmClick(NotificationListActivity.this));

            // Set a click listener event for the reminder instructions
            reminderButton.setOnClickListener(new ReminderGuideClickListener(NotificationListActivity.this));

            // Stagger loading of the daily notification list items
            Handler customListHandler = new Handler();
            // The list is not built here. alarmAdapter stays null until setupAlarmList runs, and
            // showTimePicker's refresh depends on it.
            customListHandler.postDelayed(new NotificationLoadRunnable(NotificationListActivity.this), AppUtils.defaultDelay);
        }
        catch (Exception e){
            // Show an error message toast
            AppUtils.showToast(hostActivity, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.dismissSafely(progressDialog);

        }
    }

    /**
     * Shows the time picker for editing the selected notification.
     */
    public static void openEditPicker(NotificationListActivity notificationListActivity) {
        // Static helper that edits the activity's selectedAlarm, which must be non-null.
        // isAlarmUpdating is set before the read and is cleared only in onTimeSet, 1.5 s after a
        // time is chosen.
        try{
            // Confirm that the user intends to update the selected notification time
            notificationListActivity.isAlarmUpdating = true;

            // Get alarm details and show the alarm picker view
            int hour = notificationListActivity.selectedAlarm.hour;
            int minute = notificationListActivity.selectedAlarm.minute;
            // isEdit is true, so the chosen time replaces selectedAlarm instead of adding
            // alongside it.
            notificationListActivity.showTimePicker(hour, minute, notificationListActivity.hostActivity, true);
        }
        catch (Exception e){
            // Log the error message
            AppUtils.logException(e);
        }
    }

    /**
     * Displays a time picker for creating a new alarm time.
     * @param hour the default hour to set on the time picker.
     * @param minute the default minute to set on the time picker.
     * @param context the context used to show the time picker.
     * @param isEdit whether an existing notification is being edited.
     */
    public void showTimePicker(int hour, int minute, Context context, boolean isEdit){
        // Prefills the picker with hour and minute. On confirm, a new alarm is scheduled, added,
        // sorted, saved and shown. With isEdit, the selected alarm is removed after the new one is
        // appended.
        try {
            // Show a time picker
            TimePickerDialog dialog = new TimePickerDialog(
                    context, R.style.TimePickerThemeLight, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker selectedTime, int selectedHour, int selectedMinute) {

                    // Show progress dialog
                    progressDialog.show();

                    // Format the selected time
                    String selectedTimeString = AppUtils.padTwoDigits(selectedHour) + ":" + AppUtils.padTwoDigits(selectedMinute);
                    // selectedHour arrives as 0–23 even though the picker displays a 12-hour
                    // clock.
                    String selectedTimeLabel = AppUtils.formatTime(selectedTimeString);

                    // Schedule a daily notification alarm
                    long alarmid;
                    alarmid = NotificationHelper.scheduleDailyAlarm(context, selectedHour, selectedMinute);

                    // Build the alarm details
                    LocalAlarm newAlarm = new LocalAlarm();
                    newAlarm.alarmId = alarmid;
                    newAlarm.alarmOn = true;
                    newAlarm.alarmTime = selectedTimeString;
                    newAlarm.hour = selectedHour;
                    newAlarm.minute = selectedMinute;
                    newAlarm.label = selectedTimeLabel;

                    // Appended before removeSelectedAlarm runs. That removal matches on alarmId,
                    // so this depends on the new id differing from the edited alarm's id.
                    alarms.add(newAlarm);


                    if(isEdit) {
                        //Remove older alarm before sorting
                        removeSelectedAlarm(NotificationListActivity.this);
                        AppUtils.showToast(context, "Notification set to " + selectedTimeLabel, Toast.LENGTH_SHORT);
                    }
                    else{
                        AppUtils.showToast(context, "New notification set at " + selectedTimeLabel, Toast.LENGTH_SHORT);
                    }
                    // refresh the list view
                    sortAlarms(alarms);
                    alarmAdapter.notifyDataSetChanged();
                    // Only the new alarm is added to prefs. When editing, the old one was already
                    // removed from prefs inside removeSelectedAlarm.
                    prefs.addLocalAlarm(context, newAlarm);

                    // Dismiss the progress dialog
                    AppUtils.dismissSafely(progressDialog);

                    //Track alarm using analytics
                    AppUtils.logAnalyticsEvent(analytics, tag, "EVENT", "NOTIFICATION_LIST", "TIME:"+selectedTimeLabel);

                    // Reset the edit mode of the alarm option
                    Handler resetHandler = new Handler();
                    // isAlarmUpdating stays true for 1500 ms after a time is set.
                    resetHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAlarmUpdating = false;
                        }
                    }, 1500);
                }
            }, hour, minute, false


                    );
            dialog.show();

        }
        catch (Exception e){

            // Log the error message
            AppUtils.logException(e);

            AppUtils.dismissSafely(progressDialog);
        }
    }


    /**
     * Removes the selected notification from the preferences, the scheduled alarms and the list.
     */
    public static void removeSelectedAlarm(NotificationListActivity notificationListActivity) {
        // Removes selectedAlarm from three places in order: prefs, the scheduled system alarm,
        // then the in-memory list. The list is matched by alarmId, not by object. The caller
        // refreshes the adapter.
        try{
            notificationListActivity.prefs.removeLocalAlarm(notificationListActivity.hostActivity, notificationListActivity.selectedAlarm);
            NotificationHelper.cancelAlarm(notificationListActivity.hostActivity, notificationListActivity.selectedAlarm.alarmId);

            // Delete from notification list
            LocalAlarm notificationToRemove = notificationListActivity.selectedAlarm;
            for(int i=0; i<notificationListActivity.alarms.size(); i++) {
                LocalAlarm listNotification = notificationListActivity.alarms.get(i);
                if (listNotification.alarmId == notificationToRemove.alarmId) {
                    //Remove alarm from the list
                    notificationListActivity.alarms.remove(i);
                }
            }
        }
        catch(Exception e){
            // Log the error message
            AppUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroy banner ad
        if (adView != null) {
            adView.destroy();
        }

        // Destroy the alarm adapter
        if(alarmAdapter!=null){
            alarmAdapter = null;
        }
    }

    /**
     * Displays the options for the selected notification.
     * @param view the view object containing the item clicked by the user.
     */
    public void showAlarmMoreOptions(View view) {
        try{
            // Throws when no alarm is selected, so the catch logs it and no menu is shown.
            selectedAlarm.toString();
            AppUtils.vibrateShort(this);

            PopupMenu alarmOptions = new PopupMenu(NotificationListActivity.this, view);
            alarmOptions.inflate(R.menu.notification_menu_options);

            // Add event listener for when the user chooses an option
            alarmOptions.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    AppUtils.vibrateShort(hostActivity);
                    switch(menuItem.getItemId()){
                        case R.id.notification_option_delete:
                            // Removes first and then refreshes, so the adapter redraws from the
                            // shortened list.
                            removeSelectedAlarm(NotificationListActivity.this);
                            // refresh the list view
                            alarmAdapter.notifyDataSetChanged();
                            AppUtils.showToast(hostActivity, "Notification removed", Toast.LENGTH_SHORT);
                            AppUtils.logAnalyticsEvent(analytics, tag, "EVENT", "NOTIFICATION_LIST", "DELETE_ALARM");

                            break;
                        case R.id.notification_option_edit:
                            // Editing goes through the same picker path as a row tap, with isEdit
                            // set.
                            openEditPicker(NotificationListActivity.this);
                            AppUtils.logAnalyticsEvent(analytics, tag, "EVENT", "NOTIFICATION_LIST", "EDIT_ALARM");

                            break;
                        default:
                            return false;
                    }
                    return false;
                }
            });

            // Display the options in a popup menu
            alarmOptions.show();
        }
        catch(Exception e){
            // Log the error message
            AppUtils.logException(e);
        }
    }


}
