/*
 * Reports a row becoming selected or deselected, along with its data.
 */
package app.ui.adapters;

import android.view.View;

public interface Selectable {
    void onItemSelected(View view, int position, Object data, boolean isSelected);
}
