/*
 * Shows the love wave page: a day counter between a top and a bottom title, inside a wave whose
 * fill level grows with the length of the relationship. onCreate loads the titles, counters, wave
 * colour and tap flag from PreferenceStore, and resets the counter when it is one or less.
 * onCreateView binds the views and draws them from those values. Tapping the wave opens an options
 * list whose entries hand work to the listener classes in this package, which write back into this
 * fragment's public fields, views and preferences.
 */
package app.obsavia;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.ObsaViaActivity;
import com.galnonia.truelove.activities.ObsaViaChooseBGActivity;

import androidx.fragment.app.Fragment;

import app.ads.AppUtils;
import app.ads.DateDifference;
import app.ads.PreferenceStore;

import java.util.Calendar;
import java.util.Date;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import me.itangqi.waveloadingview.WaveLoadingView;

public class LoveWaveFragment extends Fragment implements View.OnClickListener {

    // Constants
    public static final int NO_VALUE = 0;

    // References
    public ObsaViaActivity activity = null;
    /**
     * Shared preference store; the listener classes also write through it, using their owner
     * reference.
     */
    public PreferenceStore prefs = null;

    // UI Widgets
    public TextView topText, counterText, bottomText;
    public WaveLoadingView waveView;

    // Values
    public String topTitle, bottomTitle;
    /**
     * daysCounter and yearsCounter drive both the counter text and the wave level in updateWave;
     * DatePickedListener overwrites them directly.
     */
    public int daysCounter, yearsCounter, waveColor;
    /**
     * Set and stored the first time the options list is opened (see showWaveOptions).
     */
    public boolean tapToastShown;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Initialise reference(s)
            activity = ((ObsaViaActivity) getActivity());
            prefs = PreferenceStore.getInstance(activity);
            // Retrieve values
            topTitle = prefs.prefs.getString("KEY_LOVE_WAVE_TOP_TEXT",getResources().getString(R.string.in_love_header));
            bottomTitle = prefs.prefs.getString("KEY_LOVE_WAVE_BOTTOM_TEXT",getResources().getString(R.string.days));
            // The counters must be loaded before initDaysCounter runs at the end of this block,
            // because it acts only on a counter of one or less; with no saved value, the default
            // of 0 triggers that reset.
            daysCounter = prefs.prefs.getInt("KEY_LOVE_DAYS_COUNTER", NO_VALUE);
            yearsCounter = prefs.prefs.getInt("KEY_LOVE_YEARS_COUNTER", NO_VALUE);
            waveColor = prefs.prefs.getInt("KEY_LOVE_WAVE_COLOR", getResources().getColor(R.color.color_pink));
            tapToastShown = prefs.prefs.getBoolean("KEY_LOVE_WAVE_TAP_TOAST", false);
            // Initialize day counter
            initDaysCounter();
        }catch (Exception ex){
            AppUtils.logException(ex);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Init view
        View rootView = inflater.inflate(R.layout.fragment_viewpager1, container, false);
        try{
            // Initialize widgets
            topText = rootView.findViewById(R.id.lovepage1texttopId);
            counterText = rootView.findViewById(R.id.lovepage1textcounterId);
            bottomText = rootView.findViewById(R.id.lovepage1textbottomId);
            waveView = rootView.findViewById(R.id.lovewaveId);
            // Update wave UI
            topText.setText(topTitle);
            counterText.setText(String.valueOf(daysCounter));
            bottomText.setText(bottomTitle);
            // Taps on the wave go to onClick, which opens the options list.
            waveView.setOnClickListener(this);
            updateWave();
        }catch (Exception ex){
            AppUtils.logException(ex);
        }

        // Return view
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    // Update wave view
    public final void updateWave() {
        // Evaluates to 90, the level used when the year count is negative.
        final double INFINITY = 20 * 4.5;
        try {
            double valueToSet;
            int y = yearsCounter, d = daysCounter;
            // With no full year the level follows days: 30 or fewer give 10, 31 to 89 give 20, 90
            // to 179 give 25, 180 to 269 give 30, and 270 or more give 35. For example, y 0 and d
            // 45 give 20.
            if(y == 0) {
                if(d <= 30){
                    valueToSet = 10 * 1.0;
                }else if(d > 30 && d < 90){
                    valueToSet = 10 * 2;
                }else if(d >= 90 && d < 180){
                    valueToSet = 10 * 2.5;
                }else if(d >= 180 && d < 270){
                    valueToSet = 10 * 3.0;
                }else{
                    valueToSet = 10 * 3.5;
                }
            }else if(y > 0){
                // From one year on, the level follows years alone; for example, y 3 gives 45 and y
                // 12 gives 70.
                if(y >= 1 && y <= 2){
                    valueToSet = 10 * 4;
                }else if(y >= 3 && y <= 4){
                    valueToSet = 10 * 4.5;
                }else if(y >= 5 && y <= 7){
                    valueToSet = 10 * 5;
                }else if(y >= 8 && y <= 9){
                    valueToSet = 10 * 5.5;
                }else if(y >= 10 && y <= 11){
                    valueToSet = 10 * 6;
                }else if(y >= 12 && y <= 15){
                    valueToSet = 10 * 7;
                }else if(y >= 16 && y <= 20){
                    valueToSet = 10 * 8;
                }else {
                    valueToSet = 10 * 9;
                }
            }else{
                valueToSet = INFINITY;
            }
            // Update UI
            waveView.setProgressValue((int)valueToSet);
            waveView.setWaveColor(waveColor);
            // The wave and its border use one colour, as they do in WaveColorPickListener.
            waveView.setBorderColor(waveColor);

        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try{
            switch (v.getId()){
                case R.id.lovewaveId:
                    AppUtils.fadeIn(activity, waveView);
                    showWaveOptions();
                    break;
                default:
                    break;
            }
        }catch (Exception ex){
            AppUtils.logException(ex);
        }
    }

    /*
     * Initialize days counter value
     * When it is not above one day
     */
    public final void initDaysCounter() {
        try{
            // Runs only while the stored counter is one or less, including a first launch that
            // reads the default 0. It records the current moment as the start date and sets the
            // counter to the result of comparing now with itself, plus one.
            if(daysCounter <= 1){
                Calendar current = Calendar.getInstance();
                DateDifference difference = DateDifference.between(current, current);
                int d = difference.totalDays + 1;
                // Update preference
                prefs.prefsEditor.putInt("KEY_LOVE_DAYS_COUNTER", d);
                prefs.prefsEditor.commit();
                // Update preference
                prefs.prefsEditor.putLong("KEY_LOVE_START_DATE", current.getTimeInMillis());
                prefs.prefsEditor.commit();
                // Save to local
                daysCounter = d;
                // This label is kept only in the field, not in preferences; onCreateView shows it.
                bottomTitle = "Day";
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    /**
     * Shows the six wave options. The position of each string in items is the case number the
     * click listener switches on, so reordering the array changes which action runs.
     */
    public final void showWaveOptions() {
        try{
            AppUtils.vibrateShort(activity);
            // Local references
            CharSequence items[] = new CharSequence[]{
                    getResources().getString(R.string.love_info_1),
                    getResources().getString(R.string.love_info_2),
                    getResources().getString(R.string.love_info_3),
                    getResources().getString(R.string.love_info_4),
                    getResources().getString(R.string.love_info_5),
                    getResources().getString(R.string.love_info_7)
            };
            // Initialize alert box
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
            // Init dialog click listener
            DialogInterface.OnClickListener dialogClickListener = (dialog, item) -> {
                // The event name stays empty for the background option, so no analytics event is
                // logged for that choice.
                String analytics = "";
                switch (item){
                    case 0:
                        // Pick love start date
                        try {
                            Calendar current = Calendar.getInstance();
                            // The picker opens on the start date currently held by the activity.
                            current.setTimeInMillis(activity.loveStartDate);
                            int year = current.get(Calendar.YEAR), month = current.get(Calendar.MONTH), 
                                day = current.get(Calendar.DAY_OF_MONTH);
                            DatePickerDialog datePickerDialog = new DatePickerDialog(activity, 
                                    R.style.TimePickerThemeLight, new DatePickedListener(this), year, month, day);
                            // Dates after the current moment cannot be picked.
                            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                            datePickerDialog.show();
                        } catch (Exception ex) {
                            AppUtils.logException(ex);
                        }
                        analytics = "CHANGE_START_DATE";
                        break;
                    case 1:
                        // Change counter background
                        try {
                            // Started from the fragment, so any result comes back to this
                            // fragment's onActivityResult.
                            startActivityForResult(new Intent(activity, ObsaViaChooseBGActivity.class), 111);
                        } catch (Exception ex) {
                            AppUtils.logException(ex);
                        }
                        break;
                    case 2:
                        // Change wave color
                        try {
                            ColorPickerDialogBuilder colorBuilder = ColorPickerDialogBuilder.with(activity);
                            colorBuilder.setTitle("Choose color");
                            colorBuilder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                            colorBuilder.density(12);
                            colorBuilder.setOnColorSelectedListener(new WaveColorSelectedListener(this));
                            // The positive button's WaveColorPickListener stores and applies the
                            // chosen colour; the negative button only dismisses the picker.
                            WaveColorPickListener colorPickListener = new WaveColorPickListener(this);
                            colorBuilder.setPositiveButton("ok", colorPickListener);
                            DismissDialogListener dismissListener = new DismissDialogListener(this);
                            colorBuilder.setNegativeButton("cancel", dismissListener);
                            colorBuilder.build().show();
                        } catch (Exception ex) {
                            AppUtils.logException(ex);
                        }
                        analytics = "WAVE_COLOR";
                        break;
                    // The key passed for this option and the next one selects which text view and
                    // preference WaveTitleSaveListener updates.
                    case 3:
                        // Change title
                        showTitleEditDialog(this, "TOP");
                        analytics = "WAVE_TOP_TITLE";
                        break;
                    case 4:
                        // Change bottom Title
                        showTitleEditDialog(this, "BOTTOM");
                        analytics = "WAVE_BOTTOM_TITLE";
                        break;
                    case 5:
                        // Save to Gallery
                        activity.saveLoveImage();
                        analytics = "SAVE_TO_GALLERY";
                        break;
                }
                if(!analytics.isEmpty()){
                    AppUtils.logAnalyticsEvent(null, activity.logTag, "EVENT", "WAVE_OPTIONS", analytics);
                }
            };
            // Display the AlertBox
            builder.setItems(items, dialogClickListener);
            builder.create().show();
            // Mark the tap toast as shown
            if(!tapToastShown){
                // Stored the first time the list opens; after that the field stays true and the
                // preference is not written again.
                prefs.prefsEditor.putBoolean("KEY_LOVE_WAVE_TAP_TOAST", true);
                prefs.prefsEditor.commit();
                tapToastShown = true;
            }
        }catch (Exception ex){
            AppUtils.logException(ex);
        }
    }

    // Show dialog to change wave title
    public static void showTitleEditDialog(LoveWaveFragment fragment, final String key) {
        
        // The method is static, so it reaches everything through the fragment argument; that
        // fragment must already have its activity and text views set.
        try {
            String title = "";
            // An unknown key leaves the prefilled text empty, and the save listener then changes
            // nothing.
            if((key.equals("TOP"))){
                title = fragment.topText.getText().toString();
            }else if((key.equals("BOTTOM"))){
                title = fragment.bottomText.getText().toString();
            }
            // Dialog setup
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity, R.style.DialogTheme);
            builder.setTitle("Change title");
            // Inflate and set the layout for the dialog
            LayoutInflater inflater = LayoutInflater.from(fragment.activity);
            // Inflated without a parent because the dialog supplies its own container; the lint
            // warning about this is suppressed.
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.layout_nickname, null);
            AppCompatEditText editText = layout.findViewById(R.id.nicknameId);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            editText.setText(title);
            // Set the layout, not cancelable
            builder.setView(layout);
            // With cancelling turned off, back presses and outside touches are ignored, so only
            // the two buttons close the dialog.
            builder.setCancelable(false);
            // Save button click listener declaration
            final WaveTitleSaveListener waveSaveClickListener =
                    new WaveTitleSaveListener(fragment, editText, key);
            builder.setPositiveButton(android.R.string.ok, waveSaveClickListener);
            // Cancel button click listener declaration
            final CancelDialogListener cancelDialogClickListener = new CancelDialogListener(fragment);
            builder.setNegativeButton(android.R.string.cancel, cancelDialogClickListener);
            builder.create().show();
        }catch (Exception ex){
            AppUtils.logException(ex);
        }

    }


}
