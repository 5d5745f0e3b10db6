/*
 * Forwards a row switch's on/off change to the adapter's toggleListener with the row's position
 * and LocalAlarm, passing null in place of a view.
 */
package app.ui.adapters;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

public class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final NotificationListAdapter adapter;
    public final NotificationListAdapter.NotificationHolder holder;

    public NotificationToggleListener(NotificationListAdapter adapter, NotificationListAdapter.NotificationHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The position is read when the change happens; a holder that no longer belongs to an
        // adapter position reports NO_POSITION and the change is dropped.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION)
            return;
        if (adapter.toggleListener != null) {
            Object model = adapter.items.get(pos);
            // hands the alarm and its new on/off state to the screen
            adapter.toggleListener.onItemSelected(null, pos, model, isChecked);
        }

    }
}
