/*
 * Shows Card items as thumbnails with the author's name on a button, loading each thumbnail URL
 * through Glide. Taps on either the image or the author button go to one ItemClickListener with
 * the tapped view and the position, so the receiver tells the two apart by the view it gets.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppUtils;
import app.model.Card;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.button.MaterialButton;
import com.galnonia.truelove.R;

import java.util.ArrayList;

public class OnlineWallpaperAdapter extends RecyclerView.Adapter {
    /**
     * Glide is started with this context on every bind, so it has to stay valid for as long as the
     * list is shown.
     */
    public Context context;
    public ArrayList<Card> items = new ArrayList<>();
    public ItemClickListener listener;

    @Override
    public OnlineWallpaperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_online_wallpaper_item, parent, false);
        return new OnlineWallpaperHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        OnlineWallpaperHolder vh = (OnlineWallpaperHolder) holder;
        Card model = items.get(position);
        try {

            String thumbUrl = model.thumbUrl;
            // The request caches both source and transformed images on disk, first shows a version
            // at 5% of full size, skips the fade-in, crops to fill the view and shows loading_img
            // until the image arrives.
            RequestBuilder builder = Glide.with(context).load(thumbUrl).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.05f)
                    .dontAnimate().centerCrop().placeholder(R.drawable.loading_img);

            builder.into(vh.image);

            String authorName = model.userName;
            vh.authorButton.setText(authorName);

        } catch (Exception e) {
            // Any exception from the request or the author text is logged rather than thrown, so
            // one bad card does not stop the rest of the list from binding.
            AppUtils.logException(e);
        }


    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    public OnlineWallpaperAdapter(Context context, ArrayList<Card> items) {

        this.items = items;

        this.context = context;


    }



    public class OnlineWallpaperHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView image;
        public MaterialButton authorButton;


        public OnlineWallpaperHolder(View itemview) {
            super(itemview);
            image = (AppCompatImageView) itemview.findViewById(R.id.categoryOnlineImageView);
            authorButton = (MaterialButton) itemview.findViewById(R.id.categoryOnlineAuthorButtonText);
            image.setOnClickListener(this);
            authorButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }


    }

}
