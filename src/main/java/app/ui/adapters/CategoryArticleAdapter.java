/*
 * Shows articles as rows, each with a title and an image that Glide fetches. Binding sets the
 * title directly and builds the image URL with AppUtils.spacesUrl from the article's item value. A
 * row click goes through its holder to the public listener field, which callers set after
 * construction and which may stay null.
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
import com.galnonia.truelove.R;

import app.ads.AppUtils;
import app.model.Article;

import java.util.List;

public class CategoryArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list; every element must be an Article, since binding casts it, and the list itself must
     * not be null because getItemCount reads its size.
     */
    public List items = null;
    public Context context;
    public ItemClickListener listener;
    public CategoryArticleAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_article_item_row, parent, false);
        return new CategoryArticleViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Article item = (Article) items.get(position);
        CategoryArticleViewHolder articleHolder = (CategoryArticleViewHolder) holder;
        articleHolder.titleView.setText(item.getTitle());
        // Load the image using Glide
        String imageUrl = AppUtils.spacesUrl(item.getItem());
        // The same drawable stands in while loading and on failure. ALL caches both the fetched
        // bytes and the decoded image. thumbnail(0.05f) first shows a copy at 5 percent of the
        // target size, e.g. 20 by 15 pixels for a 400 by 300 view.
        Glide.with(context)
                .load(imageUrl)
                .error(R.drawable.artilce_bg)
                .placeholder(R.drawable.artilce_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.05f)
                .into(articleHolder.imageView);

    }

    public class CategoryArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView = null;
        public AppCompatImageView imageView = null;
        public CategoryArticleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.cat_success_title_id);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.cat_success_image_id);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if(listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
                // removed or rebound, so listeners must check it before indexing items.
                listener.onItemClick(view, this.getAdapterPosition());
            }
        }
    }
}
