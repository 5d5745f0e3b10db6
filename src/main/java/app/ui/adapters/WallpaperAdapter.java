/*
 * Shows a fixed set of 33 background images, one per position. Each is loaded with Glide from
 * AppUtils.backgroundUri and started with an item animation, and a tap anywhere on an item goes to
 * the ItemClickListener with its position.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.galnonia.truelove.R;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ItemClickListener listener;

    public WallpaperAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_wallpaper_item, viewGroup, false);
        return new WallpaperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position p loads "bg" + p, so positions 0 to 32 use bg0 to bg32, and a failed load shows
        // R.drawable.bg. Memory and disk caching are both off, so every bind loads the image
        // again.
        RequestBuilder builder = Glide.with(context)
                .load(AppUtils.backgroundUri("bg"+position))
                .error(R.drawable.bg)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        builder.into(((WallpaperViewHolder) holder).image);
        // The show animation starts on every bind, including when a recycled view is rebound while
        // scrolling.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
        ((WallpaperViewHolder) holder).image.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        // A constant count, so positions run from 0 to 32 and the names built in onBindViewHolder
        // stop at bg32.
        return 33;
    }

    public class WallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView image;
        public WallpaperViewHolder(View view) {
            super(view);
            image = (AppCompatImageView) view.findViewById(R.id.category_wallpaper_imageview);
            // The listener sits on the whole item view, not just the image.
            view.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The position may be RecyclerView.NO_POSITION while the data is changing.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
