/*
 * Shows the search field's clear icon while the text is non-empty and hides it once the text is
 * cleared; the before and after callbacks do nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galnonia.truelove.activities.OnlinePhotosListActivity;

public class SearchTextWatcher implements TextWatcher {
	public final OnlinePhotosListActivity activity;

	public SearchTextWatcher(OnlinePhotosListActivity activity) {
		this.activity = activity;
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// INVISIBLE rather than GONE keeps the icon's layout space while it is hidden.
		activity.clearIcon.setVisibility(s.length() != 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override public void afterTextChanged(Editable s){}
}
