/*
 * Lets the user drag a view with a finger: on each move event the view is placed so its centre
 * sits on the raw screen touch point.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.galnonia.truelove.activities.DetailActivity;

public class DragTouchListener implements View.OnTouchListener {
    public DragTouchListener(DetailActivity activity) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Half the size is subtracted to centre the view, so a 100-pixel-wide view touched at
            // raw x 300 moves to x 250.
            float x = motionEvent.getRawX() - (view.getWidth() / 2.0F);
            float y = motionEvent.getRawY() - (view.getHeight() / 2.0F);
            view.setX(x);
            view.setY(y);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
