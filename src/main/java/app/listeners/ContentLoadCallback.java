/*
 * Turns downloaded bytes into a JSON string, has the main activity parse the store app list from
 * it and keeps the raw text in storeJson.
 */
package app.listeners;

import app.ads.BytesCallback;
import com.galnonia.truelove.activities.MainActivity;

public class ContentLoadCallback implements BytesCallback {
	public final MainActivity activity;

	public ContentLoadCallback(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onData(final byte[] bytes) {
		// Null bytes are ignored, so storeJson keeps its earlier value.
		if (bytes != null) {
			String json = new String(bytes);

			activity.parseStoreApps(json);
			activity.storeJson = json;
		}
	}
}
