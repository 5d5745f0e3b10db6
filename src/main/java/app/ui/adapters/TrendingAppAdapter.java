/*
 * Lists apps as rows with a name, a description, rating text and an icon loaded from Firebase
 * Storage. Each TextBlock supplies the row: key is the name, title the description, footer the
 * rating, and body the icon's storage path. A tap on the row or on its install button goes to the
 * public listener with the adapter position.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galnonia.truelove.R;

import app.ads.AppUtils;
import app.model.TextBlock;

import java.util.ArrayList;

public class TrendingAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty list with its argument, which may be null, in which case
     * getItemCount reports zero rows.
     */
    public ArrayList<TextBlock> items = new ArrayList<>();
    public Context context;
    public ItemClickListener listener;

    public TrendingAppAdapter(Context context, ArrayList<TextBlock> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trending_app_row_layout, parent, false);
        return new TrendingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TrendingViewHolder holder = (TrendingViewHolder) viewHolder;
        TextBlock item = this.items.get(position);
        holder.nameView.setText(item.key);
        holder.descriptionView.setText(item.title);
        holder.ratingView.setText(item.footer);

        try {
            final String url = item.body;
            // body is resolved as a path under the storage root. Glide loads the reference through
            // whatever model loader is registered for it. DATA caches only the fetched bytes, not
            // the decoded icon.
            StorageReference reference = FirebaseStorage.getInstance().getReference().child(url);
            Glide.with(context).load(reference)
                    .error(R.drawable.image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.iconView);
        } catch (Exception e) {
            // Failures while building the reference or starting the load are logged, and the icon
            // keeps whatever it showed before.
            AppUtils.logException(e);
        }

    }

    public class TrendingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView = null;
        public TextView descriptionView = null;
        public AppCompatImageView iconView = null;
        public TextView ratingView = null;
        public MaterialButton installButton = null;

        public TrendingViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.iconName);
            ratingView = (TextView) itemView.findViewById(R.id.rating);
            installButton = (MaterialButton) itemView.findViewById(R.id.install_button);
            // The button and the row share one handler; the listener receives the tapped view, so
            // it can tell an install tap from a row tap by the view's id.
            installButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, this.getAdapterPosition());
            }
        }
    }
}
