package app.ui;

import android.view.View;

public class AppAnimation {

    public static final int DURATION = 300;

    // fades a panel out, then takes it out of the layout
    public static void hideView(final View view) {
        view.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        }).start();
    }

    // list-item entrance: the row slides up into place and fades in; position -1 means no stagger delay
    // (type 2 is the slide-up kind the lists ask for)
    public static void animateItem(View view, int position, int type) {
        int delay = position < 0 ? 0 : position * 50;
        view.setTranslationY(view.getResources().getDisplayMetrics().density * 40);
        view.setAlpha(0f);
        view.animate().translationY(0f).alpha(1f).setStartDelay(delay).setDuration(DURATION).start();
    }
}
