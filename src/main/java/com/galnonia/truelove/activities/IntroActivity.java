package com.galnonia.truelove.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.galnonia.truelove.R;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.OnboardingNextListener;
import app.ui.adapters.IntroPagerAdapter;
import app.model.Note;
import app.ads.PreferenceStore;

import java.util.ArrayList;

/**
 * Displays the app onboarding screens.
 */
public class IntroActivity extends AppCompatActivity {

    // Static fields
    public static final int DEFAULT_INDEX = 0;

    // Instance fields
    public PreferenceStore prefs = null;
    public ViewPager2 viewPager = null;
    public LinearLayout indicatorLayout = null;
    public MaterialButton actionButton = null;
    public IntroPagerAdapter onboardingAdapter;
    public boolean onboardingDone = false;
    public int launchCount = 0;

    /**
     * Show the activity.
     */
    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        setContentView(R.layout.activity_intro);

        // Hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Retrieve shared prefs
        prefs = PreferenceStore.getInstance(IntroActivity.this);
        onboardingDone = prefs.prefs.getBoolean("KEY_APP_ONBOARDING", false);
        launchCount = prefs.prefs.getInt("KEY_APP_LAUNCH_COUNT", 0);
        // Onboarding is skipped if the stored launch count is above 5 (6 or more) or the
        // onboarding flag is true. Missing keys read as 0 and false, so a first launch shows the
        // pages.
        if(launchCount > 5 || onboardingDone){// If the user has already onboarded, redirect to SplashScreenActivity
            startActivity(new Intent(IntroActivity.this, SplashScreenActivity.class));
            // Finishing here removes this screen from the back stack, and the else branch never
            // runs, so no pager views are looked up.
            finish();
        }
        else {


            // Initialize the onboarding screen elements

            // Get top onboarding list
            ArrayList<Note> topList = new ArrayList<>();
            Resources resources = getResources();

            // Note fields are reused for a page: text holds the title, source the description and
            // index a drawable resource id.
            Note onBoard1_model = new Note();
            onBoard1_model.text = resources.getString(R.string.intro_title1);
            onBoard1_model.source = resources.getString(R.string.intro_desc1);
            onBoard1_model.index = R.drawable.onboard1;

            Note onBoard2_model = new Note();
            onBoard2_model.text = resources.getString(R.string.intro_title2);
            onBoard2_model.source = resources.getString(R.string.intro_desc2);
            onBoard2_model.index = R.drawable.onboard2;

            Note onBoard3_model = new Note();
            onBoard3_model.text = resources.getString(R.string.intro_title3);
            onBoard3_model.source = resources.getString(R.string.intro_desc3);
            onBoard3_model.index = R.drawable.onboard3;

            Note onBoard4_model = new Note();
            onBoard4_model.text = resources.getString(R.string.intro_title4);
            onBoard4_model.source = resources.getString(R.string.intro_desc4);
            onBoard4_model.index = R.drawable.onboard4;

            // Insertion order is page order. With four pages the last index is 3, which is where
            // the button reads "Start".
            topList.add(onBoard1_model);
            topList.add(onBoard2_model);
            topList.add(onBoard3_model);
            topList.add(onBoard4_model);

            // Set the adapter
            onboardingAdapter = new IntroPagerAdapter(IntroActivity.this, topList);
            viewPager = findViewById(R.id.onBoardingViewPager);
            viewPager.setAdapter(onboardingAdapter);

            // Initialize onboarding indicator elements
            indicatorLayout = findViewById(R.id.onBoardingIndicator);
            actionButton = findViewById(R.id.buttonOnBoardingAction);

            // Initialize indicator fields
            ImageView[] indicatorViews = new ImageView[onboardingAdapter.getItemCount()];
            // A single params object is shared by every dot. The margins are raw pixels, not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(8, 0, 8, 0);

            // Add indicator views to the layout
            for (int i = 0; i < indicatorViews.length; i++) {
                indicatorViews[i] = new ImageView(getApplicationContext());
                indicatorViews[i].setImageDrawable(getApplicationContext().getDrawable(R.drawable.onboarding_inactive));
                indicatorViews[i].setLayoutParams(layoutParams);
                indicatorLayout.addView(indicatorViews[i]);
            }
            // Set the default active indicator
            updateIndicators(DEFAULT_INDEX);

            // Update the indicators whenever another onboarding page is selected
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    updateIndicators(position);
                }
            });

            //Sets the click listener event which shows the next onboarding screen
            actionButton.setOnClickListener(new OnboardingNextListener(IntroActivity.this));
        }
    }

    /**
     * Marks the dot at index as active and the rest inactive, then labels the button. This needs
     * indicatorLayout, onboardingAdapter and actionButton set, so it only works after the else
     * branch of onCreate. An index outside 0..count-1 leaves every dot inactive and the button on
     * "Next". Example: with 4 pages, index 3 gives "Start".
     */
    public final void updateIndicators(int index) {

        // Set the active/inactive indicator and update the text on the button
        int indicatorCount = indicatorLayout.getChildCount();
        for (int position =0; position<indicatorCount; position++) {
            // Check the correct indicator position and set default / active
            ImageView indicatorDot = (ImageView)indicatorLayout.getChildAt(position);
            // Exactly one position can match, so at most one dot is active.
            int drawableId = (position == index) ? R.drawable.onborard_indicator : R.drawable.onboarding_inactive;
            indicatorDot.setImageDrawable(getApplicationContext().getDrawable(drawableId));
        }

        // Update text on the button
        // Button text should say START if this is the final onboarding screen
        boolean isLastPage = index == onboardingAdapter.getItemCount() - 1;
        actionButton.setText((isLastPage) ? "Start" : "Next");

    }
}
