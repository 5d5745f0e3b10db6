/*
 * Lists markers as rows, each with a label and an image that AppUtils.loadCategoryBitmap builds on
 * the device from the marker's count. Binding sets the title and hands the ready bitmap to Glide
 * with fit-center and no disk cache. It then restarts a show animation on the title. Row clicks
 * reach the public listener field along with the adapter position.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnonia.truelove.R;

import app.ads.AppUtils;
import app.model.Marker;

import java.util.ArrayList;

public class CategorySimpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must not be null, because getItemCount and binding read it directly.
     */
    public ArrayList<Marker> items = null;
    public Context context;
    public ItemClickListener listener;
    public CategorySimpleAdapter(Context context, ArrayList<Marker> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_simple_detail_row, parent, false);
        return new CategorySimpleViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Marker item = items.get(position);
        String category = item.label;
        // A null label leaves the title untouched, so a recycled row keeps showing its previous
        // text.
        if(category != null) {
            CategorySimpleViewHolder catHolder = (CategorySimpleViewHolder) holder;
            catHolder.titleView.setText(category);
        }

        // Each bind builds its own options; fitCenter scales the whole bitmap inside the view and
        // keeps its aspect ratio, while NONE keeps the in-memory bitmap out of the disk cache.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.fitCenter();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        // The bitmap is produced on the binding thread, once per bind, before Glide receives it.
        Bitmap categoryImage = AppUtils.loadCategoryBitmap(context, item.count);

        Glide.with(context)
                .load(categoryImage)
                .apply(requestOptions)
                .into(((CategorySimpleViewHolder) holder).imageView);
        // The animation is loaded and started on every bind, so the title replays it each time a
        // row scrolls back into view.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
        ((CategorySimpleViewHolder) holder).titleView.startAnimation(animation);

    }

    public class CategorySimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView = null;
        public AppCompatImageView imageView = null;
        public CategorySimpleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.cat_title_id);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.cat_image_id);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if(listener != null) {
                listener.onItemClick(view, this.getAdapterPosition());
            }
        }
    }
}
