/*
 * Shows Badge categories as icon tiles with a title, a colored background and an icon, and
 * forwards taps to an ItemEventListener along with the tapped Badge. The title comes from the
 * badge, while the background color and the icon are chosen from the row position alone.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.truelove.R;

import app.model.Badge;

import java.util.ArrayList;

public class IconCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public ArrayList<Badge> categories;
	public ItemEventListener listener;
	public Context context;

	public IconCategoryAdapter(Context context, ArrayList<Badge> categories){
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
				.inflate(R.layout.category_main_icon_row, parent, false);
		return new IconViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

		Badge category = categories.get(position);
		IconViewHolder iconViewHolder = (IconViewHolder) holder;

		iconViewHolder.title.setText(category.tag);
		int[] colors = new int[]{R.color.header_color1,R.color.header_color2,R.color.header_color3,R.color.header_color4};
		// Colors repeat every four rows: position 5 gives 5 % 4 = 1, the second color.
		iconViewHolder.iconBackground.setBackgroundResource(colors[position%4]);

		Resources res = context.getResources();

		// The icon is looked up by a name built from the position, so position 3 looks for
		// drawable header_icon3. getIdentifier returns 0 when no drawable by that name exists.
		String iconName = "header_icon"+position;

		int resId = res.getIdentifier("drawable/" + iconName, "drawable", context.getPackageName());
		iconViewHolder.icon.setImageResource(resId);

		Animation animShow = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
		iconViewHolder.title.startAnimation(animShow);
	}

	public class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView title;
		public AppCompatImageView icon;
		public AppCompatImageView iconBackground;

		public IconViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.icon_text_id);
			icon = itemView.findViewById(R.id.icon_image_id);
			iconBackground = itemView.findViewById(R.id.icon_image_bg);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Sends the Badge at the tapped position together with the view and the position.
			if (listener != null)
				listener.onItemEvent(v, getAdapterPosition(), categories.get(getAdapterPosition()));
		}
	}

}
