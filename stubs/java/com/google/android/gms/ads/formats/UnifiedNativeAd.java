// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd (play-services-ads 19.x): the asset getters.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Real class also has getMediaContent and getExtras.
 */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract List<NativeAd.Image> getImages();

    public abstract String getBody();

    public abstract NativeAd.Image getIcon();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract String getPrice();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
