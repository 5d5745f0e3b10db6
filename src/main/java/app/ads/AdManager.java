package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.galnonia.truelove.R;

import e.g.b.b.a.AdListener;
import e.g.b.b.a.AdRequest;
import e.g.b.b.a.AdSize;
import e.g.b.b.a.AdView;
import e.g.b.b.a.InterstitialAd;
import e.g.b.b.a.LoadAdError;

public class AdManager {
    public static AdView bannerAd;
    public static InterstitialAd interstitialAd;

    //BANNER AND FULL SCREEN AD
    public static boolean bannerEnabled = true, interstitialEnabled = true;
    public static long minimumActions = 12, lastAdTime;
    public static String lastMessage = "", bookFileName = "lifequotes.book";
    public static boolean bannerLoaded, interstitialShown;

    public static int actionCount, delayMillis = 2500, adLoadCount, interstitialFailCount;

    public static void countAction() {
        actionCount++;
    }

    public static void initBanner(final Activity activity) {
        try {
            if (!bannerEnabled)
                return;

            bannerAd = new AdView(activity);
            bannerAd.setAdUnitId(activity.getResources().getString(R.string.banner_ad_unit_id));
            bannerAd.setAdSize(AdSize.k);
            bannerAd.b(new AdRequest(new AdRequest.Builder()));
            bannerAd.setAdListener(new AdListener() {
                //failed
                @Override
                public void s(LoadAdError adError) {
                    bannerLoaded = false;
                    String error = adError.b;
                }

                //loaded
                @Override
                public void A() {
                    bannerLoaded = true;
                }
            });

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public static void loadBanner(final Activity activity, final FrameLayout container, AdView adView) {

        try {
            if (!bannerEnabled)
                return;

            if (!AppUtils.isNetworkAvailable(activity))
                return;

            if (adView == null || container == null)
                return;

            adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
            container.removeAllViews();
            container.addView(adView);

            AdRequest adRequest = new AdRequest(new AdRequest.Builder());

            //calculate screen size
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.xdpi;
            float dpWidth = widthPixels / density;
            float heightPixels = outMetrics.heightPixels;
            float density1 = outMetrics.ydpi;
            float dpHeight = heightPixels / density1;
            double screenInches = Math.sqrt(Math.pow(dpWidth, 2) + Math.pow(dpHeight, 2));

            boolean isTablet = screenInches >= 7;

            AdSize adSize;
            if (isTablet)
                adSize = AdSize.i;
            else
                adSize = getAdSize(activity, container);

            if (adSize != null) {
                adView.setAdSize(adSize);
                adView.b(adRequest);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void o() {
                    }

                    @Override
                    public void s(LoadAdError adError) {
                        //hide the ad view
                        container.setVisibility(View.INVISIBLE);
                        String error = adError.b;
                    }

                    @Override
                    public void A() { //LOADED
                        container.setVisibility(View.VISIBLE);
                    }
                });
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }

    private static AdSize getAdSize(Activity activity, FrameLayout container) {
        AdSize adSize = null;
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            float adWidthPixels = container.getWidth();

            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }

            int adWidth = (int) (adWidthPixels / density);

            adSize = AdSize.b(activity, adWidth);

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return adSize;
    }

    public static void showInterstitial(final Activity activity, boolean finish) {

        try {
            //full screen
            if (!interstitialEnabled) {
                if (finish)
                    activity.finish();
                return;
            }

            delayMillis = finish ? 500 : delayMillis;

            if (interstitialAd != null && interstitialAd.a()) {
                actionCount = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd != null)
                            interstitialAd.f();
                    }
                }, delayMillis);

            } else {

                if (finish)
                    activity.finish();

                if (interstitialFailCount >= 5)
                    return;

                if (interstitialAd != null) {
                    AdRequest adRequest = new AdRequest(new AdRequest.Builder());
                    interstitialAd.b(adRequest);
                }

            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }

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
                interstitialAd.a();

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

            if (interstitialAd != null && interstitialAd.a()) {
                showInterstitial(activity, finish);
                return;
            }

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

            AdRequest adRequest = new AdRequest(new AdRequest.Builder());
            interstitialAd.b(adRequest);

            if (finish)
                activity.finish();

        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }

    public static void release() {
        try {
            if (interstitialAd != null) {
                interstitialAd = null;
            }

            if (bannerAd != null) {
                bannerAd.a();
                bannerAd = null;
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public static void loadInterstitial(final Activity activity) {
        try {
            if (!interstitialEnabled)
                return;

            interstitialAd = new InterstitialAd(activity);
            interstitialAd.d(activity.getResources().getString(R.string.interstitial_ad_id));
            interstitialAd.c(new AdListener() {

                //closed
                @Override
                public void o() {
                    AdRequest adRequest = new AdRequest(new AdRequest.Builder());
                    interstitialAd.b(adRequest);
                }

                //failed
                @Override
                public void s(LoadAdError adError) {
                    String error = adError.b;
                    interstitialFailCount += 1;
                }

                //loaded
                @Override
                public void A() {
                    interstitialFailCount = 0;
                }

            });

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
