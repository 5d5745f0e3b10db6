/*
 * Toggles read-aloud on the article screen, with the activity's isSpeaking flag holding the state.
 * Turning it off stops the engine and shows the off icon. Turning it on queues the title and body,
 * joined by a semicolon, in chunks from splitTextIntoLines, then shows the on icon. If queueing
 * throws, the flag is reset and the icon stays off.
 */
package app.listeners;

import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import com.galnonia.truelove.R;
import com.galnonia.truelove.activities.DetailArticleActivity;

import app.ads.AppUtils;

public class TtsToggleClickListener implements View.OnClickListener {

    private final DetailArticleActivity activity;

    public TtsToggleClickListener(DetailArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity.activity);
        if (activity.isSpeaking) {
            activity.isSpeaking = false;
            // The engine is stopped only if it exists and is talking, but the flag and icon switch
            // off in every case.
            if (activity.tts != null && activity.tts.isSpeaking()) {
                activity.tts.stop();
            }
            activity.speakerIcon.setImageResource(R.drawable.speaker_off);
            AppUtils.logAnalyticsEvent(activity.analytics, activity.tag, "EVENT", "DETAIL_ARTICLE", "TTS_OFF");
        } else {
            // The flag is set before queueing, and the catch below clears it again if speech could
            // not start.
            activity.isSpeaking = true;
            AppUtils.showToast(activity.activity, activity.getResources().getString(R.string.please_wait_toast), Toast.LENGTH_SHORT);
            try {
                // Speech still playing is stopped so the new text does not queue behind it.
                if (activity.tts != null && activity.tts.isSpeaking()) {
                    activity.tts.stop();
                }
                // A title "Love" and body "Text" give "Love;Text"; a null title becomes the text
                // "null".
                String text = activity.articleTitle + ";" + activity.articleText;
                if (activity.tts != null && activity.tts.isSpeaking()) {
                    activity.tts.stop();
                }
                if (text != null) {
                    // This is the longest string one speak call accepts, and it sets the chunk
                    // size on newer versions.
                    int maxSpeechInputLength = TextToSpeech.getMaxSpeechInputLength();
                    // Above LOLLIPOP the speak overload with a Bundle and utterance id is used;
                    // older versions use the HashMap overload and a fixed 3000-character chunk
                    // size.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        // speak the text in chunks no longer than the engine accepts
                        String[] parts = activity.splitTextIntoLines(text, maxSpeechInputLength);
                        if (parts.length != 0) {
                            for (int i = 0; i < parts.length; i++) {
                                // QUEUE_ADD appends each chunk, so the chunks play in order rather
                                // than replacing one another.
                                activity.tts.speak(parts[i], TextToSpeech.QUEUE_ADD, null, null);
                            }
                        } else {
                            AppUtils.showToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                        }
                    } else {
                        // The older path splits at a fixed 3000 characters instead of asking the
                        // engine for its limit.
                        String[] parts = activity.splitTextIntoLines(text, 3000);
                        if (parts != null) {
                            for (int i = 0; i < parts.length; i++) {
                                activity.tts.speak(parts[i], TextToSpeech.QUEUE_ADD, null);
                            }
                        } else {
                            AppUtils.showToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    AppUtils.showToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    AppUtils.logAnalyticsEvent(activity.analytics, activity.tag, "EVENT", "DETAIL_ARTICLE", "TTS_ERROR");
                }
            } catch (Exception e) {
                // The catch resets the flag and returns before the icon changes, so the screen
                // still shows speech as off.
                AppUtils.showToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                AppUtils.logException(e);
                activity.isSpeaking = false;
                return;
            }
            activity.speakerIcon.setImageResource(R.drawable.speaker_on);
            AppUtils.logAnalyticsEvent(activity.analytics, activity.tag, "EVENT", "DETAIL_ARTICLE", "TTS_ON");
        }
    }
}
