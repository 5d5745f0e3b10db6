/*
 * Lists typefaces as rows, each showing the word Sample in one font, and highlights the chosen
 * one. selectedIndex drives the highlight at bind time. A tap reports the position to an
 * ItemClickListener, moves the selection and rebinds every row.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.truelove.R;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public Typeface [] fonts = null;
	public int selectedIndex = 0;
	public ItemClickListener fontListener;
	public Context context;

	public FontAdapter(Context context, Typeface [] fonts, int selectedIndex){
		this.selectedIndex = selectedIndex;
		this.fonts = fonts;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return fonts.length;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.category_reader_font_row, parent, false);
		return new FontViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

		TextView textView = ((FontViewHolder) holder).label;
		textView.setText("Sample");
		textView.setTypeface(fonts[position]);
		// The selected row gets the highlight drawable and light text. Every other row gets a
		// transparent background and gray text, set explicitly so that a recycled row loses an old
		// highlight.
		if (selectedIndex == position) {
			textView.setBackgroundResource(R.drawable.bg_font_select);
			textView.setTextColor(context.getResources().getColor(R.color.white_smoke));
		} else {
			textView.setBackgroundResource(R.color.transparent);
			textView.setTextColor(context.getResources().getColor(R.color.gray));
		}
	}

	public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView label;

		public FontViewHolder(View itemView) {
			super(itemView);
			label = itemView.findViewById(R.id.cat_font_textview_id);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Without a listener a tap changes nothing, not even the highlight. The listener is
			// told before the selection moves, and the full refresh clears the highlight from the
			// previous row.
			if (fontListener != null) {
				fontListener.onItemClick(v, getAdapterPosition());
				selectedIndex = getLayoutPosition();
				notifyDataSetChanged();
			}
		}
	}

}
