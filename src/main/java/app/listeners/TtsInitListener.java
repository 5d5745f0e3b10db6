/*
 * Configures the article screen's text-to-speech engine once it has started. On success it selects
 * English and, if that language is usable, applies the speech rate and pitch saved in preferences.
 */
package app.listeners;

import android.speech.tts.TextToSpeech;

import app.ads.AppUtils;
import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.DetailArticleActivity;

import java.util.Locale;

public class TtsInitListener implements TextToSpeech.OnInitListener {
	public final DetailArticleActivity activity;

	public TtsInitListener(DetailArticleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = activity.tts.setLanguage(Locale.ENGLISH);

			// LANG_MISSING_DATA and LANG_NOT_SUPPORTED skip the block, so rate and pitch keep the
			// engine's settings.
			if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
				// Apply saved speech rate and pitch
				float speechRate = 1.0f;
				float pitch = 1.0f;
				// Stored progress values default to 100 and become floats through
				// AppUtils.formatRating. If either parse fails, both fall back to 1.0, because
				// speechRate is set only after both parses succeed.
				try {
					int speechRateProgress = activity.prefs.getInt(activity.getString(R.string.key_Speech_Rate), 100);
					int pitchProgress = activity.prefs.getInt(activity.getString(R.string.key_Pitch_Rate), 100);
					float parsedSpeechRate = Float.parseFloat(AppUtils.formatRating(speechRateProgress));
					pitch = Float.parseFloat(AppUtils.formatRating(pitchProgress));
					speechRate = parsedSpeechRate;
				} catch (Exception e) {
					AppUtils.logException(e);
				}
				activity.tts.setSpeechRate(speechRate);
				activity.tts.setPitch(pitch);
			}
		}
	}
}
