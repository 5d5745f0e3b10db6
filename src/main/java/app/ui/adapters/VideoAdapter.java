/*
 * Shows VideoItem rows in a RecyclerView. Each bind turns the upload time into a rough "ago" text,
 * trims long titles, loads the thumbnail from Firebase Storage with Glide and attaches a
 * VideoOptionsListener to the options button. That listener calls back into shareVideoUrl,
 * watchVideo and subscribeChannel, which launch intents, log analytics events and show hint
 * toasts. Each hint stops appearing once its flag is saved in PreferenceStore. Taps on the
 * thumbnail and title go to ItemClickListener instead.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppUtils;
import app.ads.PreferenceStore;
import app.model.VideoItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galnonia.truelove.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * Indexed by adapter position and replaced by the constructor's list; getItemCount treats null
     * as empty.
     */
    public ArrayList<VideoItem> videos = new ArrayList<>();
    public Context context;
    public ItemClickListener listener;
    public FirebaseAnalytics analytics;
    public PreferenceStore prefs = null;
    /**
     * Read from preferences in the constructor and set true once the matching hint has been shown
     * and saved, so that hint is not shown again.
     */
    public boolean channelToastShown = false;
    public boolean likeToastShown = false;
    public String tag = VideoAdapter.class.getSimpleName();

    public VideoAdapter(Context context, ArrayList<VideoItem> videos) {
        super();
        this.videos = videos;
        this.context = context;
        prefs = PreferenceStore.getInstance(context);
        analytics = FirebaseAnalytics.getInstance(context);
        channelToastShown = this.prefs.prefs.getBoolean("KEY_VIDEO_CHANNEL_SUBSCRIBED_TOAST", false);
        likeToastShown = this.prefs.prefs.getBoolean("KEY_VIDEO_LIKE_SHARE_WATCH_TOAST", false);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_video_item_row_layout, viewGroup, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        VideoItem video = videos.get(position);
        String timeAgo = null;

        StorageReference gsRef;

        //get date from string
        String indianStringTime = video.uploadedOn;

        try {
            // Both times go through this one formatter, so they share the dd-MM-yyyy HH:mm:ss
            // pattern and the Asia/Kolkata zone. Formatting the current time and parsing it back
            // drops its milliseconds, matching the second precision of uploadedOn.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            String currentTimeAsString = formatter.format(new Date());
            Date indianDate = formatter.parse(indianStringTime);
            Date currentDate = formatter.parse(currentTimeAsString);

            // Every unit is truncated from the same millisecond difference.
            long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(currentDate.getTime() - indianDate.getTime());
            long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - indianDate.getTime());
            long diffInHours = TimeUnit.MILLISECONDS.toHours(currentDate.getTime() - indianDate.getTime());
            long diffInDays = TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - indianDate.getTime());

            // A 90 s difference gives "1 minutes ago", 24 h gives "24 hours ago" and 25 h gives "1
            // days ago". An upload time in the future gives a negative difference, which is
            // clamped to "0 seconds ago".
            if (diffInSeconds < 60) {
                timeAgo = "" + Math.max(0, diffInSeconds) + " seconds ago";
            } else if (diffInMinutes < 60 && diffInMinutes >= 1) {
                timeAgo = "" + diffInMinutes + " minutes ago";
            } else if (diffInHours >= 1 && diffInHours <= 24) {
                timeAgo = "" + diffInHours + " hours ago";
            } else {
                timeAgo = "" + diffInDays + " days ago";
            }

        } catch (Exception e) {
            // If uploadedOn does not parse, timeAgo stays null, and that null is what uploadTime
            // is given.
            AppUtils.logException(e);
        }

        String title = (video.title == null) ? "" : video.title;

        // A title longer than 120 characters is cut to its first 120 and gets "...", 123
        // characters in all. A null title shows as empty.
        if (title.length() > 120) {
            title = title.substring(0, 120);
            title = title + "...";
        }

        holder.title.setText(title);
        holder.uploadTime.setText(timeAgo);
        holder.duration.setText(video.duration);

        try {
            String url = video.thumbnail;
            // thumbnail is a path under the Firebase Storage root. Any exception while building
            // the reference or starting the load shows the generic error toast.
            gsRef = FirebaseStorage.getInstance().getReference().child(url);
            Glide.with(context)
                    .load(gsRef)
                    .error(R.drawable.image_error_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(holder.thumbnail);

        } catch (Exception e) {
            AppUtils.showToast(context, context.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
        // A new listener is built on every bind so that it captures this row's video. It replaces
        // the holder's own click listener on options, so option taps open the popup and never
        // reach ItemClickListener.
        holder.options.setOnClickListener(new VideoOptionsListener(this, holder, video));
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    /**
     * Caches the row's views and forwards thumbnail and title taps to the adapter's listener.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView thumbnail;
        public TextView title;
        public TextView uploadTime;
        public TextView options;
        public TextView duration;
        public LinearLayout titleLayout;

        public VideoViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.video_item_title);
            uploadTime = (TextView) view.findViewById(R.id.video_item_uploadtime);
            options = (TextView) view.findViewById(R.id.video_item_Options);
            duration = (TextView) view.findViewById(R.id.video_item_time);
            thumbnail = (AppCompatImageView) view.findViewById(R.id.video_item_thumbnail);
            titleLayout = (LinearLayout) view.findViewById(R.id.video_item_title_layout);
            thumbnail.setOnClickListener(this);
            titleLayout.setOnClickListener(this);
            options.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter's data
                // is changing, and the listener receives it unchanged.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Opens the system share chooser with the URL as plain text. The share event is logged only if
     * starting the chooser did not throw, and any failure shows the generic error toast.
     */
    public void shareVideoUrl(String url, String videoId) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_via)));
            AppUtils.logAnalyticsEvent(analytics, tag, "EVENT", "VIDEO_SHARE", videoId);
        } catch (Exception e) {
            AppUtils.showToast(context, context.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    /**
     * Showing the hint and saving its flag are two checks of the same flag, and both come after
     * the viewer has started. If starting throws, the hint stays pending for the next call.
     */
    public void watchVideo(String url, String videoId) {
        try {
            Intent watchIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "Open With");
            context.startActivity(watchIntent);

            if(!likeToastShown) {
                String watchMsg = context.getString(R.string.video_watch_user_toast_msg);
                AppUtils.showToast(context, watchMsg, Toast.LENGTH_LONG);
            }
            if(!likeToastShown) {
                this.prefs.prefsEditor.putBoolean("KEY_VIDEO_LIKE_SHARE_WATCH_TOAST", true);
                this.prefs.prefsEditor.commit();
                likeToastShown = true;
            }

            AppUtils.logAnalyticsEvent(analytics, tag, "EVENT", "VIDEO_WATCH", videoId);
        } catch (Exception e) {
            AppUtils.showToast(context, context.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    public void subscribeChannel(String url) {
        try {
            // Unlike watchVideo, the hint is shown and saved before the browser starts, so it
            // counts as shown even if starting fails.
            if(!channelToastShown){
                String channelMsg = context.getResources().getString(R.string.channel_subscribed_toast_msg);
                AppUtils.showToast(context, channelMsg, Toast.LENGTH_LONG);
                this.prefs.prefsEditor.putBoolean("KEY_VIDEO_CHANNEL_SUBSCRIBED_TOAST", true);
                this.prefs.prefsEditor.commit();
                channelToastShown = true;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        } catch (Exception e) {
            AppUtils.showToast(context, context.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }
}
