/*
 * Shows a list of Badge items as rows with a title and an image, and reports row taps. Each bind
 * takes the title from the badge's tag, builds a bitmap for the badge's level through AppUtils,
 * hands that bitmap to Glide for the image view, and replays the show animation on the title. A
 * tap calls the shared ItemEventListener with the tapped view, its position and the Badge at that
 * position.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppUtils;
import app.model.Badge;

import com.bumptech.glide.Glide;
import com.galnonia.truelove.R;

import java.util.ArrayList;

public class CategoryPopularAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<Badge> items;

    public ItemEventListener listener;

    public CategoryPopularAdapter(Context context, ArrayList<Badge> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public PopularHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_main_popular_row, parent, false);
        return new PopularHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Badge model = items.get(position);

        // The cast holds because onCreateViewHolder only ever creates PopularHolder for this
        // adapter.
        PopularHolder vh = (PopularHolder) holder;

        String txt = model.tag;
        vh.titleText.setText(txt);

        // The bitmap is built synchronously on every bind, before Glide sees it; Glide only places
        // the finished bitmap in the view.
        Bitmap img = AppUtils.loadCategoryBitmap(context, model.level);

        Glide.with(context).load(img).into(vh.image);


        // The animation is loaded and started on every bind, so a row scrolled back into view
        // animates again.
        Animation animationShow = AnimationUtils.loadAnimation (context, R.anim.anim_recycler_item_show);
        vh.titleText.startAnimation(animationShow);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class PopularHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;
        public AppCompatImageView image;


        public PopularHolder(View itemview) {
            super(itemview);
            titleText = (TextView) itemview.findViewById(R.id.category_text_id);
            image = (AppCompatImageView) itemview.findViewById(R.id.category_item_main_layout);
            itemview.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The position is read at tap time, not at bind time, so the reported Badge
                // matches the row's current place in items.
                Object model = items.get(getAdapterPosition());
                listener.onItemEvent(view, getAdapterPosition(), model);
            }
        }
    }

}
