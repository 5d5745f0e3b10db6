/*
 * Turns touches on a view into left and right swipe navigation on the detail screen. onTouch feeds
 * each event to a GestureDetector. Its listener judges each fling and calls navigateQuote on the
 * detailActivity of the DetailSwipeListener. The outer instance must be a DetailSwipeListener,
 * because the fling handler casts it.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.listeners.DetailSwipeListener;

public class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent downEvent) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
            if (startEvent == null || endEvent == null) {
                return false;
            }
            try {
                float xDifference = endEvent.getX() - startEvent.getX();
                float yDifference = endEvent.getY() - startEvent.getY();
                // Only a mostly horizontal, long and fast enough swipe counts
                if (Math.abs(xDifference) > Math.abs(yDifference)
                        && Math.abs(xDifference) > 100.0F
                        && Math.abs(velocityX) > 100.0F) {
                    // Both thresholds are 100: pixels of travel and pixels per second. Moving from
                    // x=50 to x=300 with 40 pixels of vertical drift at 500 px/s gives xDifference
                    // 250 and navigates "RIGHT". A negative difference navigates "LEFT".
                    if (xDifference > 0) {
                        DetailSwipeListener detailView = ((DetailSwipeListener) GestureTouchListener.this);
                        // Navigation happens only while the reader settings panel is hidden, yet
                        // the fling is reported as handled either way.
                        if(detailView.detailActivity.readerSettingsLayout.getVisibility() == View.GONE || detailView.detailActivity.readerSettingsLayout.getVisibility() == View.INVISIBLE) {
                            detailView.detailActivity.navigateQuote("RIGHT");
                        }

                    } else {
                        DetailSwipeListener detailView = ((DetailSwipeListener) GestureTouchListener.this);
                        if(detailView.detailActivity.readerSettingsLayout.getVisibility() == View.GONE || detailView.detailActivity.readerSettingsLayout.getVisibility() == View.INVISIBLE) {
                            detailView.detailActivity.navigateQuote("LEFT");
                        }

                    }
                    return true;
                }
            } catch (Exception exception) {
                // Any failure here, including a failed cast, reports the fling as unhandled.
                return false;
            }
            return false;
        }
    }

    public GestureTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes the event, so the view's own onTouchEvent is skipped for it.
        return gestureDetector.onTouchEvent(event);
    }
}
