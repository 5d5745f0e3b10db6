/*
 * Builds and posts notifications for stories and quote images, and schedules or cancels the alarm
 * broadcasts sent to AlarmReceiver. An image payload arrives as JSON in handleNotificationJson,
 * which downloads the picture with loadBitmap and passes it to showImageNotification. Both posting
 * paths share one flow: take a fresh id, build a parent stack ending in the target activity,
 * ensure channel "1000" exists, post, play the default sound and save the item. The static prefs
 * field is shared between the save methods and id allocation. Alarms use the alarm time cast to
 * int as their request code, so cancelling needs the time that scheduling returned.
 */
package app.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;
import com.galnonia.truelove.scheduling.AlarmReceiver;
import com.galnonia.truelove.scheduling.BootCompletedReceiver;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import app.model.QuoteImage;
import app.model.Story;
import app.ads.PreferenceStore;
import app.ads.AppUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {

    /**
     * Assigned only by saveStoryPrefs and saveImagePrefs; until one of them runs it is null, and
     * nextNotificationId falls back to PreferenceStore.getInstance.
     */
    public static PreferenceStore prefs;

    // Single Notification Id Incremental
    public static int nextNotificationId(Context context, PreferenceStore givenStore) {
        // Counter persisted under NOT_ID: with nothing stored the read yields 100, so the first id
        // is 101, then 102; if the read throws, the starting 100 is returned.
        int notificationId = 100;
        try {
            PreferenceStore store = givenStore;
            if (store == null) {
                store = PreferenceStore.getInstance(context);
            }

            notificationId = store.getInt("NOT_ID", 100) + 1;
            store.putInt("NOT_ID", notificationId);
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        return notificationId;
    }

    /**
     * Plays the default notification sound on its own MediaPlayer, scaled by the ring stream
     * level; any exception ends the method with nothing played.
     */
    public static void playDefaultSound(Context context) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (notification != null) {

                // MediaPlayer.create returns an already prepared player, so start can follow
                // without a prepare call.
                MediaPlayer mp = MediaPlayer.create(context, notification);

                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int current = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // Logarithmic volume derived from the ring stream level
                float volume = (float) (1 - Math.log(max - current) / Math.log(max));
                // Example with max 7: current 6 gives 1 - log 1 / log 7 = 1.0, current 4 gives 1 -
                // log 3 / log 7 ≈ 0.44, current 0 gives 0.
                mp.setVolume(volume, volume);

                // Registered before start, so the player is reset and released once the sound
                // ends.
                mp.setOnCompletionListener(new CompletionReleaser(mp));

                if (!mp.isPlaying()) {
                    mp.start();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Posts a big-text notification that opens cls with the story's fields as extras, then plays
     * the sound and saves the story; any exception goes to AppUtils.logException.
     */
    public static void showStoryNotification(
            Context context
            , Class<?> cls
            , Story story) {

        try {
            int nid = NotificationHelper.nextNotificationId(context, NotificationHelper.prefs);

            // fromHtml turns the description's markup into styled text, and toString keeps only
            // the plain characters, so tags never reach the notification body.
            String message = Html.fromHtml(story.description).toString();

            // Falls back to the NotificationTitle resource unless the story's title has
            // non-whitespace text.
            String title = context.getResources().getString(R.string.NotificationTitle);
            if (story.title != null && story.title.trim().length() != 0)
                title = story.title;

            Intent resultIntent = new Intent(context, cls);
            resultIntent.putExtra("STORY_POS", 0);
            // String.valueOf turns a null string field into the text "null", so every extra is
            // non-null; an id of 42 becomes "42".
            resultIntent.putExtra("STORY_DESCRIPTION", String.valueOf(story.description));
            resultIntent.putExtra("STORY_ID", String.valueOf(story.id));
            resultIntent.putExtra("STORY_READ", String.valueOf(story.read));
            resultIntent.putExtra("STORY_FAVOURITE", String.valueOf(story.favourite));
            resultIntent.putExtra("NOT_ID", nid);
            resultIntent.putExtra("TYPE", "TEXT");
            // CLEAR_TOP brings an already running instance of the target activity to the top,
            // closing the activities above it, instead of stacking a second copy.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Parent activity stack, collected the way a task stack builder does
            ArrayList<Intent> parentStack = new ArrayList<>();
            ComponentName parent = new ComponentName(context, cls);
            // insertAt stays 0, so each parent found goes ahead of the earlier ones: if cls
            // declares parent A and A declares parent B, the list becomes [B, A].
            int insertAt = parentStack.size();
            try {
                while (true) {
                    Intent parentIntent = NavUtils.getParentActivityIntent(context, parent);
                    if (parentIntent == null) {
                        break;
                    }
                    parentStack.add(insertAt, parentIntent);
                    parent = parentIntent.getComponent();
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                // A manifest parent that resolves to no component aborts the method; the outer
                // catch logs it and no notification is posted.
                throw new IllegalArgumentException(e);
            }
            parentStack.add(resultIntent);
            // The notification id as request code keeps each notification's PendingIntent
            // distinct; FLAG_UPDATE_CURRENT refreshes the extras only when an id repeats.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivities(context, nid, parentStack.toArray(new Intent[0]), PendingIntent.FLAG_UPDATE_CURRENT);

            // Channel "1000" must match the channel createChannel registers, or Android 8.0 and
            // later shows nothing.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1000");

            builder.setSmallIcon(R.mipmap.not_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

            {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(message);
                builder.setStyle(bigTextStyle);
            }

            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setAutoCancel(true);

            builder.setPriority(NotificationCompat.PRIORITY_MAX);

            builder.setContentIntent(resultPendingIntent);

            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);

            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel is ensured before notify, since posting to an unregistered channel on
            // Android 8.0 and later shows nothing.
            createChannel(mNotifyMgr);

            mNotifyMgr.notify(nid, builder.build());

            playDefaultSound(context);

            saveStoryPrefs(context, story);
        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }

    /**
     * Records the story under STORY_* keys, mirroring the notification's extras; STORY_POS is
     * always 0, and STORY_AUTHOR is the literal text "null".
     */
    public static void saveStoryPrefs(Context context, Story story) {
        try {
            prefs = PreferenceStore.getInstance(context);

            prefs.putInt("STORY_POS", 0);
            prefs.putString("STORY_AUTHOR", "null");
            prefs.putString("STORY_DESCRIPTION", String.valueOf(story.description));
            prefs.putString("STORY_ID", String.valueOf(story.id));
            prefs.putString("STORY_READ", String.valueOf(story.read));
            prefs.putString("STORY_FAVOURITE", String.valueOf(story.favourite));

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Posts a big-picture notification that opens MainActivity; nothing is posted, played or saved
     * unless AppUtils.spacesUrl yields a non-empty address for the quote's p, though the channel
     * is still created.
     */
    public static void showImageNotification(Context context
            , String title
            , String message
            , boolean isPending
            , QuoteImage quote
            , Bitmap bitmap) {

        try {
            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            createChannel(mNotifyMgr);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1000");
            builder.setSmallIcon(R.mipmap.not_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

            {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(message);
                builder.setStyle(bigTextStyle);
            }

            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setAutoCancel(true);

            builder.setPriority(NotificationCompat.PRIORITY_MAX);

            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
            // The address is only tested for emptiness here; the picture itself arrives as bitmap,
            // already loaded by the caller.
            String imageUrl = AppUtils.spacesUrl(quote.getP());
            if (!imageUrl.isEmpty()) {
                int nid = NotificationHelper.nextNotificationId(context, NotificationHelper.prefs);

                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bitmap);
                // Clearing the large icon in expanded form leaves only the big picture, while the
                // collapsed form shows the same bitmap as its large icon.
                bigPictureStyle.bigLargeIcon((Bitmap) null);
                bigPictureStyle.setSummaryText(message);
                bigPictureStyle.setBigContentTitle(title);

                builder.setStyle(bigPictureStyle);
                builder.setLargeIcon(bitmap);

                Intent resultIntent = new Intent(context, MainActivity.class);

                resultIntent.putExtra("IMAGE_AUTHOR", String.valueOf(quote.getA()));
                resultIntent.putExtra("IMAGE_AUTHOR_URL", String.valueOf(quote.getAu()));
                resultIntent.putExtra("IMAGE_PATH", String.valueOf(quote.getP()));
                resultIntent.putExtra("IMAGE_ID", String.valueOf(quote.getId()));

                resultIntent.putExtra("NOT_ID", nid);
                resultIntent.putExtra("TYPE", "IMAGE");

                resultIntent.putExtra("IS_PENDING", isPending);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Parent activity stack, collected the way a task stack builder does
                ArrayList<Intent> parentStack = new ArrayList<>();
                ComponentName parent = new ComponentName(context, MainActivity.class);
                // The same parent walk as in showStoryNotification, starting from MainActivity,
                // yields the parents root first and the result intent last.
                int insertAt = parentStack.size();
                try {
                    while (true) {
                        Intent parentIntent = NavUtils.getParentActivityIntent(context, parent);
                        if (parentIntent == null) {
                            break;
                        }
                        parentStack.add(insertAt, parentIntent);
                        parent = parentIntent.getComponent();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                    throw new IllegalArgumentException(e);
                }
                parentStack.add(resultIntent);
                // FLAG_ONE_SHOT lets the PendingIntent fire once, so a second tap on a
                // notification still showing sends nothing.
                PendingIntent resultPendingIntent = PendingIntent.getActivities(context, nid, parentStack.toArray(new Intent[0]), PendingIntent.FLAG_ONE_SHOT);

                builder.setContentIntent(resultPendingIntent);

                mNotifyMgr.notify(nid, builder.build());

                playDefaultSound(context);

                saveImagePrefs(context, quote);
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Fetches a bitmap, first through Glide with full disk caching, then, if that yields nothing,
     * by a plain HTTP download; returns null when both fail, and blocks the calling thread.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        // Using the image loading library
        {
            Bitmap bm = null;

            try {
                RequestBuilder request = Glide
                        .with(context)
                        .asBitmap()
                        .load(url)
                        .timeout(60000)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                // Integer.MIN_VALUE is Glide's original-size marker, so the image keeps its source
                // dimensions; get blocks until the load finishes, and Glide rejects it on the main
                // thread.
                FutureTarget coverView = request.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                bm = (Bitmap) coverView.get();
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            if (bm != null)
                return bm;
        }


        // Using HttpURLConnection
        {
            Bitmap bm = null;
            try {
                URL imageUrl = new java.net.URL(url);
                HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // try-with-resources closes the stream and finally disconnects, on success or
                // failure; decodeStream yields null for data it cannot decode.
                try (InputStream input = connection.getInputStream()) {
                    bm = BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            return bm;
        }
    }

    /**
     * Stores the quote's four values under IMAGE_* keys, matching the intent extras, and resets
     * IS_NOTIFICATION_OPENED to false for the newly posted image.
     */
    public static void saveImagePrefs(Context context, QuoteImage quote) {
        try {
            prefs = PreferenceStore.getInstance(context);
            prefs.putString("IMAGE_AUTHOR", String.valueOf(quote.getA()));
            prefs.putString("IMAGE_AUTHOR_URL", String.valueOf(quote.getAu()));
            prefs.putString("IMAGE_PATH", String.valueOf(quote.getP()));
            prefs.putString("IMAGE_ID", String.valueOf(quote.getId()));
            prefs.saveBoolean("IS_NOTIFICATION_OPENED", false);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Absent keys default to empty text and IS_PENDING to false; because id is parsed as an int, a
     * missing or non-numeric id such as "abc" throws NumberFormatException, which is caught, so
     * nothing is shown.
     */
    public static void handleNotificationJson(Context context, String message) {

        try {
            JSONObject obj = new JSONObject(message);

            String not_title = (obj.has("not_title")) ? obj.getString("not_title") : "";
            String not_msg = (obj.has("not_msg")) ? obj.getString("not_msg") : "";
            String id = (obj.has("id")) ? obj.getString("id") : "";
            String path = (obj.has("path")) ? obj.getString("path") : "";
            String author = (obj.has("author")) ? obj.getString("author") : "";
            String authorURL = (obj.has("authorURL")) ? obj.getString("authorURL") : "";
            boolean isPending = (obj.has("IS_PENDING")) ? obj.getBoolean("IS_PENDING") : false;

            QuoteImage img = new QuoteImage();
            img.setId(Integer.parseInt(id));
            img.setP(path);
            img.setA(author);
            img.setAu(authorURL);

            // An empty path, an empty mapped address or a failed download each stop here silently,
            // so only a fully loaded bitmap reaches showImageNotification.
            if (!path.isEmpty()) {
                try {
                    String shareUrl = AppUtils.spacesUrl(img.getP());
                    if (!shareUrl.isEmpty()) {
                        // Blocking network load, so this method has to run off the main thread to
                        // succeed.
                        Bitmap bm = loadBitmap(context, shareUrl);
                        if (bm != null) {
                            showImageNotification(context, not_title, not_msg, isPending, img, bm);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Registers channel "1000" with high importance, red lights, no vibration, a badge, public
     * lock-screen visibility and the default sound; it acts only on Android 8.0 and later.
     */
    public static void createChannel(NotificationManager notificationManager) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                if (notificationManager == null) return;
                String channelId = "1000";
                // Returning early keeps an existing channel; Android keeps a channel's settings
                // once it is created, so changes below reach only a channel that does not yet
                // exist.
                NotificationChannel existing = notificationManager.getNotificationChannel(channelId);
                if (existing != null)
                    return;

                String name = "CHANNEL_LOVE_QUOTES";
                String description = "This is LOVE Quotes Channel";
                int importance = NotificationManager.IMPORTANCE_HIGH;


                NotificationChannel channel = new NotificationChannel(channelId, name, importance);
                channel.setDescription(description);

                channel.enableLights(true);
                channel.setLightColor(Color.RED);

                channel.setVibrationPattern(new long[]{0});
                channel.enableVibration(false);

                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                if (defaultSoundUri != null) {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();
                    channel.setSound(defaultSoundUri, audioAttributes);
                }

                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    // Single AlarmManager call
    public static long scheduleExactAlarm(int hour, int minute, Context context) {

        // Targets the next hour:minute:00; if today's has passed, a day is added, so at 22:10
        // asking for 07:30 gives tomorrow, and asking for 23:00 gives today.
        Calendar calNow = Calendar.getInstance();
        Calendar calSet = Calendar.getInstance();
        calSet.set(Calendar.HOUR_OF_DAY, hour);
        calSet.set(Calendar.MINUTE, minute);
        calSet.set(Calendar.SECOND, 0);
        if (calSet.before(calNow)) {
            calSet.add(Calendar.DATE, 1);
        }
        long alarmTime = calSet.getTimeInMillis();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code keeps only the low 32 bits of the time; the cancel methods rebuild it
        // from the returned value, so callers must keep that value.
        PendingIntent pi = PendingIntent.getBroadcast(context, (int) alarmTime, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pi);

        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pi);
        }

        // Enable Receiver on Boot
        ComponentName receiver = new ComponentName(context, BootCompletedReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        return alarmTime;
    }

    /**
     * Same next-occurrence calculation, but repeats every INTERVAL_DAY from that time and enables
     * AlarmReceiver; the returned first fire time is the key for cancelDailyAlarm.
     */
    public static long scheduleDailyAlarm(Context context, int hour, int minute) {

        Calendar calNow = Calendar.getInstance();
        Calendar calSet = Calendar.getInstance();
        calSet.set(Calendar.HOUR_OF_DAY, hour);
        calSet.set(Calendar.MINUTE, minute);
        calSet.set(Calendar.SECOND, 0);
        if (calSet.before(calNow)) {
            calSet.add(Calendar.DATE, 1);
        }
        long alarmTime = calSet.getTimeInMillis();

        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) alarmTime, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Equals alarmTime; from Android 4.4 setRepeating is inexact, so firings can drift from
        // the exact minute.
        long firstTimeMillis = calSet.getTimeInMillis();

        // Repeat every day at the same time
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTimeMillis, AlarmManager.INTERVAL_DAY, pendingIntent);

        // Enable Receiver
        ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        return alarmTime;
    }

    /**
     * Cancels the alarm keyed by alarmTime, then disables AlarmReceiver, so no broadcast reaches
     * it until scheduleDailyAlarm enables it again.
     */
    public static void cancelDailyAlarm(Context context, long alarmTime) {

        try {
            int notificationId = (int) alarmTime;
            Intent intent = new Intent(context, AlarmReceiver.class);
            // Matches an earlier PendingIntent only with the same request code and an equal
            // AlarmReceiver intent; extras are ignored, and a new one is created if none exists.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Cancel Alarm
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }

            if (pendingIntent != null) {
                pendingIntent.cancel();
            }

            // Disable Receiver
            ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Same cancellation as cancelDailyAlarm, but AlarmReceiver stays enabled, so other scheduled
     * alarms still reach it.
     */
    public static void cancelAlarm(Context context, long alarmTime) {
        try {
            int notificationId = (int) alarmTime;
            Intent intent = new Intent(context, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Cancel Alarm
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }

            if (pendingIntent != null) {
                pendingIntent.cancel();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }
}
