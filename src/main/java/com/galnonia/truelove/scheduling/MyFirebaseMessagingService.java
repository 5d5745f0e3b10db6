/*
 * Receives Firebase Cloud Messaging data messages, reads the user's notification settings, and
 * routes each payload by its "type" value to one handler. Depending on the type, a handler shows a
 * plain text notification, writes story rows to the local database through queued insert or update
 * tasks, records a promoted-app string or a received video topic in the preference store, or
 * passes an image payload to ScheduledWorker through a stored JSON string plus WorkManager or an
 * exact alarm. onMessageReceived sets the prefs field and the three enabled flags before any
 * handler runs, and the handlers depend on that. Text, video and immediate image notifications are
 * held back outside the window checked by isWithinActiveHours.
 */
package com.galnonia.truelove.scheduling;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.storage.FirebaseStorage;
import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.MainActivity;
import com.galnonia.truelove.receiver.VideoDismissActionReceiver;
import com.galnonia.truelove.utils.BitmapLoadListener;

import app.ads.AppUtils;
import app.ads.ImageUtils;
import app.ads.PreferenceStore;
import app.model.Story;
import app.notify.NotificationHelper;
import app.quotes.db.InsertDetailsTask;
import app.quotes.db.LoveDatabase;
import app.quotes.db.UpdateDetailsTask;
import app.threading.MainLooperDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final int DEFAULT_ID = 0;
    /**
     * handleNotInsert and handleNotUpdate each assign a new LoveDatabase here before they queue a
     * write.
     */
    public LoveDatabase quoteDb = null;
    /**
     * Set by onMessageReceived. The handlers and showNotification call it directly, so they must
     * run only after a message has set it.
     */
    public PreferenceStore prefs = null;

    /**
     * These three defaults are overwritten from the default SharedPreferences on every message,
     * and a missing setting also reads as true.
     */
    public boolean notificationEnabled = true;
    public boolean pictureNotificationEnabled =  true;
    public boolean videoNotificationEnabled = true;

    /**
     * Token refreshes are ignored here; nothing is stored or sent.
     */
    @Override
    public void onNewToken(@NonNull String token) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The store is fetched and prepared with decodeKey once per message, before any handler
        // reads or writes keys through it.
        prefs = PreferenceStore.getInstance(getApplicationContext());
        prefs.decodeKey();
        notificationEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.key_notification_enable), true);
        videoNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.key_video_notification_enable), true);
        pictureNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.key_picture_notification_enable), true);

        // A message without a data map (for example notification-only) is dropped without any
        // handling.
        if (remoteMessage.getData().size() > 0) {
            try {
                // Data values arrive as strings, so flags such as "silent" and "dbSave" are later
                // compared against the strings "false" and "true", not booleans.
                JSONObject jsonObject = new JSONObject(remoteMessage.getData());

                // {"not_title": "Test Notification", "type": "APP_NOTIFY", "not_msg": "Test notification body", "silent": "false"}
                String type;
                if (jsonObject.has("type")) {
                    type = jsonObject.getString("type");
                } else {
                    // A missing type becomes "", which matches no branch, so the message is
                    // ignored.
                    type = "";
                }

                // This check stands outside the else-if chain below. Because type holds a single
                // value, at most one handler still runs per message.
                if (type.equals("APP_UPDATE")) {
                    handleAppUpdate(jsonObject);
                }
                if (type.equals("APP_NOTIFY")) {
                    handleNotify(jsonObject);
                }else if (type.equals("APP_NOT_INSERT")){
                    handleNotInsert(jsonObject);
                }else if (type.equals("APP_NOT_UPDATE")){
                    handleNotUpdate(jsonObject);
                } else if (type.equals("APP_NEW")) {
                    handleNewApp(jsonObject);
                } else if(type.equals("APP_NOT_IMAGE")){
                    handleImageNotification(jsonObject);
                } else if(type.equals("NEW_VIDEO")){
                    handleNewVideo(jsonObject);
                }
            } catch (JSONException e) {
                // Handler failures of any kind, including NumberFormatException from id parsing,
                // end here and are only logged, so one bad payload cannot crash the service.
                AppUtils.logException(e);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }

    /**
     * Whenever appVersion is present, it is stored under both version keys, even for silent
     * messages. A notification follows only when "silent" is exactly "false" and
     * AppUtils.isNewerVersion accepts the stored VERSION_NAME (default "1.0") against the payload
     * version. This path does not read notificationEnabled; only the hour and empty-text checks
     * inside showNotification apply.
     */
    public final void handleAppUpdate(JSONObject jsonObject){
        try {
            String appVersion = null;
            if (jsonObject.has("appVersion")) {
                appVersion = jsonObject.getString("appVersion");
            }
            if (appVersion != null) {
                prefs.putString("NEW_VERSION_NAME", appVersion);
                prefs.putString("NEW_VERSION", appVersion);
                String silent;
                if (jsonObject.has("silent")) {
                    silent = jsonObject.getString("silent");
                } else {
                    silent = "";
                }
                if (silent.equals("false")) {
                    String vName = prefs.getString("VERSION_NAME", "1.0");
                    if (AppUtils.isNewerVersion(vName, appVersion)) {
                        String notTitle;
                        if (jsonObject.has("not_title"))
                            notTitle = jsonObject.getString("not_title");
                        else
                            notTitle = "";

                        String notMsg;
                        if (jsonObject.has("not_msg")) {
                            notMsg = jsonObject.getString("not_msg");
                        } else {
                            notMsg = "";
                        }
                        showNotification(notTitle, notMsg);
                        // The opened flag is reset even if showNotification returned early because
                        // of the hour window or empty text.
                        prefs.saveBoolean("IS_NOTIFICATION_OPENED", false);
                    }
                }
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Downloads a Firebase Storage object at a path relative to the bucket root, with a size cap
     * of 1024 * 1024 = 1,048,576 bytes. A larger object fails the task and the listener receives
     * null. The listener is called once on each outcome: with the decoded bitmap, or with null on
     * failure or when building the request throws.
     */
    public void loadBitmap(String imgUrl, final BitmapLoadListener listener) {
        try {

            Task<byte[]> bytesTask = FirebaseStorage.getInstance().getReference().child(imgUrl).getBytes(1024 * 1024);
            bytesTask.addOnSuccessListener(new OnSuccessListener<byte[]>() {
                @Override
                public void onSuccess(byte[] bytes) {
                    // decodeByteArray returns null for bytes it cannot decode, so a successful
                    // download can still pass null to the listener.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    listener.onBitmapLoaded(bitmap);
                }
            }).addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    listener.onBitmapLoaded(null);
                    AppUtils.logException(e);
                }
            });
        } catch (Exception e) {
            AppUtils.logException(e);
            listener.onBitmapLoaded(null);
        }
    }

    /**
     * Does nothing unless the local database exists. "notification" is a JSON array encoded as a
     * string, and each item becomes a Story. Rows are inserted only when "dbSave" is "true" and at
     * least one item survived. In every other case a plain text notification from not_title and
     * not_msg is tried instead. For example, dbSave "true" with three items inserts three rows and
     * shows nothing, while dbSave "true" with every catId empty leaves the list empty and falls
     * through to the plain notification.
     */
    public final void handleNotInsert(JSONObject jsonObject){
        try {
            if(!ImageUtils.localDatabaseExists(this))
                return;
            ArrayList<Story> quoteList = new ArrayList<>();
            String dbSave;
            if (jsonObject.has("dbSave")) {
                dbSave = jsonObject.getString("dbSave");
            } else {
                dbSave = "";
            }
            String silent;
            if (jsonObject.has("silent")) {
                silent = jsonObject.getString("silent");
            } else {
                silent = "";
            }
            // Without a "notification" key the array stays null, the list stays empty, and control
            // reaches the plain-notification branch.
            String notificationArrayStr = jsonObject.has("notification") ? jsonObject.getString("notification") : null ;
            JSONArray notificationArray = (notificationArrayStr == null) ? null : new JSONArray(notificationArrayStr);

            if (notificationArray != null) {
                for (int i = 0, count = notificationArray.length(); i < count; i++) {
                    JSONObject notificationItem = notificationArray.getJSONObject(i);
                    String id;
                    if (notificationItem.has("id")) {
                        id = notificationItem.getString("id");
                    } else {
                        id = "";
                    }
                    String catId;
                    if (notificationItem.has("catId"))
                        catId = notificationItem.getString("catId");
                    else
                        catId = "";
                    String title;
                    if (notificationItem.has("title")) {
                        title = notificationItem.getString("title");
                    } else {
                        title = "";
                    }
                    String desc;
                    if (notificationItem.has("desc")) {
                        desc = notificationItem.getString("desc");
                    } else {
                        desc = "";
                    }
                    // Items without a catId are skipped. A non-numeric catId or id throws
                    // NumberFormatException, which escapes this method's JSONException catch and
                    // abandons the whole batch.
                    if (catId.isEmpty())
                        continue;
                    int catType = Integer.parseInt(catId);
                    Story quoteModel = new Story();
                    // An empty id is stored as 0. The parsed catId goes into position.
                    quoteModel.id = id.isEmpty() ? 0 : (Integer.parseInt(id));
                    quoteModel.position = catType;
                    quoteModel.description = desc;
                    quoteModel.favourite = "0";
                    quoteModel.read = "0";
                    quoteModel.title = title.isEmpty() ? "" : (title);
                    quoteList.add(quoteModel);
                }
            }

            if(dbSave.equals("true") && quoteList.size()>0){
                quoteDb = new LoveDatabase(getApplicationContext());
                try {
                    // The insert is queued and its result is ignored by the empty dispatcher. Only
                    // errors raised while queuing are caught here.
                    quoteDb.helper.enqueueWrite(new InsertDetailsTask(quoteDb, quoteList, new MainLooperDispatcher() {
                        @Override
                        public void deliver(Object response) {
                        }
                    }));
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                // A story notification is shown only for a single-item batch. Larger batches are
                // inserted without any notification.
                if (silent.equals("false") && notificationEnabled && quoteList.size()==1) {
                    prefs.saveBoolean("IS_NOTIFICATION_OPENED", false);
                    NotificationHelper.showStoryNotification(getApplicationContext(), MainActivity.class, quoteList.get(0));
                }
            } else {
                if(notificationEnabled){
                    String notTitle;
                    if (jsonObject.has("not_title"))
                        notTitle = jsonObject.getString("not_title");
                    else
                        notTitle = "";

                    String notMsg;
                    if (jsonObject.has("not_msg")) {
                        notMsg = jsonObject.getString("not_msg");
                    } else {
                        notMsg = "";
                    }
                    showNotification(notTitle, notMsg);
                    prefs.saveBoolean("IS_NOTIFICATION_OPENED", false);
                }
            }
        }catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Shows a plain notification only when notifications are enabled and both title and message
     * are non-empty. "silent" is not read for this type.
     */
    public final void handleNotify(JSONObject jsonObject){
        try{

            String notTitle;
            if (jsonObject.has("not_title"))
                notTitle = jsonObject.getString("not_title");
            else
                notTitle = "";

            String notMsg;
            if (jsonObject.has("not_msg")) {
                notMsg = jsonObject.getString("not_msg");
            } else {
                notMsg = "";
            }
            if (notificationEnabled && !notTitle.isEmpty() && !notMsg.isEmpty()) {
                showNotification(notTitle, notMsg);
                prefs.saveBoolean("IS_NOTIFICATION_OPENED", false);
            }
        }catch (JSONException e) {
            AppUtils.logException(e);
        }
    }


    /**
     * Appends the topic to an "@"-separated list, for example "" then "a" gives "a", and adding
     * "b" gives "a@b". Duplicates are not checked, and null or empty topics are skipped.
     */
    public final void saveReceivedTopic(String topic) {
        if (topic != null && !topic.isEmpty()) {
            String topics = prefs.getString("VIDEO_RECEIVED_TOPICS", "");
            if (!topics.isEmpty()) {
                topics = topics + "@" + topic;
            }else {
                topics = topic;
            }
            prefs.putString("VIDEO_RECEIVED_TOPICS", topics);
        }
    }

    /**
     * "notification" is a JSON object encoded as a string; without it getString throws and the
     * message is only logged. Payloads naming this app's own package, as judged by
     * AppUtils.isOwnPackage, are dropped. Others are stored before the silent check, so silent
     * messages still update NEW_APP.
     */
    public final void handleNewApp(JSONObject jsonObject){
        try{
            String notification  = jsonObject.getString("notification");
            JSONObject notificationObject = new JSONObject(notification);

            String packageStr;
            if (notificationObject.has("package")) {
                packageStr = notificationObject.getString("package");
            }else{
                packageStr = "";
            }
            if(!AppUtils.isOwnPackage(packageStr)) {

                String notTitle;
                if (notificationObject.has("not_title"))
                    notTitle = notificationObject.getString("not_title");
                else
                    notTitle = "";

                String notMsg;
                if (notificationObject.has("not_msg")) {
                    notMsg = notificationObject.getString("not_msg");
                } else {
                    notMsg = "";
                }
                String bannerUrl;
                if (notificationObject.has("bannerUrl")) {
                    bannerUrl = notificationObject.getString("bannerUrl");
                } else {
                    bannerUrl = "";
                }
                String rating;
                if (notificationObject.has("rating")) {
                    rating = notificationObject.getString("rating");
                } else {
                    rating = "";
                }

                // The five fields are joined with "@@", for example "Title@@Msg@@pkg@@url@@4.5". A
                // field that itself contains "@@" would shift the fields for anyone who splits
                // this string.
                String appStr = new StringBuffer()
                        .append(notTitle)
                        .append("@@")
                        .append(notMsg)
                        .append("@@")
                        .append(packageStr)
                        .append("@@")
                        .append(bannerUrl)
                        .append("@@")
                        .append(rating)
                        .toString();
                prefs.putString("NEW_APP", appStr);

                String silent;
                if (jsonObject.has("silent")) {
                    silent = jsonObject.getString("silent");
                } else {
                    silent = "";
                }
                if (silent.equals("false") && notificationEnabled) {
                    showNotification(notTitle, notMsg);
                    prefs.saveBoolean("IS_NOTIFICATION_OPENED", false);
                }
            }
        }catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Returns early when video notifications are off or the hour is outside the active window. A
     * notification is shown only when the topic is not yet in the stored list, "silent" is
     * "false", and videoUrl is non-empty.
     */
    public final void handleNewVideo(JSONObject jsonObject) {
        if (!videoNotificationEnabled)
            return;
        try {
            if (!isWithinActiveHours()) {
                return;
            }
            String notification = jsonObject.getString("notification");
            JSONObject notificationObject = new JSONObject(notification);
            String notTitle = (notificationObject.has("not_title")) ? notificationObject.getString("not_title") : "";
            String notMsg = (notificationObject.has("not_msg")) ? notificationObject.getString("not_msg") : "";
            String videoUrl = (notificationObject.has("videoUrl")) ? notificationObject.getString("videoUrl") : "";
            String thumbnailUrl = (notificationObject.has("thumbnailUrl")) ? notificationObject.getString("thumbnailUrl") : "";
            String topic = (notificationObject.has("not_name")) ? notificationObject.getString("not_name") : ""; // not_name is used as topic for this type
            String completeTopicsStr = prefs.getString("VIDEO_RECEIVED_TOPICS", "");
            // An empty topic with an empty stored list matches: "".split("@") gives [""], which
            // contains "". With a stored list of "a@b", the split gives ["a","b"], so an empty
            // topic is shown, and saveReceivedTopic never records it.
            boolean topicReceived = Arrays.asList(completeTopicsStr.split("@")).contains(topic);
            String silent = (jsonObject.has("silent")) ? jsonObject.getString("silent") : "";
            if (!topicReceived && silent.equals("false")) {
                if (!videoUrl.isEmpty()) {
                    showVideoNotification(notTitle, notMsg, videoUrl, thumbnailUrl, topic);
                }
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Returns without posting when outside active hours or when either string is empty. Any
     * exception is logged rather than thrown.
     */
    public void showNotification(final String title, final String msg) {
        try{
            if (!isWithinActiveHours()){
                return;
            }
            if(!title.isEmpty() && !msg.isEmpty()){

                // The same id serves as the PendingIntent request code and as the notification id,
                // so successive notifications keep separate intents and do not replace each other.
                int notificationId = NotificationHelper.nextNotificationId(this, prefs);
                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // FLAG_ONE_SHOT makes the tap intent usable only once. The activity intent carries
                // FLAG_ACTIVITY_CLEAR_TOP.
                PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Runs before posting, because on Android 8.0 and later a notification needs an
                // existing channel for the id given to the builder.
                NotificationHelper.createChannel(notificationManager);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "1000");
                notificationBuilder.setSmallIcon(R.mipmap.not_icon);
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(msg);
                notificationBuilder.setStyle(bigTextStyle);
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setContentText(msg);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                notificationBuilder.setContentIntent(intent);
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                notificationManager.notify(notificationId, notificationBuilder.build());
                // An extra sound is played after posting, on top of the DEFAULT_SOUND set on the
                // builder.
                NotificationHelper.playDefaultSound(this);
            }
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    /**
     * Builds a notification whose tap opens videoUrl through ACTION_VIEW. With a thumbnail,
     * posting waits for loadBitmap's callback. Without one, posting happens at once with WATCH and
     * DISMISS actions. In both paths the topic is recorded only after notify, so a failure before
     * that point leaves the topic unrecorded.
     */
    public final void showVideoNotification(String notTitle, String notMsg, String videoUrl, String thumbnailUrl, String completeTopic) {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationHelper.createChannel(notificationManager);
            int notificationId = NotificationHelper.nextNotificationId(this, prefs);
            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "1000");
            notificationBuilder.setSmallIcon(R.mipmap.video_not_icon);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            notificationBuilder.setColor(ContextCompat.getColor(this, R.color.not_action_color));
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(notMsg);
            notificationBuilder.setStyle(bigTextStyle);
            notificationBuilder.setContentTitle(notTitle);
            notificationBuilder.setContentText(notMsg);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);

            PendingIntent intent = PendingIntent.getActivity(this, notificationId, new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)), 0);

            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.putExtra("notificationId", notificationId);

            notificationBuilder.setContentIntent(intent);

            if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
               loadBitmap(thumbnailUrl, new BitmapLoadListener() {
                   @Override
                   public void onBitmapLoaded(Bitmap bitmap) {
                       // A failed or undecodable thumbnail still posts the notification with the
                       // text style set earlier. This path adds no action buttons.
                       if (bitmap != null) {
                           NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                           style.bigPicture(bitmap);
                           // A null big large icon hides the large icon in the expanded picture
                           // view, while setLargeIcon below still shows the thumbnail when
                           // collapsed.
                           style.bigLargeIcon((Bitmap) null);
                           style.setSummaryText(notMsg);
                           style.setBigContentTitle(notTitle);

                           notificationBuilder.setStyle(style);
                           notificationBuilder.setLargeIcon(bitmap);
                       }
                       notificationManager.notify(notificationId, notificationBuilder.build());
                       saveReceivedTopic(completeTopic);
                       NotificationHelper.playDefaultSound(MyFirebaseMessagingService.this);
                   }
               });
            } else {
                Intent videoDismissIntent = new Intent(this, VideoDismissActionReceiver.class);
                videoDismissIntent.putExtra("notificationId", notificationId);
                // The dismiss broadcast reuses notificationId both as request code and as an
                // extra, so the receiver can tell which notification to act on.
                // FLAG_UPDATE_CURRENT refreshes extras on a matching pending intent.
                PendingIntent dismissPending = PendingIntent.getBroadcast(this, notificationId, videoDismissIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.addAction(android.R.drawable.ic_menu_view, "WATCH", intent);
                notificationBuilder.addAction(android.R.drawable.ic_delete, "DISMISS", dismissPending);
                notificationManager.notify(notificationId, notificationBuilder.build());
                NotificationHelper.playDefaultSound(this);
                saveReceivedTopic( completeTopic);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }


    /**
     * Does nothing when picture notifications are off. Within active hours it stores the inner
     * "notification" string and enqueues a one-time ScheduledWorker, which reads
     * KEY_REMOTE_NOT_IMAGE. Outside those hours it sets an exact alarm and stores the same string
     * for later.
     */
    public final void handleImageNotification(JSONObject jsonObject) {
        if (!pictureNotificationEnabled)
            return;
        try {
            if (!isWithinActiveHours()) {
                // Outside active hours: keep the payload and schedule it for the configured time
                jsonObject.put("IS_PENDING", true);
                String notification = jsonObject.getString("notification");
                // The stored time, default "20:15", splits into hours 20 and minutes 15. A value
                // without exactly one colon schedules nothing and leaves the payload unstored.
                // Non-numeric parts throw NumberFormatException, which the generic catch below
                // logs.
                String scheduledTime = prefs.getString("KEY_PENDING_IMAGE_NOT_TIME", "20:15");
                if (scheduledTime!=null) {
                    String[] parts = scheduledTime.split(":");
                    if (parts.length == 2) {
                        int hours = Integer.parseInt(parts[0]);
                        int minutes = Integer.parseInt(parts[1]);
                        NotificationHelper.scheduleExactAlarm(hours, minutes, getApplicationContext());
                        prefs.putString("KEY_REMOTE_NOT_IMAGE", notification);
                    }
                }
                return;
            } else {
                jsonObject.put("IS_PENDING", false);
                String notification = jsonObject.getString("notification");
                // Parsing before storing means a "notification" string that is not a JSON object
                // throws, so nothing is stored or enqueued.
                JSONObject notificationObject = new JSONObject(notification);
                prefs.putString("KEY_REMOTE_NOT_IMAGE", notification);
                WorkRequest workRequest = new OneTimeWorkRequest.Builder(ScheduledWorker.class)
                        .build();
                WorkManager.getInstance(this).enqueue(workRequest);
                return;
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Active hours run from 07:00 through 22:59 local time, because the whole hour 22 passes. For
     * example 22:45 gives hour 22 and returns true, while 23:05 or 06:59 return false.
     */
    public boolean isWithinActiveHours() {
        try {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            return hour >= 7 && hour <= 22;
        } catch (Exception e) {
            AppUtils.logException(e);
            return false;
        }
    }

    /**
     * Updates the description of existing stories by id and shows no notification. Unlike the
     * insert path, it does not check that the local database exists first. Items without an id are
     * skipped, and a non-numeric id throws NumberFormatException out of this method. A missing
     * "notification" key throws JSONException, which is logged.
     */
    public final void handleNotUpdate(JSONObject jsonObject){
        try {
            ArrayList<Story> quoteList = new ArrayList<>();
            String notificationArrayStr = jsonObject.getString("notification");
            JSONArray notificationArray = new JSONArray(notificationArrayStr);
            for (int i = 0 , count = notificationArray.length(); i < count; i++) {
                JSONObject notificationItem = notificationArray.getJSONObject(i);
                String id;
                if (notificationItem.has("id")) {
                    id = notificationItem.getString("id");
                } else {
                    id = "";
                }
                String title;
                if (notificationItem.has("title")) {
                    title = notificationItem.getString("title");
                } else {
                    title = "";
                }
                String desc;
                if (notificationItem.has("desc")) {
                    desc = notificationItem.getString("desc");
                } else {
                    desc = "";
                }
                if(!id.isEmpty()) {
                    Story quoteModel = new Story();
                    quoteModel.id = Integer.parseInt(id);
                    quoteModel.description = desc;
                    quoteList.add(quoteModel);
                }
            }
            // The database object is created even when no item survived, but a write is queued
            // only for a non-empty list.
            quoteDb = new LoveDatabase(getApplicationContext());
            if (quoteList.size() > 0) {
                try {
                    quoteDb.helper.enqueueWrite(new UpdateDetailsTask(quoteDb, quoteList, new MainLooperDispatcher() {
                        @Override
                        public void deliver(Object response) {
                        }
                    }));
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        }catch (JSONException e) {
            AppUtils.logException(e);
        }
    }
}
