/*
 * Shows a love counter screen with two profiles. It has a header title, a background image, two
 * avatars with nickname, birth date and gender icon, a tinted bouncing heart, and a two-page pager
 * with dots. onCreate reads every setting from the PreferenceStore into fields, then setupViews
 * paints the views from those fields and updateCounters writes day and year counts back to
 * preferences. Taps go through onClick, which records the tapped target in selectedSide; the
 * profile menu, the gender setter, the date picker and the crop result all read that field to
 * decide which side's views and preference keys to change. Cropping, saving and sharing first call
 * checkStoragePermission with a request code, and onRequestPermissionsResult reruns the matching
 * step once the first permission is granted.
 */
package com.galnonia.truelove.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.galnonia.truelove.R;
import com.google.android.gms.ads.AdView;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.core.common.listeners.NicknameSaveListener;
import app.core.common.listeners.NicknameCancelListener;
import app.core.common.listeners.DobDateSetListener;
import app.listeners.ObsaViaDialogClick;
import app.listeners.MediaScanOpenListener;
import app.ads.AdManager;
import app.ads.DateDifference;
import app.ads.PreferenceStore;
import app.ads.AppUtils;
import app.obsavia.LoveCountersFragment;
import app.obsavia.LoveWaveFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the single click listener for the heart, back button, header title and both avatars;
 * onClick tells them apart by view id.
 */
public class ObsaViaActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reads go through its prefs field and writes through prefsEditor, each batch followed by
     * commit. It is null until onCreate assigns it, so any method that touches it must run after
     * onCreate.
     */
    public PreferenceStore prefs = null;

    public SpringDotsIndicator dotsIndicator;

    /**
     * Created at the start of onCreate and dismissed 500 ms after setupViews finishes, or at once
     * when setup throws.
     */
    public ProgressDialog progressDialog;

    /**
     * Tag passed with every analytics event logged here; it holds the runtime simple class name.
     */
    public String logTag = this.getClass().getSimpleName();

    public static final int ZERO = 0;

    // Views
    public RelativeLayout mainLayout;
    public RelativeLayout headerLayout;
    public AppCompatImageView bgImage;
    public TypedArray backgroundImages;
    public String topHeading;
    public TextView headerTitle;
    public AppCompatImageView heartImage;
    public AppCompatImageView backButton;
    public CircleImageView leftAvatar, rightAvatar;
    public TextView leftNameText, rightNameText;
    public TextView leftDobText, rightDobText;
    public AppCompatImageView leftGenderImage;
    public AppCompatImageView rightGenderImage;

    // Data
    public String leftNickname, rightNickname;
    /**
     * -1 marks a birth date that was never set. formatDate turns it, and any value of 0 or less,
     * into an empty string, and the date picker treats it as unset when choosing the date it opens
     * on.
     */
    public long leftDobMillis = -1, rightDobMillis = -1;
    public boolean leftHideDob, rightHideDob;
    /**
     * These literals hold only until onCreate reads KEY_LEFT_GENDER and KEY_RIGHT_GENDER; an empty
     * stored string hides that side's icon.
     */
    public String leftGender = "MALE", rightGender = "FEMALE";
    public String leftImagePath, rightImagePath;
    /**
     * Index into the background_images typed array, used while userBgPath is empty; this activity
     * stores only values above 0 for it, since a pick of 0 opens the cropper instead.
     */
    public int localBgIndex = 1;
    /**
     * Path of a cropped custom background; a non-empty value takes precedence over localBgIndex in
     * loadBackground.
     */
    public String userBgPath;
    /**
     * Whether the first-run hint toasts have been shown. profileTapShown is set the first time the
     * profile menu opens, and the wave hint is shown only after that.
     */
    public boolean profileTapShown, waveTapShown;

    public long loveStartDate;
    /**
     * Year, zero-based month and day that the birth date picker opens on, derived in
     * showProfileOptions from the side's saved date.
     */
    public int pickerYear, pickerMonth, pickerDay;

    /**
     * Which target the last tap or background pick chose: "LEFT", "RIGHT", "TOP_HEADER" or
     * "MAIN_BG". setGender, showProfileOptions and onActivityResult branch on it, so it must be
     * set before those run.
     */
    public String selectedSide = "";
    /**
     * Both storage permissions are requested together. The order matters because
     * onRequestPermissionsResult checks only the first result, which is the read permission.
     */
    public String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public AdView adView;
    public FrameLayout adContainer;
    /**
     * Colour applied to the heart through a MULTIPLY filter; it defaults to color_pink and changes
     * only through the colour picker's OK button.
     */
    public int heartColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lay out behind the status bar
        View decorView = findViewById(android.R.id.content);
        // The flags are set on the content view before setContentView so the layout extends under
        // the status bar while the insets stay stable.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));

        setContentView(R.layout.activity_love_counter);
        try{
            progressDialog = AppUtils.createProgressDialog(ObsaViaActivity.this);
            try{
                // The banner is built only when AdManager.bannerEnabled is true; otherwise
                // adContainer and adView stay null, which hideHeader and showHeaderDelayed check
                // for. Ad failures are caught here so they cannot stop the rest of setup.
                if(AdManager.bannerEnabled){
                    adContainer = findViewById(R.id.adView_obsavia);
                    adView = new AdView(this);
                    AdManager.loadBanner(this, adContainer, adView);
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            prefs = PreferenceStore.getInstance(getApplicationContext());

            // Each value falls back to a resource or literal default when its key is absent. A
            // first launch therefore shows the profile_1 and profile_2 names, hidden birth dates,
            // male on the left, female on the right, and bundled background 1.
            topHeading = prefs.prefs.getString("KEY_LOVE_TOP_HEADING_TEXT", getResources().getString(R.string.love_counter_main_heading));
            leftNickname = prefs.prefs.getString("KEY_LEFT_NICKNAME", getResources().getString(R.string.profile_1));
            rightNickname = prefs.prefs.getString("KEY_RIGHT_NICKNAME", getResources().getString(R.string.profile_2));
            leftDobMillis = prefs.prefs.getLong("KEY_LEFT_DOB", leftDobMillis);
            rightDobMillis = prefs.prefs.getLong("KEY_RIGHT_DOB", rightDobMillis);
            leftHideDob = prefs.prefs.getBoolean("KEY_LEFT_HIDE_DOB", true);
            rightHideDob = prefs.prefs.getBoolean("KEY_RIGHT_HIDE_DOB", true);
            leftGender = prefs.prefs.getString("KEY_LEFT_GENDER", "MALE");
            rightGender = prefs.prefs.getString("KEY_RIGHT_GENDER", "FEMALE");
            leftImagePath = prefs.prefs.getString("KEY_LEFT_IMG_PATH", "");
            rightImagePath = prefs.prefs.getString("KEY_RIGHT_IMG_PATH", "");
            localBgIndex = prefs.prefs.getInt("KEY_LOVE_LOCAL_BG", 1);
            userBgPath = prefs.prefs.getString("KEY_LOVE_USER_BG", "");
            heartColor = prefs.prefs.getInt("KEY_LOVE_HEART_COLOR", getResources().getColor(R.color.color_pink));
            profileTapShown = prefs.prefs.getBoolean("KEY_LOVE_PROFILE_TAP_TOAST", false);
            waveTapShown = prefs.prefs.getBoolean("KEY_LOVE_WAVE_TAP_TOAST", false);

            // Load typed array
            backgroundImages = getResources().obtainTypedArray(R.array.background_images);

            // The typed array is loaded before this call because setupViews calls loadBackground,
            // which reads a resource id from it; the array stays open until onDestroy. setupViews
            // also needs the fields filled above, while updateCounters only writes counts to
            // preferences and touches no view.
            setupViews();
            updateCounters();
        }catch (Exception e){
            // Any failure while loading settings or views dismisses the spinner and shows the
            // generic error toast, and the activity stays open.
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(ObsaViaActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    /**
     * Binds every view and fills it from the fields loaded in onCreate, then wires the clicks,
     * starts the heart animation and schedules the spinner dismissal and the hint toast.
     */
    public void setupViews() {
        try{
            ViewPager lcViewpager = findViewById(R.id.lcViewpagerId);
            // The pager gets two pages from LoverPagerAdapter.
            LoverPagerAdapter adapter = new LoverPagerAdapter(getSupportFragmentManager());
            lcViewpager.setAdapter(adapter);

            // Get all views
            mainLayout = findViewById(R.id.main_love_counter_layout_id);
            bgImage = findViewById(R.id.love_counter_bg_layout_id);
            headerLayout = findViewById(R.id.love_counter_header_layout_id);
            // Called as soon as bgImage exists; it uses backgroundImages, which onCreate has
            // already loaded.
            loadBackground();

            headerTitle = findViewById(R.id.lcTitleId);
            // Custom font from the app's assets, applied only to the header title.
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/lusia.ttf");
            if (tf != null) {
                headerTitle.setTypeface(tf);
            }

            headerTitle.setText(topHeading);
            heartImage = findViewById(R.id.bottom_image_heart_id);
            backButton = findViewById(R.id.lcBackButtonId);

            leftAvatar = findViewById(R.id.lover_left_circleimage_id);
            rightAvatar = findViewById(R.id.lover_right_circleimage_id);

            leftNameText = findViewById(R.id.lover_left_name);
            rightNameText = findViewById(R.id.lover_right_name);
            leftDobText = findViewById(R.id.lover_left_dob);
            rightDobText = findViewById(R.id.lover_right_dob);
            leftGenderImage = findViewById(R.id.lover_left_gender);
            rightGenderImage = findViewById(R.id.lover_right_gender);

            dotsIndicator = findViewById(R.id.lc_dots_indicator_id);

            leftNameText.setText(leftNickname);
            rightNameText.setText(rightNickname);
            // Unset birth dates (-1) become empty strings here; the text views are also hidden
            // below while the hide flags are true.
            leftDobText.setText(formatDate(leftDobMillis));
            rightDobText.setText(formatDate(rightDobMillis));

            // Bound after the adapter is set on the pager, so the indicator sees its pages.
            dotsIndicator.setViewPager(lcViewpager);

            // Gender icons
            if (!leftGender.isEmpty()) {
                // Any non-empty gender other than "MALE" gets the female icon, and an empty string
                // hides the icon. For example, a stored "FEMALE" shows ic_gender_female, while ""
                // sets the view GONE. A non-empty value leaves visibility as the layout declares
                // it.
                int leftIcon = leftGender.equals("MALE") ?  R.drawable.ic_gender_male
                        : R.drawable.ic_gender_female;
                leftGenderImage.setImageResource(leftIcon);
            } else {
                leftGenderImage.setVisibility(View.GONE);
            }

            if (!rightGender.isEmpty()) {
                int rightIcon = rightGender.equals("MALE") ?  R.drawable.ic_gender_male
                        : R.drawable.ic_gender_female;
                rightGenderImage.setImageResource(rightIcon);
            } else {
                rightGenderImage.setVisibility(View.GONE);
            }

            // DOB visibility
            int leftVisibility = leftHideDob ? View.GONE : View.VISIBLE;
            // Both hide flags default to true, and this file only ever writes true to them, so a
            // birth date shows only when false has been stored.
            int rightVisibility = rightHideDob ? View.GONE : View.VISIBLE;
            leftDobText.setVisibility(leftVisibility);
            rightDobText.setVisibility(rightVisibility);

            // Avatars
            if (!leftImagePath.isEmpty()) {
                // With no stored path the avatar keeps the image from the layout. When a stored
                // file fails to load, Glide shows the matching default avatar, and thumbnail(.8f)
                // first shows the image at 80% of its size while the full one loads.
                Glide.with(ObsaViaActivity.this).load(leftImagePath).thumbnail(.8f).error(R.drawable.default_avatar_1).diskCacheStrategy(DiskCacheStrategy.ALL).into(leftAvatar);
            }
            if (!rightImagePath.isEmpty()) {
                Glide.with(ObsaViaActivity.this).load(rightImagePath).thumbnail(.8f).error(R.drawable.default_avatar_2).diskCacheStrategy(DiskCacheStrategy.ALL).into(rightAvatar);
            }
            // MULTIPLY combines the heart drawable's pixels with heartColor, tinting it while
            // keeping its shading.
            heartImage.setColorFilter(heartColor, PorterDuff.Mode.MULTIPLY);
            // Click listeners
            leftAvatar.setOnClickListener(this);
            rightAvatar.setOnClickListener(this);
            backButton.setOnClickListener(this);
            heartImage.setOnClickListener(this);
            headerTitle.setOnClickListener(this);

            // Bounces the heart in 1500 ms cycles without end.
            YoYo.with(Techniques.Bounce)
                    .duration(1500)
                    .repeat(YoYo.INFINITE)
                    .playOn(heartImage);

            // The spinner stays up for 500 ms after setup, then closes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.dismissSafely(progressDialog);
                }
            }, 500);
            // After 1500 ms this shows at most one hint. The profile tap hint shows until the
            // profile menu has been opened once; after that, the wave tap hint shows while
            // waveTapShown is still false. Neither flag is changed here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!profileTapShown){
                        AppUtils.showToast(ObsaViaActivity.this, getResources().getString(R.string.love_counter_profile_tap_toast), Toast.LENGTH_LONG);
                    }
                    if(profileTapShown && !waveTapShown){
                        AppUtils.showToast(ObsaViaActivity.this, getResources().getString(R.string.love_counter_wave_tap_toast), Toast.LENGTH_LONG);
                    }
                }
            }, 1500);

        }catch (Exception e){
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(ObsaViaActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    // Sets the gender icon of the selected side: 1 is male, 2 is female, any other value hides the icon
    public static void setGender(ObsaViaActivity activity, int which) {
        // -1 means no icon. Because the check below needs iconRes > 0, any which other than 1 or 2
        // hides the icon and stores an empty gender, which setupViews later also reads as hidden.
        int iconRes = -1;
        try{
            String gender = "";
            if (which == 1) {
                iconRes = R.drawable.ic_gender_male;
                gender = "MALE";
            } else if (which == 2) {
                iconRes = R.drawable.ic_gender_female;
                gender = "FEMALE";
            }
            // Any selectedSide other than "LEFT", including "TOP_HEADER", updates and stores the
            // right side.
            if (activity.selectedSide.equals("LEFT")) {
                if (iconRes > 0) {
                    activity.leftGenderImage.setImageResource(iconRes);
                    activity.leftGenderImage.setVisibility(View.VISIBLE);
                } else {
                    activity.leftGenderImage.setVisibility(View.GONE);
                }
                activity.prefs.prefsEditor.putString("KEY_LEFT_GENDER", gender);
            } else {
                if (iconRes > 0) {
                    activity.rightGenderImage.setImageResource(iconRes);
                    activity.rightGenderImage.setVisibility(View.VISIBLE);
                } else {
                    activity.rightGenderImage.setVisibility(View.GONE);
                }
                activity.prefs.prefsEditor.putString("KEY_RIGHT_GENDER", gender);
            }
            // One commit after either branch saves the single gender key that was put.
            activity.prefs.prefsEditor.commit();
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    /**
     * Opens a flower-style colour wheel with density 12; only the OK button changes the heart.
     */
    public final void showColorPicker() {
        try {
            ColorPickerDialogBuilder colorPickerDialog = ColorPickerDialogBuilder.with(ObsaViaActivity.this);
            colorPickerDialog.setTitle("Choose color");
            colorPickerDialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
            colorPickerDialog.density(12);

            // Does nothing, so colours picked while dragging are not previewed on the heart.
            OnColorSelectedListener colorChangedListener = new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int i) {
                    // called when a color changed
                }
            };
            colorPickerDialog.setOnColorSelectedListener(colorChangedListener);

            ColorPickerClickListener colorSelectedListener = new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    // a color was selected
                    try{
                        // The field, the stored preference and the on-screen filter are all
                        // updated, so the colour survives a restart and setupViews applies it
                        // again on the next launch.
                        heartColor = selectedColor;
                        prefs.prefsEditor.putInt("KEY_LOVE_HEART_COLOR", selectedColor);
                        prefs.prefsEditor.commit();
                        heartImage.setColorFilter(heartColor, PorterDuff.Mode.MULTIPLY);
                    }catch (Exception e){
                        AppUtils.logException(e);
                    }
                    dialog.dismiss();
                }
            };
            DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            };
            colorPickerDialog.setPositiveButton("ok", colorSelectedListener);
            colorPickerDialog.setNegativeButton("cancel", cancelClick);

            // show the dialog
            colorPickerDialog.build().show();
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    /**
     * Builds the six-item profile menu and runs the chosen action for the side in selectedSide.
     * Item positions map to cases in the switch: 0 picks a new avatar, 1 resets it, 2 renames, 3
     * sets gender, 4 sets the birth date and 5 hides it. For the header title it skips the menu
     * and goes straight to renaming.
     */
    public final void showProfileOptions() {
        try{
            // The title reads "Right Profile" only for "RIGHT". Every other side gets "Left
            // Profile", though the header never shows this menu.
            String title = selectedSide.equals("RIGHT") ? "Right Profile" : "Left Profile";
            CharSequence[] options = {getResources().getString(R.string.profile_alertinfo_1), getResources().getString(R.string.profile_alertinfo_2),
                    getResources().getString(R.string.profile_alertinfo_3), getResources().getString(R.string.profile_alertinfo_4),
                    getResources().getString(R.string.profile_alertinfo_6), getResources().getString(R.string.profile_alertinfo_7)};

            AlertDialog.Builder builder = new AlertDialog.Builder(ObsaViaActivity.this, R.style.DialogTheme);
            builder.setTitle(title);
            DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each case overwrites eventName with its final analytics name after its try
                    // block, so the earlier values set in case 2 serve only as that dialog's
                    // title.
                    String eventName = "";
                    switch (which) {
                        case 0:
                            try{
                                // If permissions are missing, the cropper opens later from
                                // onRequestPermissionsResult with code 999, once the read
                                // permission is granted.
                                if (checkStoragePermission(999)) {
                                    openCropper();
                                }
                            }catch (Exception e){
                                AppUtils.logException(e);
                            }
                            eventName = "CHANGE_AVATAR";
                            break;
                        case 2:
                            // Change nick name or header title
                            try{
                                // Prefills the dialog with the current on-screen text of the
                                // chosen target; any other side leaves both the text and the
                                // dialog title empty.
                                String nickname;
                                if (selectedSide.equals("LEFT")) {
                                    nickname = leftNameText.getText().toString();
                                    eventName = "Change Nick name";
                                } else if (selectedSide.equals("RIGHT")) {
                                    nickname = rightNameText.getText().toString();
                                    eventName = "Change Nick name";
                                } else if (selectedSide.equals("TOP_HEADER")) {
                                    nickname = headerTitle.getText().toString();
                                    eventName = "Change Header title";
                                } else {
                                    nickname = "";
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(ObsaViaActivity.this, R.style.DialogTheme);
                                builder.setTitle(eventName);
                                LayoutInflater inflater = LayoutInflater.from(ObsaViaActivity.this);
                                final View layout = inflater.inflate(R.layout.layout_nickname, null);
                                final AppCompatEditText name = layout.findViewById(R.id.nicknameId);
                                name.requestFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(name, InputMethodManager.SHOW_IMPLICIT);

                                // The 20-character filter is set before setText, so a longer
                                // existing header title is cut when it is prefilled. Nicknames get
                                // no limit here.
                                if(selectedSide.equals("TOP_HEADER")){
                                    name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
                                }
                                name.setText(nickname);

                                builder.setView(layout);
                                // Not cancelable, so the dialog closes only through the OK or
                                // Cancel listeners.
                                builder.setCancelable(false);

                                // NicknameSaveListener receives this activity and the edit text,
                                // and handles the entered text on OK.
                                DialogInterface.OnClickListener positiveListener = new NicknameSaveListener(ObsaViaActivity.this, name);
                                builder.setPositiveButton(android.R.string.ok, positiveListener);

                                DialogInterface.OnClickListener negativeListener = new NicknameCancelListener(ObsaViaActivity.this);
                                builder.setNegativeButton(android.R.string.cancel, negativeListener);

                                builder.create().show();
                            }catch (Exception e){
                                AppUtils.logException(e);
                            }
                            eventName = "CHANGE_NAME";
                            break;
                        case 3:
                            try{
                                CharSequence[] options = {getResources().getString(R.string.male), getResources().getString(R.string.female),
                                getResources().getString(R.string.hide)};
                                AlertDialog.Builder builder = new AlertDialog.Builder(ObsaViaActivity.this, R.style.DialogTheme);
                                builder.setTitle("Select Gender");
                                // The choice goes to ObsaViaDialogClick with this activity; the
                                // list offers male, female and hide, in that order.
                                DialogInterface.OnClickListener click = new ObsaViaDialogClick(ObsaViaActivity.this);
                                builder.setItems(options, click);
                                builder.create().show();
                            }catch (Exception e){
                                AppUtils.logException(e);
                            }
                            eventName = "CHANGE_GENDER";
                            break;
                        case 4:
                            try{
                                long savedDob;
                                // Picks the date the picker opens on. For the left side: if left
                                // is unset (-1) and right is set, it starts on the right's date;
                                // otherwise a value of 0 or less uses now and a positive value is
                                // used as is. The right side mirrors this: its own date when set
                                // (now if 0 or less), else the left's date when set, else now. For
                                // example, left = -1 and right = R > 0 opens the left picker on
                                // R's day.
                                if (selectedSide.equals("LEFT")) {
                                    savedDob = leftDobMillis == -1 && rightDobMillis != -1 ? rightDobMillis :
                                            (leftDobMillis <= 0) ? System.currentTimeMillis() : leftDobMillis;
                                } else {
                                    savedDob = rightDobMillis != -1 ? ((rightDobMillis <= 0) ? System.currentTimeMillis() : rightDobMillis) :
                                            (leftDobMillis == -1) ? System.currentTimeMillis() : leftDobMillis;
                                }
                                // Convert savedDob to year, month, day for picker
                                Calendar dobCal = Calendar.getInstance();
                                // The value is split into fields because DatePickerDialog takes a
                                // year, zero-based month and day rather than milliseconds.
                                dobCal.setTimeInMillis(savedDob);
                                pickerYear = dobCal.get(Calendar.YEAR);
                                pickerMonth = dobCal.get(Calendar.MONTH);
                                pickerDay = dobCal.get(Calendar.DAY_OF_MONTH);

                                DatePickerDialog.OnDateSetListener listener = new DobDateSetListener(ObsaViaActivity.this);
                                DatePickerDialog dobDialog = new DatePickerDialog(ObsaViaActivity.this, R.style.TimePickerThemeLight, listener, pickerYear, pickerMonth, pickerDay);
                                DatePicker datePicker = dobDialog.getDatePicker();
                                // Caps the picker at the current moment, so no future birth date
                                // can be chosen.
                                datePicker.setMaxDate(new Date().getTime());
                                dobDialog.show();
                            }catch (Exception e){
                                AppUtils.logException(e);
                            }
                            eventName = "CHANGE_DOB";
                            break;
                       case 1:
                            try{
                                // Resetting stores "" as the path, which setupViews reads as no
                                // custom avatar; any side other than "LEFT" resets the right
                                // avatar.
                                if (selectedSide.equals("LEFT")) {
                                    leftAvatar.setImageResource(R.drawable.default_avatar_1);
                                    prefs.prefsEditor.putString("KEY_LEFT_IMG_PATH", "");
                                    prefs.prefsEditor.commit();
                                    AppUtils.fadeIn(ObsaViaActivity.this, leftAvatar);
                                } else {
                                    rightAvatar.setImageResource(R.drawable.default_avatar_2);
                                    prefs.prefsEditor.putString("KEY_RIGHT_IMG_PATH", "");
                                    prefs.prefsEditor.commit();
                                    AppUtils.fadeIn(ObsaViaActivity.this, rightAvatar);
                                }
                                // AdManager may show an interstitial here; false is passed, unlike
                                // the true used in onBackPressed.
                                AdManager.maybeShowInterstitial(ObsaViaActivity.this, false);
                            }catch (Exception e){
                                AppUtils.logException(e);
                            }
                            eventName = "RESET_AVATAR";
                            break;
                        case 5:
                            try{
                                // Only hides the birth date; no menu item sets the flag back to
                                // false.
                                if (selectedSide.equals("LEFT")) {
                                    leftDobText.setVisibility(View.GONE);
                                    prefs.prefsEditor.putBoolean("KEY_LEFT_HIDE_DOB", true);
                                } else {
                                    rightDobText.setVisibility(View.GONE);
                                    prefs.prefsEditor.putBoolean("KEY_RIGHT_HIDE_DOB", true);
                                }
                                prefs.prefsEditor.commit();
                            }catch (Exception e){
                                AppUtils.logException(e);
                            }
                            eventName = "HIDE_DOB";
                            break;
                    }
                    // Every case sets eventName, so this logs for positions 0 to 5 and skips any
                    // other index.
                    if(!eventName.isEmpty()){
                        AppUtils.logAnalyticsEvent(null, logTag,"EVENT", "PROFILE_OPTIONS",eventName);
                    }
                }
            };
            // Calling the listener directly with a null dialog works because case 2 never uses its
            // dialog argument.
            if (selectedSide.equals("TOP_HEADER")) {
                // the header has one option: its title
                click.onClick(null, 2);
            } else {
                builder.setItems(options, click);
                builder.create().show();
            }
            // Marks the profile hint as seen on the first open, so the next launch's delayed toast
            // shows the wave hint instead.
            if(!profileTapShown){
                prefs.prefsEditor.putBoolean("KEY_LOVE_PROFILE_TAP_TOAST", true);
                prefs.prefsEditor.commit();
                profileTapShown = true;
            }
            // Logged each time the menu is opened, with the side as the value, separately from the
            // per-action event.
            AppUtils.logAnalyticsEvent(null, logTag,"EVENT", "PROFILE",selectedSide);
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    /**
     * Starts the crop screen with guidelines shown. Its result arrives in onActivityResult, where
     * selectedSide decides whether it becomes an avatar or the background.
     */
    public final void openCropper() {
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    /**
     * Captures mainLayout as drawn and saves it as a JPEG in a folder under the public Pictures
     * directory, then asks the media scanner to index it. Without permission it requests code 888
     * and returns, and onRequestPermissionsResult calls this method again once the permission is
     * granted.
     */
    public void saveLoveImage() {
        try{
            if (!checkStoragePermission(888)) return;
            // The header and banner are made INVISIBLE rather than GONE, so the layout does not
            // shift before the capture; showHeaderDelayed restores them 1000 ms later.
            hideHeader();
            String folderName = getResources().getString(R.string.folder_name);
            File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
            if (!dest.exists()) dest.mkdirs();

            // The bitmap matches mainLayout's current size, so the layout must already be
            // measured; draw then renders it and its visible children onto the canvas.
            Bitmap bitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            mainLayout.draw(canvas);

            try {
                // The quoted '.jpg' is literal text, so each name is the current date and time as
                // digits with an underscore, followed by .jpg. Two saves within one second write
                // to the same name.
                @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss'.jpg'").format(new Date());
                File sourceFile = new File(dest, timeStamp);
                FileOutputStream out = new FileOutputStream(sourceFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.saved_in_gallery_toast), Toast.LENGTH_LONG);
                try{
                    // Scanning makes the new file visible to gallery apps; MediaScanOpenListener
                    // receives the scan callback with this activity.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{sourceFile.getAbsolutePath()}, null,
                            new MediaScanOpenListener(this));

                }catch (Exception e){
                    Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    AppUtils.logException(e);
                }

            } catch (Exception e) {
                AppUtils.logException(e);
            }
            showHeaderDelayed();
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    /**
     * Copies a file into the app's internal files directory under the same name in 512-byte
     * chunks, overwriting any file already there. Returns the new absolute path, or null when
     * opening, reading or writing fails.
     */
    public final String copyFileToInternal(File sourceFile) {
        String path = null;
        try {
            File dest = new File(this.getFilesDir(), sourceFile.getName());
            byte[] buffer = new byte[512];
            int n;
            FileInputStream in = new FileInputStream(sourceFile.getAbsolutePath());
            FileOutputStream out = new FileOutputStream(dest, false);
            // read returns -1 at end of file; the loop also stops on a read of 0 bytes.
            while ((n = in.read(buffer, 0, buffer.length)) > 0)
                out.write(buffer, 0, n);
            in.close();
            out.close();
            path = dest.getAbsolutePath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            // Results with no data or a non-OK code fall through to the crop-error check. The
            // WALLPAPER_POSITION extra tells the two sources apart: -1, its default when absent,
            // means a crop result, and any other value came from a background picker.
            if (data != null && resultCode == Activity.RESULT_OK) {
                int bgIndex = data.getIntExtra("WALLPAPER_POSITION", -1);
                if (bgIndex == -1) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (result == null || resultCode != Activity.RESULT_OK) {
                        return;
                    }
                    Uri resultUri = result.getUri();
                    String imagePath = resultUri.getPath();
                    File sourceFile = new File(imagePath);
                    // A copy is kept in internal storage, and that copy's path is stored rather
                    // than the crop output's path.
                    String finalPath = copyFileToInternal(sourceFile);
                    // Avatar results save the path, load the image and return before
                    // loadBackground. Only a "MAIN_BG" crop falls through to reload the
                    // background, and any other side discards the result.
                    if (selectedSide.equals("LEFT")) {
                        prefs.prefsEditor.putString("KEY_LEFT_IMG_PATH", finalPath);
                        prefs.prefsEditor.commit();
                        Glide.with(ObsaViaActivity.this).load(finalPath).thumbnail(.8f)
                                .error(R.drawable.default_avatar_1)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(leftAvatar);
                        return;
                    } else if (selectedSide.equals("RIGHT")) {
                        prefs.prefsEditor.putString("KEY_RIGHT_IMG_PATH", finalPath);
                        prefs.prefsEditor.commit();
                        Glide.with(ObsaViaActivity.this).load(finalPath).thumbnail(.8f)
                                .error(R.drawable.default_avatar_2)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(rightAvatar);
                        return;
                    } else if (selectedSide.equals("MAIN_BG")) {
                        prefs.prefsEditor.putString("KEY_LOVE_USER_BG", finalPath);
                        prefs.prefsEditor.commit();
                        userBgPath = finalPath;
                    } else {
                        return;
                    }

                } else {
                    // A positive index picks a bundled background and clears the custom one; for
                    // example, an extra of 3 stores 3, and loadBackground then shows array item 3.
                    // Zero, or a negative value other than -1, opens the cropper for "MAIN_BG",
                    // and the background reloads when that crop returns.
                    if (bgIndex > 0) {
                        localBgIndex = bgIndex;
                        userBgPath = "";
                        prefs.prefsEditor.putInt("KEY_LOVE_LOCAL_BG", bgIndex);
                        prefs.prefsEditor.commit();
                        prefs.prefsEditor.putString("KEY_LOVE_USER_BG", "");
                        prefs.prefsEditor.commit();
                    } else {
                        selectedSide = "MAIN_BG";
                        if (checkStoragePermission(999)) {
                            openCropper();
                        }
                        return;
                    }
                }
                loadBackground();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Crop failures arrive with this result code and carry their error in the result.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                AppUtils.logException(result.getError());
                AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            }
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    /**
     * Counts days and whole years from the stored love start date to now and saves them as
     * KEY_LOVE_DAYS_COUNTER and KEY_LOVE_YEARS_COUNTER. With no start date stored, now is used, so
     * both ends are the same moment.
     */
    public final void updateCounters() {
        try{
            loveStartDate = prefs.prefs.getLong("KEY_LOVE_START_DATE", System.currentTimeMillis());
            Calendar startCal = Calendar.getInstance();
            Calendar curCal = Calendar.getInstance();
            startCal.setTimeInMillis(loveStartDate);

            DateDifference dateDiff = DateDifference.between(startCal, curCal);

            // Adds 1 so the start day counts as the first day; a totalDays of 0 from
            // DateDifference stores 1.
            int totalDays = 1 + dateDiff.totalDays;
            int totalYears = dateDiff.years;

            prefs.prefsEditor.putInt("KEY_LOVE_DAYS_COUNTER", totalDays);
            prefs.prefsEditor.commit();
            prefs.prefsEditor.putInt("KEY_LOVE_YEARS_COUNTER", totalYears);
            prefs.prefsEditor.commit();
        }catch (Exception e){
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Formats as dd/MM/yyyy in local time with zero-padded day and month. Calendar.MONTH is
     * zero-based, hence month + 1: DAY_OF_MONTH 5 and MONTH 0 give "05/01/" followed by the year.
     * Values of 0 or less, including the -1 unset marker, give "".
     */
    public final String formatDate(long millis) {
        try{
            String formatted = "";
            if (millis > 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(millis);
                int days = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);
                formatted = String.format("%02d", days) + "/" + String.format("%02d", month + 1) + "/" + year;
            }
            return formatted;
        }catch (Exception e){
            AppUtils.logException(e);
            return "";
        }
    }

    // Shows either the user's own background image or one of the bundled ones
    public final void loadBackground() {
        try{
            // A bundled image is looked up by getResourceId, with -1 as the fallback when the
            // index has no resource. A custom path falls back to lovebg1 when it cannot be loaded.
            if (userBgPath.isEmpty()) {
                Glide.with(this).load(backgroundImages.getResourceId(localBgIndex, -1)).thumbnail(.5f).into(bgImage);
            } else {
                Glide.with(this).load(userBgPath).thumbnail(.5f).error(R.drawable.lovebg1).diskCacheStrategy(DiskCacheStrategy.ALL).into(bgImage);
            }
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try{
            // Every tap fades the view in and gives a short vibration before the action runs.
            if(v != null){
                AppUtils.fadeIn(ObsaViaActivity.this, v);
            }
            AppUtils.vibrateTick(ObsaViaActivity.this);
            switch (v.getId()) {
                case R.id.bottom_image_heart_id:
                    showColorPicker();
                    break;

                case R.id.lcBackButtonId:
                    AppUtils.fadeIn(ObsaViaActivity.this, backButton);
                    // Goes through the overridden onBackPressed, so the on-screen back button and
                    // system back share the same ad handling.
                    onBackPressed();
                    break;

                case R.id.lcTitleId:
                    // selectedSide is set before showProfileOptions, which reads it for its title,
                    // menu and actions.
                    selectedSide = "TOP_HEADER";
                    showProfileOptions();
                    break;

                case R.id.lover_left_circleimage_id:
                    selectedSide = "LEFT";
                    showProfileOptions();
                    break;

                case R.id.lover_right_circleimage_id:
                    selectedSide = "RIGHT";
                    showProfileOptions();
                    break;
            }
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    /**
     * Hides the header and, when it exists, the banner just before a capture; only views that are
     * VISIBLE are changed.
     */
    public final void hideHeader(){
        try{
            if(headerLayout.getVisibility() == View.VISIBLE){
                headerLayout.setVisibility(View.INVISIBLE);
            }
            if(adContainer != null){
                if(adContainer.getVisibility() == View.VISIBLE){
                    adContainer.setVisibility(View.INVISIBLE);
                }
            }
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    /**
     * After 1000 ms, brings back only views that are still INVISIBLE. This undoes hideHeader
     * without showing a view that other code set GONE.
     */
    public final void showHeaderDelayed(){
        try{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(headerLayout.getVisibility() == View.INVISIBLE){
                        headerLayout.setVisibility(View.VISIBLE);
                    }
                    if(adContainer != null){
                        if(adContainer.getVisibility() == View.INVISIBLE){
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, 1000);
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try{
            // Only the first grant result is checked. The request code then reruns the step that
            // asked for permission: 999 the cropper, 888 saving and 777 sharing. A denial does
            // nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 999) {
                    openCropper();
                }
                else if (requestCode == 888) {
                    saveLoveImage();
                }
                else if (requestCode == 777) {
                    shareImage();
                }
            }
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    /**
     * Returns true only when both read and write are granted. Otherwise it requests both with the
     * given code and returns false, so the caller must stop and wait for
     * onRequestPermissionsResult to retry. On an exception it returns false without requesting.
     */
    public boolean checkStoragePermission(int requestCode){
        try{
            boolean isWritePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean isReadPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!isWritePermission || !isReadPermission) {
                ActivityCompat.requestPermissions(this, storagePermissions, requestCode);
                return false;
            }
        }catch (Exception e){
            AppUtils.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Position 0 is LoveWaveFragment and every other position is LoveCountersFragment; getCount
     * stays at 2 to match.
     */
    public class LoverPagerAdapter extends FragmentPagerAdapter {

        public LoverPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns a new fragment on each call; FragmentPagerAdapter calls getItem only when
            // its manager has no fragment for that position yet.
            return position == 0 ? new LoveWaveFragment() : new LoveCountersFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Captures mainLayout the same way saveLoveImage does, but writes it to a fixed
     * shared_image.jpg in a folder at the external storage root, overwriting the previous share,
     * and offers it through a chooser. Without permission it requests code 777 and returns.
     */
    public final void shareImage(){
        try{
            if(!checkStoragePermission(777)){
                return;
            }
            hideHeader();
            String folderName = getResources().getString(R.string.folder_name);
            File dest = new File(Environment.getExternalStorageDirectory(), folderName);
            if(!dest.exists()){
                dest.mkdirs();
            }
            Bitmap bitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            mainLayout.draw(canvas);
            File newFile = new File(dest, "shared_image.jpg");
            FileOutputStream out = new FileOutputStream(newFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // declared for the app. getUriForFile throws if it does not, or if the file lies
            // outside the provider's configured paths.
            Uri bitmapUri = FileProvider.getUriForFile(ObsaViaActivity.this, getApplicationContext().getPackageName() + ".fileprovider", newFile);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Love Together");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
            shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_image)));
            // Called on both success and failure, so the header and banner come back either way.
            showHeaderDelayed();
        }catch (Exception e){
            AppUtils.logException(e);
            showHeaderDelayed();
        }
    }

    /**
     * With banners off, back simply finishes. With them on, it counts the action and hands control
     * to AdManager.maybeShowInterstitial with true, without calling finish itself. An exception
     * falls back to finish.
     */
    @Override
    public void onBackPressed() {
        try{
            AppUtils.vibrateShort(ObsaViaActivity.this);
            if(!AdManager.bannerEnabled){
                finish();
            }else{
                AdManager.countAction();
                AdManager.maybeShowInterstitial(ObsaViaActivity.this, true);
            }
        }catch (Exception e){
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the typed array obtained in onCreate; loadBackground must not run after this.
        if (backgroundImages != null) backgroundImages.recycle();
    }
}
