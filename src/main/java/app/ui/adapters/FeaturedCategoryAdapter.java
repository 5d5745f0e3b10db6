/*
 * Displays Badge categories as featured rows with a title and a picture, and forwards taps to an
 * ItemEventListener. The list is held by reference, not copied. Each bind takes the row title from
 * the badge tag and the image from a bitmap built from the badge level, which Glide places into
 * the icon view.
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

import com.bumptech.glide.Glide;

import com.galnonia.truelove.R;

import app.ads.AppUtils;
import app.model.Badge;

import java.util.ArrayList;

public class FeaturedCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public ArrayList<Badge> categories;
	public ItemEventListener listener;
	public Context context;

	public FeaturedCategoryAdapter(Context context, ArrayList categories){
		this.categories = categories;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.category_main_featured_row, parent, false);
		return new FeaturedViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

		Badge category = categories.get(position);
		FeaturedViewHolder featuredViewHolder = (FeaturedViewHolder) holder;

		featuredViewHolder.title.setText(category.tag);

		// The picture depends only on the badge level, so badges with the same level show the same
		// image.
		Bitmap bm = AppUtils.loadCategoryBitmap(context, category.level);

		Glide.with(context).load(bm).into(featuredViewHolder.icon);

		Animation animShow = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
		featuredViewHolder.title.startAnimation(animShow);
	}



	public class FeaturedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView title;
		public AppCompatImageView icon;

		public FeaturedViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.featured_category_text_id);
			icon = itemView.findViewById(R.id.featured_category_item_main_layout);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Sends the Badge at the tapped position along with the view and the position.
			if (listener != null)
				listener.onItemEvent(v, getAdapterPosition(), categories.get(getAdapterPosition()));
		}
	}

}
