/*
 * Static helpers shared across the app's screens: analytics logging, preference flags, stream
 * reading, random id lists, network checks, intents for the store, email, sharing and links,
 * dialogs and toasts, vibration, HTML and time formatting, and asset loading. Many methods catch
 * their own exceptions and pass them to logException, so callers get a fallback such as false,
 * null or an empty string instead of a crash. The rating flow starts in showRatingDialogDelayed,
 * which builds the rating dialog and wires it to RatingChangeListener, RateClickListener and
 * RatingSubmitListener through one shared float[] holding the current rating. loadingDialog is
 * static state that the rating submit path reuses between its show call and its hide call.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.fuzzproductions.ratingbar.RatingBar;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class AppUtils {

    /**
     * Used as the first host label in the default base URL that spacesUrl builds.
     */
    public static String spacesBucket = "Z3ZhcHBzZ3ZhcHBzMTIzNA==";

    /**
     * Holds the dialog returned by showLoadingDialog so RatingSubmitListener can show it on submit
     * and hide the same instance 2000 ms later; it is null until first use and is reused after
     * that.
     */
    public static Dialog loadingDialog;

    /**
     * Sends event_name with a Bundle carrying ACTIVITY plus one caller-chosen key/value pair. A
     * null FirebaseAnalytics skips logging silently, and any exception is only logged.
     */
    public static void logAnalyticsEvent(FirebaseAnalytics firebaseAnalytics, String activity, String event_name, String param_item, String param_value) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("ACTIVITY", activity);
            bundle.putString(param_item, param_value);

            if (firebaseAnalytics != null)
                firebaseAnalytics.logEvent(event_name, bundle);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Records that the user has rated the app by writing KEY_APP_RATING = true through the store's
     * editor and committing it. A null store does nothing. Both rating button paths call this: the
     * store path and the feedback submit path.
     */
    public static void markAppRated(PreferenceStore store) {
        if (store != null) {
            try {
                store.prefsEditor.putBoolean("KEY_APP_RATING", true);
                store.prefsEditor.commit();
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Reads the whole stream line by line using the platform default charset. readLine strips line
     * terminators and nothing is added between lines, so "a\nb" comes back as "ab". Returns null
     * if a read fails. The finally block always closes the reader, which also closes the given
     * stream.
     */
    public static String readStream(InputStream is) {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));

            String lineData;
            while ((lineData = br.readLine()) != null) {
                sb.append(lineData);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Appends path to a base URL. The base is the system property truelove.spaces.url when set,
     * otherwise an https host built from spacesBucket. path is appended directly, so a base set
     * through the property needs its own trailing slash.
     */
    public static String spacesUrl(String path) {
        return System.getProperty("truelove.spaces.url", "https://" + spacesBucket + ".sfo2." + "digitaloceanspaces" + ".com/") + path;
    }

    /**
     * Returns totalTopics distinct ids from the 25-entry table in random order, joined with
     * commas, e.g. "8,1,22" for 3. Distinctness is tracked on indexes rather than values, which
     * works because the table has no repeated ids. A count of zero or less yields an empty string.
     */
    public static String randomTopicIds(int totalTopics) {
        ArrayList<Integer> uniqueNumbers = new ArrayList<>();

        try {
            int[] topicIds = new int[]{
                    1,
                    2,
                    3,
                    4,
                    5,
                    6,
                    8,
                    9,
                    11,
                    12,
                    13,
                    14,
                    15,
                    16,
                    17,
                    18,
                    19,
                    20,
                    21,
                    22,
                    23,
                    25,
                    26,
                    27,
                    28,
            };

            // maxRange equals the table length, so nextInt can yield every index from 0 to 24.
            // Callers keep totalTopics at or below 25, because the loop stops only once that many
            // distinct indexes have been drawn.
            int minRange = 0, maxRange = 25;
            ArrayList<Integer> usedIndexes = new ArrayList<>();
            while (usedIndexes.size() < totalTopics) {
                int randomNumber = new Random().nextInt(maxRange) + minRange;
                if (!usedIndexes.contains(randomNumber)) {
                    usedIndexes.add(randomNumber);
                    uniqueNumbers.add(topicIds[randomNumber]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return android.text.TextUtils.join(",", uniqueNumbers);
    }

    /**
     * Same sampling as randomTopicIds over five mood ids. A totalMoods of 5 returns all five in
     * shuffled order, e.g. "84,80,85,81,82".
     */
    public static String randomMoodIds(int totalMoods) {
        ArrayList<Integer> uniqueNumbers = new ArrayList<>();

        try {
            int[] moodIds = new int[]{
                    80, 81, 82, 84, 85
            };

            // The range 0..4 covers the five entries, so totalMoods stays at most 5.
            int minRange = 0, maxRange = 5;
            ArrayList<Integer> usedIndexes = new ArrayList<>();
            while (usedIndexes.size() < totalMoods) {
                int randomNumber = new Random().nextInt(maxRange) + minRange;
                if (!usedIndexes.contains(randomNumber)) {
                    usedIndexes.add(randomNumber);
                    uniqueNumbers.add(moodIds[randomNumber]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return android.text.TextUtils.join(",", uniqueNumbers);
    }

    /**
     * Same sampling over fifteen category ids, so totalCategories stays within 0..15.
     */
    public static String randomCategoryIds(int totalCategories) {
        ArrayList<Integer> uniqueNumbers = new ArrayList<>();

        try {
            int[] categoryIds = new int[]{
                    101,
                    102,
                    103,
                    104,
                    105,
                    106,
                    107,
                    111,
                    115,
                    120,
                    130,
                    132,
                    139,
                    142,
                    143
            };

            int minRange = 0, maxRange = 15;
            ArrayList<Integer> usedIndexes = new ArrayList<>();
            while (usedIndexes.size() < totalCategories) {
                int randomNumber = new Random().nextInt(maxRange) + minRange;
                if (!usedIndexes.contains(randomNumber)) {
                    usedIndexes.add(randomNumber);
                    uniqueNumbers.add(categoryIds[randomNumber]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return android.text.TextUtils.join(",", uniqueNumbers);
    }

    /**
     * Dismisses only a non-null dialog that is still showing. Any exception from dismiss is logged
     * rather than thrown.
     */
    public static void dismissSafely(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Returns true only when there is an active network. On API 23+ it must have a Wi-Fi,
     * cellular, Ethernet or Bluetooth transport; on older versions the active NetworkInfo must be
     * connected. It does not check that the network actually reaches the internet. Any exception,
     * including one from a null context, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network nw = connectivityManager.getActiveNetwork();
                if (nw == null) return false;
                NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(nw);
                return (actNw != null && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        || actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)));
            } else {
                @SuppressWarnings("deprecation") final NetworkInfo networkInfo =
                        connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }

        } catch (Exception ignored) {
        }
        return false;
    }

    public static int defaultDelay = 500;

    /**
     * Tries the market: URI first so a store app opens the listing. If no activity handles that
     * URI, it falls back to the web listing URL, which a browser can open.
     */
    public static void openPlayStore(Context context, String packagename) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            logException(anfe);
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
        }
    }

    // true when newVersion is above oldVersion, comparing each dot-separated number ("1.10" is above "1.9")
    public static boolean isNewerVersion(String oldVersion, String newVersion) {
        String[] oldParts = oldVersion.split("\\.");
        String[] newParts = newVersion.split("\\.");
        // Missing trailing parts count as 0, so "1.2" and "1.2.0" compare equal and return false.
        // The first differing part decides the result, e.g. "2.0" vs "1.9" returns false at i = 0.
        // A non-numeric part makes parseInt throw NumberFormatException to the caller.
        for (int i = 0; i < Math.max(oldParts.length, newParts.length); i++) {
            int oldPart = i < oldParts.length ? Integer.parseInt(oldParts[i]) : 0;
            int newPart = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
            if (oldPart != newPart)
                return oldPart < newPart;
        }
        return false;
    }

    /**
     * A null argument throws inside equals; that exception is caught and gives false.
     */
    public static boolean isOwnPackage(String packageName) {
        try {
            return packageName.equals("com.galnonia.truelove");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens a chooser for an email to the developer address from resources. The body leaves blank
     * lines for the user's text, followed by app version, OS and device details. Any failure,
     * including having no activity to handle the intent, shows the generic error toast.
     */
    public static void sendFeedbackEmail(Context context) {
        try {
            String appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String developerEmail = context.getResources().getString(R.string.email_developer);
            String emailSubject = "Feedback for " + context.getResources().getString(R.string.app_name);
            String emailBody = "\n\n\n\n----------------------------------\n" +
                    "Please keep the following information:\n" +
                    "----------------------------------\n" +
                    " App Version: " + appVersion +
                    "\n OS version: " + Build.VERSION.RELEASE +
                    "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL +
                    "\n Device Manufacturer: " + Build.MANUFACTURER;

            Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
            selectorIntent.setData(Uri.parse("mailto:"));

            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{developerEmail});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
            // The mailto: selector limits matching apps to email clients, while the ACTION_SEND
            // intent still carries the recipient, subject and body extras.
            emailIntent.setSelector(selectorIntent);
            context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (Exception e) {
            showToast(context, context.getString(R.string.error_msg), Toast.LENGTH_LONG);
            logException(e);
        }
    }

    /**
     * A null or empty url does nothing. A string that URLUtil rejects shows the error toast, and
     * so does any failure to start a viewer.
     */
    public static void openUrl(Context context, String url) {
        try {
            if (url != null && !url.isEmpty()) {
                if (!URLUtil.isValidUrl(url)) {
                    showToast(context, context.getString(R.string.error_msg), Toast.LENGTH_LONG);
                } else {
                    Uri webpage = Uri.parse(url);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    context.startActivity(myIntent);
                }
            }
        } catch (Exception e) {
            showToast(context, context.getString(R.string.error_msg), Toast.LENGTH_LONG);
        }
    }

    /**
     * Creates the dialog when progressDialog is null and fills R.layout.dialog_progress with
     * message, or with the default loading text when message is empty. It then shows or hides the
     * dialog according to show, and skips showing when the activity is finishing. The caller must
     * keep the returned instance and pass it back on the next call, as RatingSubmitListener does
     * with loadingDialog. A null message throws inside the try, so the dialog is returned without
     * being updated.
     */
    public static Dialog showLoadingDialog(Activity context, Dialog progressDialog, boolean show, String message) {
        try {
            if (progressDialog == null)
                progressDialog = new Dialog(context);

            if (!show)
                progressDialog.dismiss();

            String msg = message.isEmpty() ? context.getResources().getString(R.string.loading_please_wait) : message;
            progressDialog.setContentView(R.layout.dialog_progress);
            progressDialog.setCancelable(false);
            TextView textView = progressDialog.findViewById(R.id.loading_msg);

            textView.setText(msg);

            if (show && !progressDialog.isShowing() && !context.isFinishing())
                progressDialog.show();
            else if (progressDialog.isShowing())
                progressDialog.dismiss();

        } catch (Exception e) {
            logException(e);
        }

        return progressDialog;
    }

    /**
     * Shows a short waiting toast, then a share chooser with a plain-text message. The message
     * contains the app's web store link, built from the running package name. A failure shows the
     * email_not_found toast.
     */
    public static void shareApp(Context context) {
        try {
            AppUtils.showToast(context, context.getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
            String shareSubject = context.getString(R.string.app_name) + " App in town!";
            String appLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            String message = "Hi! Take a look at this amazing app " + context.getResources().getString(R.string.app_name) + ". It's a great app and Its free!! You should get it too.\n\n" + appLink;

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            share.putExtra(Intent.EXTRA_TEXT, message);
            context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_via)));

        } catch (Exception e) {
            showToast(context, context.getString(R.string.email_not_found), Toast.LENGTH_SHORT);
            logException(e);
        }
    }

    /**
     * Shows the rating dialog 1250 ms later, but only while MainActivity.isRatingPromptDue is set
     * and a network is available. It must run on a thread with a Looper, since new Handler() binds
     * to the calling thread.
     */
    public static void showRatingDialogDelayed(final Activity context, final PreferenceStore store
            , ProgressDialog progressDialog, final FirebaseAnalytics firebaseAnalytics) {
        try {
            if (MainActivity.isRatingPromptDue && isNetworkAvailable(context)) {
                // The flag is cleared before posting, so a second call during the delay finds it
                // false and does not queue a second dialog.
                MainActivity.isRatingPromptDue = false;
                new Handler().postDelayed(new Runnable() {
                    @SuppressWarnings("all")
                    @Override
                    public void run() {
                        try {
                            final Resources resources = context.getResources();
                            // One-element array shared by reference with the three listeners:
                            // RatingChangeListener writes the chosen rating, and the rate and
                            // submit listeners read it. It starts at 5, so tapping the rate button
                            // without touching the bar takes the store path.
                            final float[] rating = {5.0f};

                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_rating);
                            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
                            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
                            final String packageName = context.getPackageName();

                            MaterialButton notNowButton = dialog.findViewById(R.id.rating_notnow);
                            notNowButton.setVisibility(View.VISIBLE);
                            EditText feedback = dialog.findViewById(R.id.feedback_editext_id);
                            final TextView title = dialog.findViewById(R.id.title_txt);
                            title.setText("Like our App ?");
                            final TextView message = dialog.findViewById(R.id.title_msg);
                            final LinearLayout feedbackLayout = dialog.findViewById(R.id.feedback_layout);
                            final LinearLayout submitLayout = dialog.findViewById(R.id.feeback_layout_submit);
                            final LinearLayout rateSubmitLayout = dialog.findViewById(R.id.rate_submit_layout);
                            final AppCompatImageView emoji = dialog.findViewById(R.id.emoji);
                            MaterialButton submit_btn = dialog.findViewById(R.id.rating_feedback_submit);
                            final TextView hint = dialog.findViewById(R.id.text_please_tell_id);
                            final MaterialButton button = dialog.findViewById(R.id.rate_button_id);
                            RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);

                            ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(rating
                                    , emoji, feedbackLayout, rateSubmitLayout, submitLayout));

                            //button clicks
                            button.setOnClickListener(new RateClickListener(context
                                    , rating, title, resources, message, hint, feedbackLayout
                                    , submitLayout, button, ratingBar, packageName
                                    , dialog, store, firebaseAnalytics));

                            submit_btn.setOnClickListener(new RatingSubmitListener(context
                                    , feedback, resources, store, dialog
                                    , rating, progressDialog, firebaseAnalytics));

                            notNowButton.setOnClickListener(new NotNowClickListener(context, dialog, firebaseAnalytics));

                            // Back or outside-tap cancel is allowed only when the host activity's
                            // simple class name is MainActivity; on other hosts the dialog closes
                            // only through its buttons.
                            dialog.setCancelable(context.getClass().getSimpleName().equals("MainActivity"));
                            dialog.show();

                            MainActivity.isRatingPromptDue = false;
                        } catch (Exception e) {
                            logException(e);
                        }
                    }
                }, 1250);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Shows the toast first, then tries to apply R.font.custom to its message TextView. Where
     * getView() returns null for text toasts, the lookup throws and is only logged, and the toast
     * still appears in the default font.
     */
    public static void showToast(Context context, String message, int toastLength) {
        try {
            Toast toast = Toast.makeText(context, message, toastLength);
            toast.show();
            TextView tv = toast.getView().findViewById(android.R.id.message);
            Typeface font = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.custom);
            tv.setTypeface(font);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Left-pads values below 10 with one zero: 7 gives "07", and 12 gives "12".
     */
    public static String padTwoDigits(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * Shows a ProgressDialog at once, then makes it non-cancelable with a transparent background
     * and replaces its content with R.layout.my_progress. If show fails with BadTokenException,
     * the error is logged and the configured but unshown dialog is still returned.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            logException(e);
        }
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.my_progress);
        return dialog;
    }

    /**
     * Single logging point for the exceptions this class catches, written at error level under a
     * fixed tag.
     */
    public static void logException(Exception e) {
        Log.e("Love Express", "Exception: ", e);
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS. The |= and &= ~ masks leave all other flag bits
     * as they were, and setAttributes applies the change to the window.
     */
    public static void applyWindowFlags(Activity activity, boolean on) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (on)
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        else
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        activity.getWindow().setAttributes(params);
    }

    public static void fadeIn(Context context, View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        view.startAnimation(anim);
    }

    /**
     * Vibrates for 20 ms unless the key_vibrate preference is false; an unset preference counts as
     * on. Any failure is logged.
     */
    public static void vibrateShort(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPref.getBoolean(context.getString(R.string.key_vibrate), true)) {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Gives haptic feedback, then calls AdManager.countAction for each opened item.
     */
    public static void onItemOpened(MainActivity activity) {
        vibrateShort(activity);
        AdManager.countAction();
    }

    /**
     * Same preference check as vibrateShort but with a 4 ms pulse, used for button taps in the
     * rating dialog.
     */
    public static void vibrateTick(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPref.getBoolean(context.getString(R.string.key_vibrate), true)) {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(4);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Null or empty html returns an empty span without parsing. On API 24+ the legacy mode flag
     * gives the same result as the single-argument call used on older versions.
     */
    public static Spanned fromHtmlText(String html) {
        if (!TextUtils.isEmpty(html)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            return Html.fromHtml(html);
        } else
            return new SpannableString("");
    }

    /**
     * Converts 24-hour "HH:mm" to 12-hour "hh:mm a", e.g. "14:05" becomes "02:05 PM", with the
     * marker text depending on the default locale. Null or unparseable input returns an empty
     * string.
     */
    public static String formatTime(String value) {
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
        Date dt = null;
        String time = "";

        try {
            if (value != null) {
                dt = parseFormat.parse(value);
                time = displayFormat.format(dt);
            }
        } catch (Exception e) {
            logException(e);
        }

        return time;
    }

    /**
     * Wraps body in a style block that loads the limerock asset font and sets justification, a
     * 25px line height, the font size and both colors. It adds <body> and </body> only when they
     * are missing, checked case-insensitively. For example, "Hi" with 16f gives the style block
     * with "font-size: 16.0px" followed by "<body>Hi</body>". The colors are inserted into the CSS
     * as given. A null body throws before the try.
     */
    public static String buildHtmlPage(String body, float fontSize, String backgroundColor, String textColor) {
        boolean bodyNotAdded = !body.toLowerCase().contains("<body>");
        boolean bodyNotEnded = !body.toLowerCase().contains("</body");
        String finalBody = "";

        try {
            finalBody = "<style type=\"text/css\">@font-face {font-family: CustomFont;src: url(\"file:///android_asset/fonts/limerock.ttf\")}" +
                    "body {font-family: CustomFont; text-align: justify; line-height: 25px; font-size: " + fontSize + "px; background-color: " + backgroundColor
                    + "; color: " + textColor + ";}</style>" +
                    (bodyNotAdded ? "<body>" : "") + body + (bodyNotEnded ? "</body>" : "");
        } catch (Exception e) {
            logException(e);
            finalBody = bodyNotAdded + body + bodyNotEnded;
        }

        return finalBody;
    }

    /**
     * Rounds progress down to a multiple of 3 and adds 15: progress 7 gives 2 steps and so 21,
     * while progress 0 to 2 give 15.
     */
    public static float snapToStep(int progress) {
        float size = 15;

        try {
            int steps = progress / 3;
            size = (steps * 3) + 15;

            if (size == 15) size = 15;
        } catch (Exception err) {
            logException(err);
        }

        return size;
    }

    /**
     * Divides by 100 and formats with one decimal in the default locale: 50 gives "0.5" and 450
     * gives "4.5". Some locales use a comma as the separator.
     */
    public static String formatRating(int rating) {
        float value = 5.0f;
        String text = "1.0";
        try {
            value = rating / 10.0f;
            value = value / 10.0f;
            text = String.format("%.1f", value);
        } catch (Exception e) {
            text = "1.0";
            logException(e);
        }
        return text;

    }

    public static Uri backgroundUri(String fileName) {
        return Uri.parse("file:///android_asset/backgrounds/" + fileName + ".jpg");
    }

    /**
     * Decodes assets/bg/category_<id>.jpg, e.g. id 7 opens bg/category_7.jpg. A missing asset
     * returns null, and so does data that BitmapFactory cannot decode. try-with-resources closes
     * the stream.
     */
    public static Bitmap loadCategoryBitmap(Context context, int categoryId) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream stream = assetManager.open("bg/category_" + categoryId + ".jpg")) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException ignored) {
        }

        return bitmap;
    }
}
