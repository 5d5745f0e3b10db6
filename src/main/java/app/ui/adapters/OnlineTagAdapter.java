/*
 * Shows a list of tag strings, each prefixed with "#", and reports taps on the tag text to an
 * ItemClickListener by position only, so the receiver looks the tag up in tags itself.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.truelove.R;

import java.util.ArrayList;

public class OnlineTagAdapter extends RecyclerView.Adapter {
    /**
     * The empty default is replaced by the constructor argument; a null list makes getItemCount
     * return 0.
     */
    public ArrayList<String> tags = new ArrayList<>();
    public ItemClickListener listener;

    @Override
    public OnlineTagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_online_image_tag, parent, false);
        return new OnlineTagHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OnlineTagHolder vh = (OnlineTagHolder) holder;
        String name = tags.get(position);
        // A tag "sunset" shows as "#sunset"; a null entry shows as "#null" through string
        // concatenation.
        vh.tagText.setText("#" + name);

    }

    @Override
    public int getItemCount() {
        return tags != null ? tags.size() : 0;
    }


    /**
     * The list is kept by reference, not copied, so the caller's later changes to it appear once
     * the adapter is notified.
     */
    public OnlineTagAdapter(Context context, ArrayList<String> tags) {
        this.tags = tags;


    }



    public class OnlineTagHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tagText;


        public OnlineTagHolder(View itemview) {
            super(itemview);


            tagText = (TextView) itemview.findViewById(R.id.onlineTagTextview);


            tagText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }


    }

}
