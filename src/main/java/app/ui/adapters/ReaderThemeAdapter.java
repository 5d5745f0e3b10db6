/*
 * Shows one row per colour string, with a swatch in that colour and a tick on the selected row. A
 * tap calls the ItemClickListener with the position, then moves selectedIndex to the tapped row
 * and redraws every row so the tick moves with it.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppUtils;

import com.galnonia.truelove.R;

public class ReaderThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String[] colors = null;
    /**
     * Index of the ticked row; a value outside 0 to colors.length - 1 leaves every row without a
     * tick.
     */
    public int selectedIndex = 0;

    public ItemClickListener listener;

    public ReaderThemeAdapter(Context context, String[] colors, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.colors = colors;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_reader_theme_row, parent, false);
        return new ThemeHolder(view);
    }

    @Override
    public int getItemCount() {

        // colors has to be non-null; its length is the row count.
        return colors.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {

            // Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB"; a string it rejects
            // throws, which is logged, and that row's swatch and tick are then left as they were.
            int color = Color.parseColor(colors[position]);
            ((ThemeHolder) holder).colorView.setBackgroundColor(color);
            AppCompatImageView imgView = ((ThemeHolder) holder).tickImage;
            if (selectedIndex == position) {
                imgView.setImageResource(R.drawable.ic_check_24);
                imgView.setVisibility(View.VISIBLE);
            } else {
                imgView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }

    public class ThemeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView colorView;
        public AppCompatImageView tickImage;

        public ThemeHolder(View itemView) {
            super(itemView);
            TextView view = (TextView) itemView.findViewById(R.id.cat_theme_image_1);
            colorView = (TextView) itemView.findViewById(R.id.cat_theme_image_2);
            tickImage = (AppCompatImageView) itemView.findViewById(R.id.cat_theme_color_tickImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
                // selectedIndex changes only when a listener is set and only after it has run, so
                // the listener still sees the previous selection in selectedIndex.
                selectedIndex = getLayoutPosition();
                // A full refresh is used because both the previously ticked row and the new one
                // change.
                notifyDataSetChanged();
            }
        }
    }


}
