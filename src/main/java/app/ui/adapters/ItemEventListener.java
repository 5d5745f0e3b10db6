/*
 * Reports an event on a row together with an event-specific value.
 */
package app.ui.adapters;

import android.view.View;

public interface ItemEventListener {
    void onItemEvent(View view, int position, Object value);
}
