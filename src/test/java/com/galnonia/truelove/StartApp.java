package com.galnonia.truelove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app (README: mvn -B -q test -Dtest=StartApp): the launcher activity of the manifest, followed
 * screen by screen to the dashboard, printing what each screen shows and saving it as target/screen-N-Name.png.
 * Its name does not end in Test, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Each pass starts the activity named by the previous screen's started intent. The loop
        // ends once a screen starts nothing.
        for (int screen = 1; intent != null; screen++) {
            // Only explicit intents can be followed, since the class is taken from the intent's
            // component.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = follow(activity);
            show(activity, "screen-" + screen + "-" + type.getSimpleName());
            View onboardingButton = activity.findViewById(R.id.buttonOnBoardingAction);
            // Screens waiting for a tap are clicked through until one starts the next activity or
            // finishes.
            while (intent == null && onboardingButton != null && !activity.isFinishing()) {
                onboardingButton.performClick();
                intent = follow(activity);
            }
        }
    }

    /** Lets the app's threads and timers run until the activity starts the next one, or for about 12 s of app time. */
    private static Intent follow(Activity activity) throws Exception {
        // peek leaves the started intent queued so the loop can test it; getNextStartedActivity
        // then takes it off the queue.
        for (int i = 0; i < 20 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            TestSupport.settle(Duration.ofMillis(100));
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println(name + ":" + texts);
        // Uses the decor view's laid-out size; native graphics mode makes drawing produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which must already contain target/.
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Hidden and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
