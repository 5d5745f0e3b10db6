/*
 * Reacts to rating bar changes by storing each user-made rating in the shared ratings[0] and
 * updating the emoji and layout visibility to match. Ratings 1 to 3 show the feedback area and the
 * rate-submit row, while 4 and 5 hide them. The submit layout is hidden in every case, leaving
 * RateClickListener to reveal it.
 */
package app.ads;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.fuzzproductions.ratingbar.RatingBar;
import com.galnonia.truelove.R;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final float[] ratings;
    public final AppCompatImageView imageView;
    public final LinearLayout feedbackLayout;
    public final LinearLayout rateSubmitLayout;
    public final LinearLayout submitLayout;

    public RatingChangeListener(float[] rating, AppCompatImageView emoji, LinearLayout feedbackLayout, LinearLayout rateSubmitLayout, LinearLayout submitLayout) {
        this.ratings = rating;
        this.imageView = emoji;
        this.feedbackLayout = feedbackLayout;
        this.rateSubmitLayout = rateSubmitLayout;
        this.submitLayout = submitLayout;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Programmatic changes are ignored, so only a user's choice reaches the shared rating.
        if (fromUser) {
            ratings[0] = rating;

            // The cast truncates fractions, so 2.5 selects case 2. Values outside 1 to 5 match no
            // case and only update ratings[0].
            switch ((int) rating) {
                case 1:
                    imageView.setImageResource(R.drawable.ic_rating_angry);
                    feedbackLayout.setVisibility(View.VISIBLE);
                    rateSubmitLayout.setVisibility(View.VISIBLE);
                    submitLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.ic_rating_sad);
                    feedbackLayout.setVisibility(View.VISIBLE);
                    rateSubmitLayout.setVisibility(View.VISIBLE);
                    submitLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.ic_rating_neutral);
                    feedbackLayout.setVisibility(View.VISIBLE);
                    rateSubmitLayout.setVisibility(View.VISIBLE);
                    submitLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.ic_rating_happy);
                    feedbackLayout.setVisibility(View.GONE);
                    rateSubmitLayout.setVisibility(View.GONE);
                    submitLayout.setVisibility(View.GONE);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.ic_rating_joyful);
                    feedbackLayout.setVisibility(View.GONE);
                    rateSubmitLayout.setVisibility(View.GONE);
                    submitLayout.setVisibility(View.GONE);
            }
        }
    }
}
