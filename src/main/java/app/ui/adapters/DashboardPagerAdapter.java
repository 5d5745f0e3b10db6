/*
 * Feeds a ViewPager2 with story pages that show each story's HTML description over a background
 * set by ImageUtils. When the last page is bound, the adapter posts a runnable that appends the
 * list to itself, so paging never reaches an end. A tap copies the host MainActivity's slider
 * items into MainActivity.cachedList. It then starts DetailActivity with the tapped story's fields
 * as string extras.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.ads.AppUtils;
import app.ads.ImageUtils;
import app.model.Story;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.DetailActivity;
import com.galnonia.truelove.activities.MainActivity;

import java.util.ArrayList;

public class DashboardPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Elements must be Story objects, since binding casts them; the list grows each time its last
     * page is bound.
     */
    public ArrayList<Object> items;
    public ViewPager2 pager;
    public DashboardCallback callback;

    public DashboardPagerAdapter(Context context, ArrayList<Object> items, ViewPager2 pager, DashboardCallback callback) {
        this.context = context;
        this.items = items;
        this.pager = pager;
        this.callback = callback;
    }

    /**
     * Declares no methods; it only carries the host object through to the view holders.
     */
    public interface DashboardCallback {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DashboardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_view_pager_layout
                , parent, false), callback);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        DashboardViewHolder holder = (DashboardViewHolder) viewHolder;
        Story item = (Story) this.items.get(position);
        holder.bind(item);
        // The background is skipped when no context was given, but the text is still bound.
        if (context != null) {
            ImageUtils.setBackground(context, holder.imageView, -1, ImageUtils.plainBackgrounds);
        }
        // Posting defers the append until after the current layout pass, because the adapter must
        // not change while the pager is binding.
        if (position == this.items.size() - 1) {
            pager.post(reloadRunnable);
        }

    }

    // Appends the current items again so the pager can keep scrolling
    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            // Adding the list to itself doubles it: 4 stories become 8, and binding index 7 later
            // makes 16.
            items.addAll(items);
            notifyDataSetChanged();
        }
    };

    public class DashboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView contentText = null;
        public AppCompatImageView imageView = null;
        public DashboardCallback callback;

        public DashboardViewHolder(View itemView, DashboardCallback callback) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.dashboardQuoteContent);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.dashboardQuoteImnageView);

            this.callback = callback;
            itemView.setOnClickListener(this);
        }

        public void bind(Story item) {
            if (item != null) {
                // A null or empty description leaves the text view unchanged, so a recycled page
                // keeps its previous text.
                if (item.description != null && !item.description.isEmpty()) {
                    contentText.setText(Html.fromHtml(item.description));
                }
            }
        }

        @Override
        public void onClick(View v) {
            int position = this.getAdapterPosition();
            // Requires the callback to be the MainActivity; the try below covers only the steps
            // after this cast.
            MainActivity activity = (MainActivity) callback;
            try {
                MainActivity.cachedList = activity.sliderItems;
                AppUtils.onItemOpened(activity);
                activity.sliderItems.size();
                ArrayList list = MainActivity.cachedList;
                if (list != null && list.size() > 0) {
                    // The adapter position indexes the activity's slider items. String.valueOf
                    // turns a null field into the text "null", and the author extra is always
                    // null.
                    Story story = (Story) MainActivity.cachedList.get(position);
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("STORY_POS", position);
                    intent.putExtra("STORY_DESCRIPTION", String.valueOf(story.description));
                    intent.putExtra("STORY_AUTHOR", (String) null);
                    intent.putExtra("STORY_ID", String.valueOf(story.id));
                    intent.putExtra("STORY_READ", String.valueOf(story.read));
                    intent.putExtra("STORY_FAVOURITE", String.valueOf(story.favourite));
                    activity.startActivity(intent);
                    AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "EVENT", "CATEGORY_NAME", "VIEWPAGER_TAP");
                }
            } catch (Exception e) {
                // Any failure while opening the story is logged, and the tap is dropped.
                AppUtils.logException(e);
            }
        }
    }
}
