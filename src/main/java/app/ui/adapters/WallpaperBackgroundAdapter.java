/*
 * Shows the drawables listed in the background_images resource array as image rows, loading each
 * through Glide and replaying a show animation on every bind. The row count is the array's length,
 * and a tap reports only the position, which indexes that same array.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galnonia.truelove.R;

public class WallpaperBackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ItemClickListener listener;

    /**
     * Read once in the constructor; each adapter position maps to the entry at the same index.
     */
    public TypedArray backgroundArray;


    public WallpaperBackgroundAdapter(Context ctx) {
        this.context = ctx;
        this.backgroundArray = ctx.getResources().obtainTypedArray(R.array.background_images);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_wallpaper_item, parent, false);
        return new WallpaperHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // getResourceId returns -1 when the entry at that index is not a resource reference; a
        // half-size thumbnail loads first.
        RequestBuilder builder = Glide.with(context).
                load(this.backgroundArray.getResourceId(position, -1))
                .thumbnail(0.5f);

        builder.into(((WallpaperHolder) holder).backgroundImage);

        // The animation starts on each bind, so rows animate again when scrolled back into view.
        Animation animationShow = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
        ((WallpaperHolder) holder).backgroundImage.startAnimation(animationShow);
    }

    @Override
    public int getItemCount() {
        return this.backgroundArray.length();
    }

    public class WallpaperHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView backgroundImage;

        public WallpaperHolder(View itemview) {
            super(itemview);
            backgroundImage = (AppCompatImageView) itemview.findViewById(R.id.category_wallpaper_imageview);
            itemview.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Only the view and position are passed; turning the position into a drawable is
                // left to the receiver, for example through backgroundArray.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
