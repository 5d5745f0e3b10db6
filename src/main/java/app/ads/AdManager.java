/*
 * Manages banner and full-screen interstitial ads through static fields that every screen shares,
 * so there is one ad state for the whole app. Screens call countAction for each user action, and
 * maybeShowInterstitial shows an ad once that count passes minimumActions. It first checks the
 * enabled flag, the failure limit and the network, and only then hands off to showInterstitial.
 * Banners go through loadBanner, which places a caller-supplied AdView into a container and picks
 * a leaderboard or adaptive size. Each method catches any exception and passes it to
 * AppUtils.logException rather than throwing it.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.galnonia.truelove.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

public class AdManager {
    public static AdView bannerAd;
    public static InterstitialAd interstitialAd;

    //BANNER AND FULL SCREEN AD
    public static boolean bannerEnabled = true, interstitialEnabled = true;
    /**
     * The threshold is compared with a strict greater-than in maybeShowInterstitial, so with the
     * default of 12 the thirteenth counted action is the first that can trigger an ad.
     */
    public static long minimumActions = 12, nativeAdsPercent;
    public static String lastMessage = "", instagramPage = "lifequotes.book";
    /**
     * Only the listener attached in initBanner sets this flag, so it reflects bannerAd and not
     * views passed to loadBanner.
     */
    public static boolean bannerLoaded, interstitialShown;

    /**
     * actionCount goes back to 0 only when showInterstitial schedules a show.
     * interstitialFailCount counts failed loads and is reset to 0 by a successful load, and once
     * it reaches 5 the interstitial methods stop asking for new loads.
     */
    public static int actionCount, delayMillis = 2500, downloadCount, interstitialFailCount;

    /**
     * Each call moves the app one step closer to the threshold that maybeShowInterstitial checks.
     */
    public static void countAction() {
        actionCount++;
    }

    /**
     * Builds a new AdView in bannerAd and starts its load, with the listener keeping bannerLoaded
     * up to date; nothing happens when banners are disabled.
     */
    public static void initBanner(final Activity activity) {
        try {
            if (!bannerEnabled)
                return;

            bannerAd = new AdView(activity);
            bannerAd.setAdUnitId(activity.getResources().getString(R.string.banner_ad_unit_id));
            bannerAd.setAdSize(AdSize.BANNER);
            bannerAd.loadAd(new AdRequest.Builder().build());
            bannerAd.setAdListener(new AdListener() {
                //failed
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    bannerLoaded = false;
                }

                //loaded
                @Override
                public void onAdLoaded() {
                    bannerLoaded = true;
                }
            });

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Works on the AdView passed in, not on bannerAd. It returns quietly when banners are
     * disabled, when there is no network, or when either view is null.
     */
    public static void loadBanner(final Activity activity, final FrameLayout container, AdView adView) {

        try {
            if (!bannerEnabled)
                return;

            if (!AppUtils.isNetworkAvailable(activity))
                return;

            if (adView == null || container == null)
                return;

            adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
            // Clearing the container first leaves this ad view as its only child.
            container.removeAllViews();
            container.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            //calculate screen size
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // Pixels divided by dots per inch gives physical inches, not dp, despite the names;
            // for example 1080/440 ≈ 2.45 and 2340/440 ≈ 5.32 give a diagonal of about 5.86
            // inches.
            float widthPixels = outMetrics.widthPixels;
            float xdpi = outMetrics.xdpi;
            float dpWidth = widthPixels / xdpi;
            float heightPixels = outMetrics.heightPixels;
            float ydpi = outMetrics.ydpi;
            float dpHeight = heightPixels / ydpi;
            double screenInches = Math.sqrt(Math.pow(dpWidth, 2) + Math.pow(dpHeight, 2));

            // Displays of 7 inches or more get the fixed leaderboard size; smaller ones get an
            // adaptive banner sized to the container width.
            boolean isTablet = screenInches >= 7;

            AdSize adSize;
            if (isTablet)
                adSize = AdSize.LEADERBOARD;
            else
                adSize = getAdSize(activity, container);

            // getAdSize returns null when it catches an exception; then no request is made and the
            // container's visibility is left as it was.
            if (adSize != null) {
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                    }

                    // A failed load hides the container with INVISIBLE, so it keeps its place in
                    // the layout.
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        //hide the ad view
                        container.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAdLoaded() { //LOADED
                        container.setVisibility(View.VISIBLE);
                    }
                });
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }

    /**
     * Works out the adaptive anchored banner size for the current orientation from the container
     * width in dp, or returns null if that fails.
     */
    private static AdSize getAdSize(Activity activity, FrameLayout container) {
        AdSize adSize = null;
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            // getWidth is 0 until the container has been laid out, so the full screen width is
            // used instead.
            float adWidthPixels = container.getWidth();

            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }

            // Converts pixels to dp; for example 1080 px at density 2.75 gives an ad width of 392
            // dp.
            int adWidth = (int) (adWidthPixels / density);

            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return adSize;
    }

    /**
     * Shows a loaded interstitial after a delay, or, when none is ready, finishes the activity at
     * once if asked and requests a new load.
     */
    public static void showInterstitial(final Activity activity, final boolean finish) {

        try {
            //full screen
            if (!interstitialEnabled) {
                if (finish)
                    activity.finish();
                return;
            }

            // A screen that is closing waits only 500 ms; any other call waits delayMillis, which
            // defaults to 2500 ms.
            long delay = finish ? 500 : delayMillis;

            if (interstitialAd != null && interstitialAd.isLoaded()) {
                // The count is reset when the show is scheduled, not when it runs, so actions
                // counted during the delay are also discarded.
                actionCount = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // interstitialAd is checked again because release may set it to null
                        // before the delayed task runs.
                        if (interstitialAd != null)
                            interstitialAd.show();
                        if (finish)
                            activity.finish();
                    }
                }, delay);

            } else {

                if (finish)
                    activity.finish();

                // After 5 failed loads in a row no further request is made here; a later
                // successful load resets the count.
                if (interstitialFailCount >= 5)
                    return;

                if (interstitialAd != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }

            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }

    /**
     * Decides whether the action count justifies an ad. The checks run in this order: enabled
     * flag, threshold, failure limit, network, and finally whether an ad is ready. When finish is
     * true, the early returns close the activity so it still ends without an ad.
     */
    public static void maybeShowInterstitial(final Activity activity, boolean finish) {

        try {
            if (!interstitialEnabled) {
                if (finish)
                    activity.finish();
                return;
            }

            boolean thresholdReached = false;

            if (interstitialEnabled) {
                try {
                    if (actionCount > minimumActions) {
                        thresholdReached = true;
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }

            if (!thresholdReached) {
                if (finish)
                    activity.finish();
                return;
            }

            if (interstitialFailCount >= 5) {
                if (finish)
                    activity.finish();
                return;
            }

            if (!interstitialEnabled) {
                if (finish)
                    activity.finish();
                return;
            }

            if (interstitialAd != null)
                interstitialAd.isLoaded();

            if (!thresholdReached) {
                if (finish)
                    activity.finish();
                return;
            }

            if (!AppUtils.isNetworkAvailable(activity)) {
                if (finish)
                    activity.finish();
                return;
            }

            // A ready ad is handed to showInterstitial, which resets actionCount and finishes the
            // activity when asked.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                showInterstitial(activity, finish);
                return;
            }

            // With no ad object yet, one is created and its load started, but this call still
            // shows nothing.
            if (interstitialAd == null) {
                loadInterstitial(activity);
                if (finish)
                    activity.finish();
                return;
            }

            //interstitial ad exists but not loaded
            if (interstitialFailCount >= 5) {
                return;
            }

            // The ad object exists but has not loaded, so a new request is made for a later call
            // to use.
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            if (finish)
                activity.finish();

        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }

    /**
     * Drops the interstitial reference and destroys bannerAd; AdViews passed to loadBanner are not
     * touched.
     */
    public static void release() {
        try {
            if (interstitialAd != null) {
                interstitialAd = null;
            }

            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Each call replaces interstitialAd with a new instance and starts its first load.
     */
    public static void loadInterstitial(final Activity activity) {
        try {
            if (!interstitialEnabled)
                return;

            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getResources().getString(R.string.interstitial_ad_id));
            interstitialAd.setAdListener(new AdListener() {

                //closed
                @Override
                public void onAdClosed() {
                    // Loading again right after a close means the next maybeShowInterstitial can
                    // usually find an ad ready; this reload does not check interstitialFailCount.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }

                //failed
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    interstitialFailCount += 1;
                }

                //loaded
                @Override
                public void onAdLoaded() {
                    interstitialFailCount = 0;
                }

            });
            interstitialAd.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
