/*
 * Drives the love-counter screen under Robolectric and checks both what it shows and what it
 * stores. Each test seeds or clears the shared PreferenceStore, builds ObsaViaActivity with or
 * without storage permission, then taps views and answers the dialogs, pickers and child
 * activities they open through small helpers. Every helper ends with TestSupport.settle, so posted
 * UI work has run before the next dialog or view is read. Dialog helpers read
 * ShadowDialog.getLatestDialog, so each must run straight after the action that opened its dialog.
 * Image flows return by hand: the cropper or background chooser is built from the intent the
 * activity started, and its result is fed back through receiveResult.
 */
package com.galnonia.truelove.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.galnonia.truelove.R;
import com.galnonia.truelove.TestSupport;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.PreferenceStore;

/** The love counter (issue 12): ObsaViaActivity with its profiles and heart, LoveWaveFragment, LoveCountersFragment. */
@RunWith(RobolectricTestRunner.class)
public class ObsaViaJobsTest {
    /**
     * Both storage permissions as one array, used to grant access up front and as the permission
     * list passed to onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Pattern the tests expect for shown dates, so 4 May 1990 is compared as "04/05/1990".
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Runs before every test, so values seeded in one test are not read through a store built in
     * an earlier one.
     */
    @Before
    public void freshPreferences() {
        // Dropping the singleton makes the next store() build a fresh PreferenceStore over this
        // test's application.
        PreferenceStore.instance = null;
    }

    /**
     * Tests write through this store's prefsEditor before start(), so the activity reads the
     * seeded values when it is created.
     */
    private static PreferenceStore store() {
        return PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The raw preferences behind the store, used to read back the keys the activity wrote.
     */
    private static SharedPreferences saved() {
        return store().prefs;
    }

    /**
     * Granting before the activity is built means it already holds storage access when an image
     * action runs; with false, image actions ask for permission instead.
     */
    private static ObsaViaActivity start(boolean storageGranted) throws Exception {
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        // setup() runs create, start and resume, and settle then drains what those steps posted.
        ObsaViaActivity activity = Robolectric.buildActivity(ObsaViaActivity.class).setup().get();
        TestSupport.settle();
        return activity;
    }

    /**
     * Clicks a row of the latest AlertDialog's list with no row view, passing the row as both
     * position and id.
     */
    private static void pick(int item) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        TestSupport.settle();
    }

    /** Taps a view and picks an item of the list it opens. */
    private static void choose(View tapped, int item) throws Exception {
        tapped.performClick();
        TestSupport.settle();
        // The item index is the row of the menu the tap opens: the tests use 0 to 5 on an avatar
        // for photo, reset, nickname, gender, birthday and hide birthday, and on the wave for
        // start date, background, colour, top text, bottom text and save.
        pick(item);
    }

    /**
     * The nickname, header-title and wave-text prompts all share this dialog layout with the
     * nicknameId field.
     */
    private static void enterText(String text) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.nicknameId)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    private static void pickDate(Calendar date) throws Exception {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based like DatePicker's, so the fields pass straight through: 2
        // January 2000 gives month 0.
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    /** Taps a colour of the open colour picker, presses ok and returns the colour. */
    private static int pickColour() throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is found by walking the dialog's whole view tree, not by an id.
        View view = picker(dialog.getWindow().getDecorView());
        // The picker is drawn once into a throwaway bitmap of its own size before it is touched.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A press and release at 80% of the width and half the height, e.g. (400, 250) on a
            // 500x500 view; the returned colour is whatever the picker then reports, so tests
            // compare against it, not a fixed value.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() * 0.8f, view.getHeight() / 2f, 0));
        }
        int colour = ((ColorPickerView) view).getSelectedColor();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        return colour;
    }

    /**
     * Depth-first search in child order that returns the first ColorPickerView found, checking
     * children before the node itself, or null when the tree has none.
     */
    private static View picker(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ColorPickerView ? view : null;
    }

    /** Runs the cropper the activity started on a 40x20 photo and hands its result back. */
    private static void cropPhoto(ObsaViaActivity activity) throws Exception {
        // The crop request must be the next activity started for result, so this runs straight
        // after the action that asked for a photo.
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The cropper itself starts a source picker for result, which is answered below with the
        // temporary file.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40x20 PNG at full quality stands as the picked photo.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The cropper's own result code and intent are forwarded, as if it had finished and
        // returned to the activity.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        TestSupport.settle();
    }

    private static void chooseBackground(ObsaViaActivity activity, int position) throws Exception {
        // Wave option 1 starts the background chooser for result.
        choose(wave(activity), 1);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ObsaViaChooseBGActivity chooser = Robolectric.buildActivity(ObsaViaChooseBGActivity.class, request.intent).setup().get();
        TestSupport.settle();
        RecyclerView grid = chooser.findViewById(R.id.recycler_wallpaper_list_view);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen after settling.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        TestSupport.settle();
    }

    /**
     * Keeps the current time of day and lets Calendar roll months and years, so 400 days back
     * crosses into an earlier year.
     */
    private static Calendar daysAgo(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -days);
        return date;
    }

    private static WaveLoadingView wave(ObsaViaActivity activity) {
        return activity.findViewById(R.id.lovewaveId);
    }

    private static String text(ObsaViaActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Folder under the public Pictures directory where saving the counter is expected to write.
     */
    private static File picturesFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TrueLove");
    }

    @Test
    public void showsTheSavedHeaderProfilesAndHeartOverBothPages() throws Exception {
        Calendar birth = Calendar.getInstance();
        birth.set(1990, Calendar.MAY, 4);
        // Values are seeded before the activity starts; the empty right gender is expected to hide
        // that side's gender image.
        store().prefsEditor.putString("KEY_LOVE_TOP_HEADING_TEXT", "Us two").putString("KEY_LEFT_NICKNAME", "Ann")
                .putLong("KEY_LEFT_DOB", birth.getTimeInMillis()).putBoolean("KEY_LEFT_HIDE_DOB", false)
                .putString("KEY_RIGHT_GENDER", "").putInt("KEY_LOVE_HEART_COLOR", Color.GREEN)
                .putLong("KEY_LOVE_START_DATE", daysAgo(10).getTimeInMillis()).commit();
        ObsaViaActivity activity = start(false);
        assertEquals("Us two", activity.headerTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.headerLayout.getVisibility());
        assertEquals("Ann", activity.leftNameText.getText().toString());
        assertEquals("04/05/1990", activity.leftDobText.getText().toString());
        assertEquals(View.VISIBLE, activity.leftDobText.getVisibility());
        assertEquals(View.GONE, activity.rightDobText.getVisibility());
        assertEquals(View.VISIBLE, activity.leftGenderImage.getVisibility());
        assertEquals(View.GONE, activity.rightGenderImage.getVisibility());
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY), activity.heartImage.getColorFilter());
        // Ten days since the start date count as 11, and the count is also stored under
        // KEY_LOVE_DAYS_COUNTER.
        assertEquals(11, saved().getInt("KEY_LOVE_DAYS_COUNTER", 0));
        assertEquals("11", text(activity, R.id.lovepage1textcounterId));
        assertEquals(DAY.format(daysAgo(10).getTime()), text(activity, R.id.frag2_love_start_day_id));
    }

    @Test
    public void changesAnAvatarThroughTheCropperAndResetsIt() throws Exception {
        // Storage is granted so avatar option 0 opens the cropper straight away rather than asking
        // for permission.
        ObsaViaActivity activity = start(true);
        choose(activity.leftAvatar, 0);
        cropPhoto(activity);
        File avatar = new File(saved().getString("KEY_LEFT_IMG_PATH", ""));
        // The cropped avatar is expected as a non-empty file in the app's files directory, and
        // option 1 clears the stored path to an empty string.
        assertEquals(activity.getFilesDir(), avatar.getParentFile());
        assertTrue(avatar.length() > 0);
        choose(activity.leftAvatar, 1);
        assertEquals("", saved().getString("KEY_LEFT_IMG_PATH", null));
    }

    @Test
    public void profileOptionsSetNicknameGenderAndBirthday() throws Exception {
        ObsaViaActivity activity = start(false);
        choose(activity.rightAvatar, 2);
        enterText("Sam");
        assertEquals("Sam", activity.rightNameText.getText().toString());
        assertEquals("Sam", saved().getString("KEY_RIGHT_NICKNAME", null));
        choose(activity.rightAvatar, 3);
        // In the gender list, row 0 stores "MALE" and row 2 stores an empty string and hides the
        // gender image.
        pick(0);
        assertEquals("MALE", saved().getString("KEY_RIGHT_GENDER", null));
        choose(activity.rightAvatar, 3);
        pick(2);
        assertEquals(View.GONE, activity.rightGenderImage.getVisibility());
        assertEquals("", saved().getString("KEY_RIGHT_GENDER", null));
        Calendar birth = Calendar.getInstance();
        birth.set(2000, Calendar.JANUARY, 2);
        choose(activity.rightAvatar, 4);
        pickDate(birth);
        assertEquals("02/01/2000", activity.rightDobText.getText().toString());
        assertEquals(View.VISIBLE, activity.rightDobText.getVisibility());
        choose(activity.rightAvatar, 5);
        assertEquals(View.GONE, activity.rightDobText.getVisibility());
        assertTrue(saved().getBoolean("KEY_RIGHT_HIDE_DOB", false));
    }

    @Test
    public void heartTakesThePickedColour() throws Exception {
        ObsaViaActivity activity = start(false);
        // Tapping the heart opens the colour picker directly, without an options list.
        activity.heartImage.performClick();
        TestSupport.settle();
        int colour = pickColour();
        assertEquals(colour, saved().getInt("KEY_LOVE_HEART_COLOR", 0));
        // The picked colour is applied as a MULTIPLY tint and stored under KEY_LOVE_HEART_COLOR.
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.MULTIPLY), activity.heartImage.getColorFilter());
    }

    @Test
    public void waveFillsByElapsedTimeAndCountersFollowANewStartDate() throws Exception {
        // The test expects a wave progress of 40 for a start 400 days back and 10 for one 10 days
        // back.
        store().prefsEditor.putLong("KEY_LOVE_START_DATE", daysAgo(400).getTimeInMillis()).commit();
        ObsaViaActivity activity = start(false);
        assertEquals("In love", text(activity, R.id.lovepage1texttopId));
        assertEquals("401", text(activity, R.id.lovepage1textcounterId));
        assertEquals("Days", text(activity, R.id.lovepage1textbottomId));
        assertEquals(40, wave(activity).getProgressValue());
        choose(wave(activity), 0);
        pickDate(daysAgo(10));
        assertEquals("11", text(activity, R.id.lovepage1textcounterId));
        assertEquals(10, wave(activity).getProgressValue());
        // The start day on the second page is checked only after a further second of settled time,
        // so delayed updates have run.
        TestSupport.settle(Duration.ofSeconds(1));
        assertEquals(DAY.format(daysAgo(10).getTime()), text(activity, R.id.frag2_love_start_day_id));
    }

    @Test
    public void backgroundComesFromTheChooserOrAnOwnCroppedPhoto() throws Exception {
        ObsaViaActivity activity = start(false);
        // Chooser position 3 is stored as KEY_LOVE_LOCAL_BG; position 0 goes on to ask for storage
        // to use an own photo.
        chooseBackground(activity, 3);
        assertEquals(3, saved().getInt("KEY_LOVE_LOCAL_BG", 0));
        chooseBackground(activity, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Permission is granted and answered by hand with request code 999, after which the
        // activity opens the cropper.
        activity.onRequestPermissionsResult(999, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        cropPhoto(activity);
        assertEquals(activity.getFilesDir(), new File(saved().getString("KEY_LOVE_USER_BG", "")).getParentFile());
        // The own background goes under KEY_LOVE_USER_BG in the files directory and leaves the
        // left avatar path unset.
        assertEquals("", saved().getString("KEY_LEFT_IMG_PATH", ""));
    }

    @Test
    public void waveOptionsSetColourAndTextsAndSaveTheCounterToPictures() throws Exception {
        ObsaViaActivity activity = start(true);
        choose(wave(activity), 2);
        int colour = pickColour();
        assertEquals(colour, wave(activity).getWaveColor());
        assertEquals(colour, saved().getInt("KEY_LOVE_WAVE_COLOR", 0));
        choose(wave(activity), 3);
        enterText("Forever");
        choose(wave(activity), 4);
        enterText("and ever");
        assertEquals("Forever", saved().getString("KEY_LOVE_WAVE_TOP_TEXT", null));
        assertEquals("and ever", text(activity, R.id.lovepage1textbottomId));
        // Option 5 is expected to write exactly one file into the pictures folder and show a
        // toast.
        choose(wave(activity), 5);
        assertEquals(1, picturesFolder().list().length);
        assertEquals("Saved in gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countersShowYearsMonthsWeeksDaysAndTheClock() throws Exception {
        Calendar startDay = Calendar.getInstance();
        int today = startDay.get(Calendar.DAY_OF_MONTH);
        // The start is moved to the first of the month 14 months back, so the expected split is 1
        // year and 2 months plus the days since this month's first: on the 17th, 16 days give 2
        // weeks and 2 days.
        startDay.add(Calendar.MONTH, -14);
        startDay.set(Calendar.DAY_OF_MONTH, 1);
        store().prefsEditor.putLong("KEY_LOVE_START_DATE", startDay.getTimeInMillis()).commit();
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        // The clock is read before and after start and either value is accepted, so a minute
        // rolling over during startup does not fail the test.
        String before = clock.format(Calendar.getInstance().getTime());
        ObsaViaActivity activity = start(false);
        String shown = text(activity, R.id.text_hour) + ":" + text(activity, R.id.text_min);
        assertTrue(shown.equals(before) || shown.equals(clock.format(Calendar.getInstance().getTime())));
        assertEquals("1", text(activity, R.id.text_year));
        assertEquals("2", text(activity, R.id.text_month));
        assertEquals(String.valueOf((today - 1) / 7), text(activity, R.id.text_week));
        assertEquals(String.valueOf((today - 1) % 7), text(activity, R.id.text_day));
        assertEquals(DAY.format(startDay.getTime()), text(activity, R.id.frag2_love_start_day_id));
    }

    @Test
    public void birthAndStartDatesCanBePickedNoLaterThanToday() throws Exception {
        long before = System.currentTimeMillis();
        ObsaViaActivity activity = start(false);
        choose(activity.leftAvatar, 4);
        // Both pickers' maximum dates must fall between the timestamps taken around opening them,
        // that is, the moment each dialog opened.
        long birthMax = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();
        choose(wave(activity), 0);
        long startMax = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();
        long after = System.currentTimeMillis();
        assertTrue(birthMax >= before && birthMax <= after);
        assertTrue(startMax >= before && startMax <= after);
    }

    @Test
    public void headerTitleIsCutToTwentyCharactersButNicknamesAreNot() throws Exception {
        // 30 characters, so the header keeps only the first 20, "abcdefghijklmnopqrst".
        String thirty = "abcdefghijklmnopqrstuvwxyz1234";
        ObsaViaActivity activity = start(false);
        activity.headerTitle.performClick();
        TestSupport.settle();
        enterText(thirty);
        assertEquals(thirty.substring(0, 20), activity.headerTitle.getText().toString());
        assertEquals(thirty.substring(0, 20), saved().getString("KEY_LOVE_TOP_HEADING_TEXT", null));
        // The header title shares the nickname dialog, so this checks that saving it writes no
        // nickname key.
        assertFalse(saved().contains("KEY_LEFT_NICKNAME") || saved().contains("KEY_RIGHT_NICKNAME"));
        choose(activity.leftAvatar, 2);
        enterText(thirty);
        assertEquals(thirty, activity.leftNameText.getText().toString());
    }

    @Test
    public void deniedStoragePermissionOpensNoCropperAndSavesNoImage() throws Exception {
        ObsaViaActivity activity = start(false);
        choose(activity.leftAvatar, 0);
        // Without storage access the photo option asks for permission with code 999 and the save
        // option with code 888.
        assertEquals(999, shadowOf(activity).getLastRequestedPermission().requestCode);
        choose(wave(activity), 5);
        assertEquals(888, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(999, STORAGE, denied);
        activity.onRequestPermissionsResult(888, STORAGE, denied);
        TestSupport.settle();
        // After both are denied, the next started activity is still the permission request rather
        // than the cropper, and no pictures folder was created.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(picturesFolder().exists());
        assertEquals(View.VISIBLE, activity.headerLayout.getVisibility());
    }
}
