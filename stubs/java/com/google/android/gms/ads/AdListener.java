// Stand-in for com.google.android.gms.ads.AdListener (play-services-ads 19.x): every callback is a no-op.
package com.google.android.gms.ads;

/**
 * Lacks onAdClicked and onAdImpression, unlike the real class.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
