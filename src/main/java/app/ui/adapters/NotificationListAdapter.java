/*
 * Lists LocalAlarm entries, each row with a label text, an options text and an on/off switch.
 * Binding fills the label, sets the switch with no listener attached, then attaches a
 * NotificationToggleListener that forwards later switch changes to toggleListener; taps on either
 * text go to listener with the alarm. Each position slides in through AppAnimation only on its
 * first bind, and animateOnScroll, cleared by the first scroll state change, decides whether that
 * call gets the position or -1.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppUtils;
import app.model.LocalAlarm;
import app.ui.AppAnimation;

import com.google.android.material.textview.MaterialTextView;
import com.galnonia.truelove.R;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter {
    public ArrayList<LocalAlarm> items;

    public ItemEventListener listener;
    public Selectable toggleListener;
    /**
     * Highest position already animated; starting at -1 lets position 0 animate on its first bind.
     */
    public int lastAnimatedPosition = -1;
    public boolean animateOnScroll = true;

    public NotificationListAdapter(Context context, ArrayList<LocalAlarm> items) {
        this.items = items;


    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_notification_item_row_layout, parent, false);
        return new NotificationHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationHolder vh = (NotificationHolder) holder;

        LocalAlarm item = items.get(position);
        String label = item.label;
        boolean isOn = item.alarmOn;

        // The listener is removed before setChecked because a recycled holder still carries the
        // listener from its previous row, and setChecked would otherwise report this programmatic
        // change as a user toggle.
        vh.toggleSwitch.setOnCheckedChangeListener(null);
        if (label != null) {
            vh.timeText.setText(label);
        } else {
            vh.timeText.setText("");
        }
        vh.toggleSwitch.setChecked(isOn);
        vh.toggleSwitch.setOnCheckedChangeListener(new NotificationToggleListener(NotificationListAdapter.this, vh));


        try {
            // Positions animate once, in increasing order: after binding 0 to 5, scrolling back to
            // 3 plays nothing, while a first bind of 6 animates and moves lastAnimatedPosition to
            // 6.
            if (position > lastAnimatedPosition) {
                int animID = animateOnScroll ? position : -1;
                AppAnimation.animateItem(vh.itemView, animID, 2);
                lastAnimatedPosition = position;
            }
        } catch (Exception e) {
            // An animation failure is only logged; the row's text and switch are already bound by
            // this point.
            AppUtils.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any state change, including the start of a drag, turns the position ids off for
                // the rest of the adapter's life, since nothing sets the flag back to true.
                animateOnScroll = false;
            }
        });

    }

    public class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MaterialTextView timeText;
        public MaterialTextView optionsText;
        public SwitchCompat toggleSwitch;


        public NotificationHolder(View itemview) {
            super(itemview);
            timeText = (MaterialTextView) itemview.findViewById(R.id.notification_item_time);
            optionsText = (MaterialTextView) itemview.findViewById(R.id.notification_item_Options);
            toggleSwitch =  (SwitchCompat) itemview.findViewById(R.id.notification_item_toggle);
            timeText.setOnClickListener(this);
            optionsText.setOnClickListener(this);
            toggleSwitch.setOnCheckedChangeListener(null);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemEvent(view, getAdapterPosition(), items.get(getAdapterPosition()));
            }
        }


    }

}
